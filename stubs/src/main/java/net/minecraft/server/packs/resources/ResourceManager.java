// Stand-in for Minecraft 26.1 (net.minecraft.server.packs.resources.ResourceManager): finds assets/data files by id.
package net.minecraft.server.packs.resources;

import java.net.URL;
import java.util.Optional;

import net.minecraft.resources.Identifier;

public interface ResourceManager {
    ResourceManager CLASS_PATH = classPath("assets");

    Optional<Resource> getResource(Identifier id);

    // The class path holds the mod's resources: assets/<namespace>/<path>.
    static ResourceManager classPath(String root) {
        return id -> {
            String path = root + "/" + id.getNamespace() + "/" + id.getPath();
            URL url = ResourceManager.class.getClassLoader().getResource(path);
            return url == null ? Optional.empty() : Optional.of(new Resource(url::openStream));
        };
    }
}
