// Stand-in host: what the game keeps in the world folder besides the mod's own files: the level data
// (<world>/standin_level.properties: time, game rules, world spawn, tick rate, dragon killed, changed blocks) and each
// player's data (<world>/playerdata/<uuid>.properties: place, game mode, health, food, xp, items, effects, tags, spawn).
package standin;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Properties;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Holder;
import net.minecraft.core.registries.Registries;
import net.minecraft.resources.Identifier;
import net.minecraft.resources.ResourceKey;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.Container;
import net.minecraft.world.effect.MobEffect;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.enchantment.Enchantment;
import net.minecraft.world.level.GameType;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.gamerules.GameRule;
import net.minecraft.world.level.gamerules.GameRules;
import net.minecraft.world.level.storage.LevelData;
import net.minecraft.world.level.storage.LevelResource;

/**
 * Saves and restores the host's world state as Java properties files: one level file in the world
 * root and one file per player, named by UUID, in the player data directory. The real game writes
 * these as NBT files instead: level.dat, and a .dat file per player. saveLevel pairs with
 * loadLevel, and savePlayer with loadPlayer; each load reads the keys its save wrote and falls
 * back to defaults for missing ones. When the file is absent or cannot be read, loadLevel returns
 * at once and loadPlayer returns false.
 */
public final class WorldStore {
    private static final String LEVEL_FILE = "standin_level.properties";

    private WorldStore() {
    }

    private static Path levelFile(MinecraftServer server) {
        return server.getWorldPath(LevelResource.ROOT).resolve(LEVEL_FILE);
    }

    private static Path playerFile(MinecraftServer server, ServerPlayer player) {
        return server.getWorldPath(LevelResource.PLAYER_DATA_DIR).resolve(player.getUUID() + ".properties");
    }

    public static void saveLevel(MinecraftServer server) {
        Properties p = new Properties();
        ServerLevel overworld = server.overworld();
        p.setProperty("gameTime", Long.toString(server.getWorldGameTime()));
        p.setProperty("dayTime", Long.toString(server.getWorldDayTime()));
        p.setProperty("tickRate", Float.toString(server.tickRateManager().tickrate()));
        p.setProperty("frozen", Boolean.toString(server.tickRateManager().isFrozen()));
        for (GameRule<?> rule : GameRules.all()) {
            p.setProperty("rule." + rule.getIdentifier(), server.getGameRules().getAsString(rule));
        }
        LevelData.RespawnData spawn = overworld.getRespawnData();
        p.setProperty("spawn", spawn.dimension().identifier() + " " + spawn.pos().getX() + " " + spawn.pos().getY() + " "
                + spawn.pos().getZ() + " " + spawn.yaw() + " " + spawn.pitch());
        p.setProperty("dragonKilled", Boolean.toString(server.getLevel(Level.END).getDragonFight().isDragonKilled()));
        // Only blocks the level reports as changed are kept, and each is stored by its block id
        // alone, so loadLevel puts back that block's default state. The game instead keeps every
        // chunk, with full block states, in region files.
        for (ServerLevel level : server.getAllLevels()) {
            StringBuilder sb = new StringBuilder();
            level.forEachChangedBlock((pos, state) -> sb.append(pos.getX()).append(',').append(pos.getY()).append(',')
                    .append(pos.getZ()).append(',').append(state.getBlock().id()).append(';'));
            p.setProperty("blocks." + level.dimension().identifier(), sb.toString());
        }
        write(levelFile(server), p);
    }

