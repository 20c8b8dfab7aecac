// Stand-in for Minecraft 26.1 (net.minecraft.world.level.gamerules.GameRules): the stored values of the game rules.
package net.minecraft.world.level.gamerules;

import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;

import net.minecraft.resources.Identifier;
import net.minecraft.server.MinecraftServer;

public final class GameRules {
    private static final Map<Identifier, GameRule<?>> RULES = new LinkedHashMap<>();

    /**
     * Only these eight boolean rules exist here; the game defines many more, including integer
     * rules, which no factory here makes.
     */
    public static final GameRule<Boolean> ADVANCE_TIME = bool("advance_time", true);
    public static final GameRule<Boolean> IMMEDIATE_RESPAWN = bool("immediate_respawn", false);
    public static final GameRule<Boolean> KEEP_INVENTORY = bool("keep_inventory", false);
    public static final GameRule<Boolean> NATURAL_HEALTH_REGENERATION = bool("natural_health_regeneration", true);
    public static final GameRule<Boolean> PVP = bool("pvp", true);
    public static final GameRule<Boolean> SEND_COMMAND_FEEDBACK = bool("send_command_feedback", true);
    public static final GameRule<Boolean> SHOW_ADVANCEMENT_MESSAGES = bool("show_advancement_messages", true);
    public static final GameRule<Boolean> SHOW_DEATH_MESSAGES = bool("show_death_messages", true);

    private final Map<GameRule<?>, Object> values = new HashMap<>();

    private static GameRule<Boolean> bool(String name, boolean defaultValue) {
        GameRule<Boolean> rule = new GameRule<>(Identifier.withDefaultNamespace(name), Boolean.class, defaultValue);
        RULES.put(rule.id(), rule);
        return rule;
    }

    public static GameRule<?> byId(Identifier id) {
        return RULES.get(id);
    }

    public static Collection<GameRule<?>> all() {
        return Collections.unmodifiableCollection(RULES.values());
    }

    public <T> T get(GameRule<T> rule) {
        Object value = values.get(rule);
        return value == null ? rule.defaultValue() : rule.valueClass().cast(value);
    }

    public <T> void set(GameRule<T> rule, T value, MinecraftServer server) {
        values.put(rule, value);
    }

    public String getAsString(GameRule<?> rule) {
        return String.valueOf(get(rule));
    }
}
