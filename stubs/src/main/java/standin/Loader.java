// Stand-in for Fabric Loader: reads fabric.mod.json from the class path and hands out entrypoints and mixin configs.
package standin;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

public final class Loader {
    private static JsonObject modJson;

    private Loader() {}

    public static synchronized JsonObject modJson() {
        if (modJson == null) {
            try (InputStream in = Loader.class.getClassLoader().getResourceAsStream("fabric.mod.json")) {
                if (in == null) throw new IllegalStateException("fabric.mod.json not on the class path");
                modJson = JsonParser.parseReader(new InputStreamReader(in, StandardCharsets.UTF_8)).getAsJsonObject();
            } catch (IOException e) {
                throw new IllegalStateException(e);
            }
        }
        return modJson;
    }

    // Class names listed under "entrypoints".<key> (plain strings or {"value": ...} objects).
    public static List<String> entrypoints(String key) {
        List<String> out = new ArrayList<>();
        JsonObject entrypoints = modJson().getAsJsonObject("entrypoints");
        if (entrypoints == null || !entrypoints.has(key)) return out;
        for (JsonElement e : entrypoints.getAsJsonArray(key)) {
            out.add(e.isJsonObject() ? e.getAsJsonObject().get("value").getAsString() : e.getAsString());
        }
        return out;
    }

    // Mixin config files for the side: plain strings always, {"config", "environment"} objects when the side matches.
    public static List<String> mixinConfigs(boolean client) {
        List<String> out = new ArrayList<>();
        if (!modJson().has("mixins")) return out;
        for (JsonElement e : modJson().getAsJsonArray("mixins")) {
            if (!e.isJsonObject()) {
                out.add(e.getAsString());
                continue;
            }
            JsonObject o = e.getAsJsonObject();
            String env = o.has("environment") ? o.get("environment").getAsString() : "*";
            if (env.equals("*") || env.equals(client ? "client" : "server")) out.add(o.get("config").getAsString());
        }
        return out;
    }

    // Creates each entrypoint of the key as an instance of the given type.
    public static <T> List<T> instances(String key, Class<T> type) {
        List<T> out = new ArrayList<>();
        for (String name : entrypoints(key)) {
            try {
                out.add(type.cast(Class.forName(name, true, Loader.class.getClassLoader()).getDeclaredConstructor().newInstance()));
            } catch (ReflectiveOperationException e) {
                throw new IllegalStateException("Cannot create entrypoint " + name, e);
            }
        }
        return out;
    }
}