    public static void loadLevel(MinecraftServer server) {
        Properties p = read(levelFile(server));
        if (p == null) {
            return;
        }
        server.setWorldGameTime(Long.parseLong(p.getProperty("gameTime", "0")));
        server.setWorldDayTime(Long.parseLong(p.getProperty("dayTime", "0")));
        server.tickRateManager().setTickRate(Float.parseFloat(p.getProperty("tickRate", "20")));
        server.tickRateManager().setFrozen(Boolean.parseBoolean(p.getProperty("frozen", "false")));
        for (GameRule<?> rule : GameRules.all()) {
            String value = p.getProperty("rule." + rule.getIdentifier());
            if (value != null) {
                setRule(server, rule, value);
            }
        }
        String[] spawn = p.getProperty("spawn", "minecraft:overworld 0 64 0 0 0").split(" ");
        server.overworld().setRespawnData(LevelData.RespawnData.of(dimension(spawn[0]),
                new BlockPos(Integer.parseInt(spawn[1]), Integer.parseInt(spawn[2]), Integer.parseInt(spawn[3])),
                Float.parseFloat(spawn[4]), Float.parseFloat(spawn[5])));
        if (Boolean.parseBoolean(p.getProperty("dragonKilled", "false"))) {
            server.getLevel(Level.END).getDragonFight().restoreKilled();
        }
        for (ServerLevel level : server.getAllLevels()) {
            String blocks = p.getProperty("blocks." + level.dimension().identifier(), "");
            for (String entry : blocks.split(";")) {
                String[] parts = entry.split(",");
                if (parts.length != 4) {
                    continue;
                }
                Block block = Block.byId(Identifier.parse(parts[3]));
                if (block != null) {
                    level.setBlock(new BlockPos(Integer.parseInt(parts[0]), Integer.parseInt(parts[1]), Integer.parseInt(parts[2])),
                            block.defaultBlockState(), 3);
                }
            }
        }
    }

    private static <T> void setRule(MinecraftServer server, GameRule<T> rule, String value) {
        server.getGameRules().set(rule, rule.parse(value), server);
    }

    public static void savePlayer(ServerPlayer player) {
        MinecraftServer server = player.level().getServer();
        Properties p = new Properties();
        p.setProperty("name", player.getName().getString());
        p.setProperty("pos", player.level().dimension().identifier() + " " + player.getX() + " " + player.getY() + " "
                + player.getZ() + " " + player.getYRot() + " " + player.getXRot());
        p.setProperty("gameMode", player.gameMode().getName());
        p.setProperty("health", Float.toString(player.getHealth()));
        p.setProperty("food", Integer.toString(player.getFoodData().getFoodLevel()));
        p.setProperty("saturation", Float.toString(player.getFoodData().getSaturationLevel()));
        p.setProperty("air", Integer.toString(player.getAirSupply()));
        p.setProperty("xp", player.experienceLevel + " " + player.totalExperience + " " + player.experienceProgress);
        p.setProperty("selected", Integer.toString(player.getInventory().getSelectedSlot()));
        saveContainer(p, "inventory.", player.getInventory());
        saveContainer(p, "enderChest.", player.getEnderChestInventory());
        List<String> effects = new ArrayList<>();
        for (MobEffectInstance effect : player.getActiveEffects()) {
            effect.getEffect().unwrapKey().ifPresent(key -> effects.add(key.identifier() + " " + effect.getDuration() + " "
                    + effect.getAmplifier() + " " + effect.isAmbient() + " " + effect.isVisible() + " " + effect.showIcon()));
        }
        p.setProperty("effects", String.join(";", effects));
        p.setProperty("tags", String.join(";", player.entityTags()));
        ServerPlayer.RespawnConfig respawn = player.getRespawnConfig();
        if (respawn != null) {
            LevelData.RespawnData data = respawn.respawnData();
            p.setProperty("respawn", data.dimension().identifier() + " " + data.pos().getX() + " " + data.pos().getY() + " "
                    + data.pos().getZ() + " " + data.yaw() + " " + data.pitch() + " " + respawn.forced());
        }
        write(playerFile(server, player), p);
    }

    // Fills a new player from its file and puts it at its saved place; false for a new player.
    public static boolean loadPlayer(ServerPlayer player) {
        MinecraftServer server = player.level().getServer();
        Properties p = read(playerFile(server, player));
        if (p == null) {
            return false;
        }
        GameType mode = GameType.byName(p.getProperty("gameMode", "survival"));
        player.setGameMode(mode == null ? GameType.SURVIVAL : mode);
        player.setHealth(Float.parseFloat(p.getProperty("health", "20")));
        player.getFoodData().setFoodLevel(Integer.parseInt(p.getProperty("food", "20")));
        player.getFoodData().setSaturation(Float.parseFloat(p.getProperty("saturation", "5")));
        player.setAirSupply(Integer.parseInt(p.getProperty("air", "300")));
        String[] xp = p.getProperty("xp", "0 0 0").split(" ");
        player.experienceLevel = Integer.parseInt(xp[0]);
        player.totalExperience = Integer.parseInt(xp[1]);
        player.experienceProgress = Float.parseFloat(xp[2]);
        player.getInventory().setSelectedSlot(Integer.parseInt(p.getProperty("selected", "0")));
        loadContainer(p, "inventory.", player.getInventory(), server);
        loadContainer(p, "enderChest.", player.getEnderChestInventory(), server);
        for (String effect : p.getProperty("effects", "").split(";")) {
            String[] parts = effect.split(" ");
            if (parts.length == 6) {
                MobEffects.REGISTRY.get(Identifier.parse(parts[0])).ifPresent(holder -> player.addEffect(new MobEffectInstance(
                        (Holder<MobEffect>) holder, Integer.parseInt(parts[1]), Integer.parseInt(parts[2]),
                        Boolean.parseBoolean(parts[3]), Boolean.parseBoolean(parts[4]), Boolean.parseBoolean(parts[5]))));
            }
        }
        for (String tag : p.getProperty("tags", "").split(";")) {
            if (!tag.isEmpty()) {
                player.addTag(tag);
            }
        }
        String respawn = p.getProperty("respawn");
        if (respawn != null) {
            String[] r = respawn.split(" ");
            player.setRespawnPosition(new ServerPlayer.RespawnConfig(LevelData.RespawnData.of(dimension(r[0]),
                    new BlockPos(Integer.parseInt(r[1]), Integer.parseInt(r[2]), Integer.parseInt(r[3])),
                    Float.parseFloat(r[4]), Float.parseFloat(r[5])), Boolean.parseBoolean(r[6])), false);
        }
        String[] pos = p.getProperty("pos", "minecraft:overworld 0 64 0 0 0").split(" ");
        ServerLevel level = server.getLevel(dimension(pos[0]));
        player.setLevel(level == null ? server.overworld() : level);
        player.snapTo(Double.parseDouble(pos[1]), Double.parseDouble(pos[2]), Double.parseDouble(pos[3]),
                Float.parseFloat(pos[4]), Float.parseFloat(pos[5]));
        return true;
    }

    /**
     * Each slot keeps only the item id, count, damage and enchantments, whereas the game stores
     * all of the stack's data components. Custom names, custom data and other components do not
     * survive a save and load here.
     */
    private static void saveContainer(Properties p, String prefix, Container container) {
        for (int i = 0; i < container.getContainerSize(); i++) {
            ItemStack stack = container.getItem(i);
            if (stack.isEmpty()) {
                continue;
            }
            StringBuilder sb = new StringBuilder().append(stack.getItem()).append(' ').append(stack.getCount()).append(' ')
                    .append(stack.getDamageValue());
            for (Map.Entry<Holder<Enchantment>, Integer> entry : stack.getEnchantments().entrySet()) {
                entry.getKey().unwrapKey().ifPresent(key -> sb.append(' ').append(key.identifier()).append('=').append(entry.getValue()));
            }
            p.setProperty(prefix + i, sb.toString());
        }
    }

    private static void loadContainer(Properties p, String prefix, Container container, MinecraftServer server) {
        for (int i = 0; i < container.getContainerSize(); i++) {
            String value = p.getProperty(prefix + i);
            if (value == null) {
                continue;
            }
            String[] parts = value.split(" ");
            Item item = Item.byId(Identifier.parse(parts[0]));
            if (item == null) {
                continue;
            }
            ItemStack stack = new ItemStack(item, Integer.parseInt(parts[1]));
            stack.setDamageValue(Integer.parseInt(parts[2]));
            for (int j = 3; j < parts.length; j++) {
                String[] enchantment = parts[j].split("=");
                server.registryAccess().lookupOrThrow(Registries.ENCHANTMENT).get(Identifier.parse(enchantment[0]))
                        .ifPresent(holder -> stack.enchant((Holder<Enchantment>) holder, Integer.parseInt(enchantment[1])));
            }
            container.setItem(i, stack);
        }
    }

    private static ResourceKey<Level> dimension(String id) {
        return ResourceKey.create(Registries.DIMENSION, Identifier.parse(id));
    }

    private static void write(Path file, Properties p) {
        try {
            Files.createDirectories(file.getParent());
            try (OutputStream out = Files.newOutputStream(file)) {
                p.store(out, "Stand-in world data");
            }
        } catch (IOException e) {
            Transcript.println("[console] could not save " + file + ": " + e.getMessage());
        }
    }

    private static Properties read(Path file) {
        if (!Files.exists(file)) {
            return null;
        }
        Properties p = new Properties();
        try (InputStream in = Files.newInputStream(file)) {
            p.load(in);
        } catch (IOException e) {
            Transcript.println("[console] could not read " + file + ": " + e.getMessage());
            return null;
        }
        return p;
    }
}
