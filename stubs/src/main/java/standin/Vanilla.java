// Stand-in host: the vanilla commands. Commands.performPrefixedCommand prints "[vanilla] <command>" and hands it here; only
// the commands whose effect the mod reads back are carried out (execute in/as/at/positioned ... run, gamerule, time, tick,
// spawnpoint, setworldspawn, spreadplayers, gamemode, effect, give, kill, tp, setblock, fill); the others (summon, data, playsound, place,
// particle, ...) change nothing here. A command that fails in the game fails here with the game's message.
package standin;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import net.minecraft.commands.CommandSourceStack;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Holder;
import net.minecraft.core.component.DataComponents;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.Identifier;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.effect.MobEffect;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.component.CustomData;
import net.minecraft.world.level.GameType;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.gamerules.GameRule;
import net.minecraft.world.level.gamerules.GameRules;
import net.minecraft.world.level.levelgen.Heightmap;
import net.minecraft.world.level.storage.LevelData;
import net.minecraft.world.phys.Vec3;
import net.minecraft.world.scores.PlayerTeam;

/**
 * Parses a command string word by word with Reader and dispatches on the first word; each handler
 * reads its own arguments, resolves targets through select or self, and resolves coordinates
 * through coordinate and blockPos, all relative to a Context. execute builds a list of contexts,
 * one per selected entity, and runs the rest of the command once for each of them. A Failure
 * thrown anywhere ends the whole command and reaches the source as a failure message, so effects
 * already applied to earlier targets stay.
 */
public final class Vanilla {
    private Vanilla() {
    }

    // Where a command runs: the executing entity, level and position (changed by execute as/at/in/positioned).
    private record Context(CommandSourceStack source, Entity entity, ServerLevel level, Vec3 pos) {
        Context with(Entity entity, ServerLevel level, Vec3 pos) {
            return new Context(source, entity, level, pos);
        }
    }

    private static final class Failure extends RuntimeException {
        Failure(String message) {
            super(message);
        }
    }

    public static void run(MinecraftServer server, CommandSourceStack source, String command) {
        Entity entity = source.getEntity();
        ServerLevel level = source.getLevel() != null ? source.getLevel() : server.overworld();
        Vec3 pos = entity != null ? entity.position() : Vec3.ZERO;
        try {
            run(server, new Context(source, entity, level, pos), new Reader(command));
        } catch (Failure e) {
            source.sendFailure(Component.literal(e.getMessage()));
        }
    }

    private static void run(MinecraftServer server, Context context, Reader reader) {
        String root = reader.word();
        switch (root) {
            case "execute" -> execute(server, context, reader);
            case "gamerule" -> gamerule(server, context, reader);
            case "time" -> time(server, context, reader);
            case "tick" -> tick(server, context, reader);
            case "spawnpoint" -> spawnpoint(server, context, reader);
            case "setworldspawn" -> setworldspawn(server, context, reader);
            case "spreadplayers" -> spreadplayers(server, context, reader);
            case "gamemode" -> gamemode(server, context, reader);
            case "effect" -> effect(server, context, reader);
            case "give" -> give(server, context, reader);
            case "kill" -> kill(server, context, reader);
            case "tp", "teleport" -> teleport(server, context, reader);
            case "setblock" -> setblock(context, reader);
            case "fill" -> fill(context, reader);
            // A root not listed here does nothing and sends no error, whereas the game reports an
            // unknown command.
            default -> {
            }
        }
    }

    private static void execute(MinecraftServer server, Context context, Reader reader) {
        List<Context> contexts = List.of(context);
        while (reader.hasMore()) {
            String sub = reader.word();
            List<Context> next = new ArrayList<>();
            switch (sub) {
                case "as" -> {
                    String selector = reader.word();
                    for (Context c : contexts) {
                        for (Entity e : select(server, c, selector)) {
                            next.add(c.with(e, c.level, c.pos));
                        }
                    }
                }
                case "at" -> {
                    String selector = reader.word();
                    for (Context c : contexts) {
                        for (Entity e : select(server, c, selector)) {
                            next.add(c.with(c.entity, (ServerLevel) e.level(), e.position()));
                        }
                    }
                }
                case "in" -> {
                    ServerLevel level = server.getLevel(Console.dimension(reader.word()));
                    if (level == null) {
                        throw new Failure("Unknown dimension");
                    }
                    for (Context c : contexts) {
                        next.add(c.with(c.entity, level, c.pos));
                    }
                }
                case "positioned" -> {
                    String x = reader.word();
                    String y = reader.word();
                    String z = reader.word();
                    for (Context c : contexts) {
                        next.add(c.with(c.entity, c.level, new Vec3(coordinate(x, c.pos.x, false, true), coordinate(y, c.pos.y, false),
                                coordinate(z, c.pos.z, false, true))));
                    }
                }
                case "run" -> {
                    String rest = reader.rest();
                    for (Context c : contexts) {
                        run(server, c, new Reader(rest));
                    }
                    return;
                }
                // Subcommands not handled here (if, unless, facing, rotated, store, ...) end the
                // command silently without running anything, unlike the game.
                default -> {
                    return;
                }
            }
            contexts = next;
        }
    }

    private static void gamerule(MinecraftServer server, Context context, Reader reader) {
        String name = reader.word();
        GameRule<?> rule = GameRules.byId(Identifier.parse(name));
        if (rule == null) {
            throw new Failure("Unknown game rule: " + name);
        }
        if (!reader.hasMore()) {
            context.source.sendSuccess(() -> Component.literal("Gamerule " + rule.getIdentifier() + " is currently set to: "
                    + server.getGameRules().getAsString(rule)), false);
            return;
        }
        setRule(server, rule, reader.word());
        context.source.sendSuccess(() -> Component.literal("Gamerule " + rule.getIdentifier() + " is now set to: "
                + server.getGameRules().getAsString(rule)), true);
    }

    private static <T> void setRule(MinecraftServer server, GameRule<T> rule, String text) {
        T value;
        try {
            value = rule.parse(text);
        } catch (IllegalArgumentException e) {
            throw new Failure("Invalid value for game rule " + rule.getIdentifier() + ": " + text);
        }
        server.getGameRules().set(rule, value, server);
    }

    private static void time(MinecraftServer server, Context context, Reader reader) {
        String action = reader.word();
        // Only the overworld's clock changes here, while the game's time set and time add apply to
        // every level.
        ServerLevel level = server.overworld();
        switch (action) {
            case "set" -> {
                String value = reader.word();
                long time = switch (value) {
                    case "day" -> 1000L;
                    case "noon" -> 6000L;
                    case "night" -> 13000L;
                    case "midnight" -> 18000L;
                    default -> timeValue(value);
                };
                // Keeps the current day count and replaces only the time of day, so 24500 set to
                // day gives 25000; the game's time set stores the value as given, which here would
                // be 1000.
                long day = level.getDayTime() / 24000L * 24000L;
                level.setDayTime(day + time);
            }
            case "add" -> level.setDayTime(level.getDayTime() + timeValue(reader.word()));
            // The query kind (daytime, gametime, day) is not read; the reply is always the
            // overworld's time of day.
            case "query" -> {
                long dayTime = level.getDayTime();
                context.source.sendSuccess(() -> Component.literal("The time is " + dayTime % 24000L), false);
            }
            default -> throw new Failure("Unknown time action " + action);
        }
    }

    private static long timeValue(String text) {
        try {
            if (text.endsWith("d")) {
                return (long) (Double.parseDouble(text.substring(0, text.length() - 1)) * 24000.0D);
            }
            if (text.endsWith("s")) {
                return (long) (Double.parseDouble(text.substring(0, text.length() - 1)) * 20.0D);
            }
            return Long.parseLong(text.endsWith("t") ? text.substring(0, text.length() - 1) : text);
        } catch (NumberFormatException e) {
            throw new Failure("Invalid time " + text);
        }
    }

    private static void tick(MinecraftServer server, Context context, Reader reader) {
        String action = reader.word();
        switch (action) {
            case "freeze" -> server.tickRateManager().setFrozen(true);
            case "unfreeze" -> server.tickRateManager().setFrozen(false);
            case "rate" -> server.tickRateManager().setTickRate(Float.parseFloat(reader.word()));
            case "query" -> context.source.sendSuccess(() -> Component.literal("Target tick rate: "
                    + server.tickRateManager().tickrate()), false);
            // Other tick actions, such as step and sprint, are ignored here rather than carried
            // out.
            default -> {
            }
        }
    }

    // spawnpoint [targets] [x y z] (block coordinates: whole numbers or ~).
    private static void spawnpoint(MinecraftServer server, Context context, Reader reader) {
        List<Entity> targets = reader.hasMore() ? select(server, context, reader.word()) : self(context);
        BlockPos pos = reader.hasMore() ? blockPos(context, reader) : BlockPos.containing(context.pos.x, context.pos.y, context.pos.z);
        for (Entity entity : targets) {
            if (entity instanceof ServerPlayer player) {
                // The respawn angle is always 0 here, because no angle argument is read.
                player.setRespawnPosition(new ServerPlayer.RespawnConfig(
                        LevelData.RespawnData.of(context.level.dimension(), pos, 0.0F, 0.0F), true), false);
            }
        }
    }

    private static void setworldspawn(MinecraftServer server, Context context, Reader reader) {
        BlockPos pos = reader.hasMore() ? blockPos(context, reader) : BlockPos.containing(context.pos.x, context.pos.y, context.pos.z);
        if (context.level.dimension() != Level.OVERWORLD) {
            throw new Failure("Can only set the world spawn for overworld");
        }
        server.overworld().setRespawnData(LevelData.RespawnData.of(Level.OVERWORLD, pos, 0.0F, 0.0F));
    }

    // spreadplayers <x> <z> <spreadDistance> <maxRange> [under <maxHeight>] <respectTeams> <targets>. Fixed rule: the groups
    // (teams, or single players) stand on a circle around the centre, evenly spaced, at least spreadDistance apart, in
    // team/name order, on the ground.
    private static void spreadplayers(MinecraftServer server, Context context, Reader reader) {
        double cx = coordinate(reader.word(), context.pos.x, false);
        double cz = coordinate(reader.word(), context.pos.z, false);
        double spread = Double.parseDouble(reader.word());
        double maxRange = Double.parseDouble(reader.word());
        String next = reader.word();
        if (next.equals("under")) {
            // The height after under is skipped, so the landing height always comes from the
            // MOTION_BLOCKING heightmap.
            reader.word();
            next = reader.word();
        }
        boolean respectTeams = Boolean.parseBoolean(next);
        List<Entity> targets = select(server, context, reader.word());
        if (maxRange < spread) {
            throw new Failure("Max range must be at least spread distance");
        }
        Map<String, List<Entity>> groups = new LinkedHashMap<>();
        targets.stream().sorted(Comparator.comparing(entity -> entity.getScoreboardName())).forEach(entity -> {
            PlayerTeam team = entity.getTeam();
            String key = respectTeams && team != null ? "team:" + team.getName() : "entity:" + entity.getScoreboardName();
            groups.computeIfAbsent(key, k -> new ArrayList<>()).add(entity);
        });
        List<String> keys = new ArrayList<>(groups.keySet());
        keys.sort(null);
        int n = keys.size();
        double radius = n <= 1 ? spread / 2.0D : Math.max(spread / 2.0D, spread / (2.0D * Math.sin(Math.PI / n)));
        radius = Math.min(radius, maxRange);
        ServerLevel level = context.level;
        for (int i = 0; i < n; i++) {
            double angle = 2.0D * Math.PI * i / n;
            int x = (int) Math.floor(cx + radius * Math.cos(angle));
            int z = (int) Math.floor(cz + radius * Math.sin(angle));
            int y = level.getHeight(Heightmap.Types.MOTION_BLOCKING, x, z);
            for (Entity entity : groups.get(keys.get(i))) {
                entity.teleportTo(level, x + 0.5D, y, z + 0.5D, Set.of(), entity.getYRot(), entity.getXRot(), false);
            }
        }
        context.source.sendSuccess(() -> Component.literal("Spread " + targets.size() + " players around " + cx + ", " + cz), true);
    }

    private static void gamemode(MinecraftServer server, Context context, Reader reader) {
        GameType type = GameType.byName(reader.word());
        if (type == null) {
            throw new Failure("Unknown game mode");
        }
        List<Entity> targets = reader.hasMore() ? select(server, context, reader.word()) : self(context);
        for (Entity entity : targets) {
            if (entity instanceof ServerPlayer player) {
                player.setGameMode(type);
            }
        }
    }

    // effect give <targets> <effect> [seconds] [amplifier] [hideParticles] | effect clear [targets] [effect]
    private static void effect(MinecraftServer server, Context context, Reader reader) {
        String action = reader.word();
        List<Entity> targets = reader.hasMore() ? select(server, context, reader.word()) : self(context);
        if (action.equals("clear")) {
            Holder<MobEffect> effect = reader.hasMore() ? mobEffect(reader.word()) : null;
            for (Entity entity : targets) {
                if (entity instanceof LivingEntity living) {
                    if (effect == null) {
                        living.removeAllEffects();
                    } else {
                        living.removeEffect(effect);
                    }
                }
            }
            return;
        }
        if (!action.equals("give")) {
            throw new Failure("Unknown effect action " + action);
        }
        Holder<MobEffect> effect = mobEffect(reader.word());
        int seconds = reader.hasMore() ? parseInt(reader.word()) : 30;
        int amplifier = reader.hasMore() ? parseInt(reader.word()) : 0;
        boolean hide = reader.hasMore() && Boolean.parseBoolean(reader.word());
        for (Entity entity : targets) {
            if (entity instanceof LivingEntity living) {
                living.addEffect(new MobEffectInstance(effect, seconds * 20, amplifier, false, !hide));
            }
        }
    }

    private static Holder<MobEffect> mobEffect(String text) {
        Identifier id = Identifier.parse(text);
        return MobEffects.REGISTRY.get(id).map(holder -> (Holder<MobEffect>) holder)
                .orElseThrow(() -> new Failure("Unknown effect: " + text));
    }

    private static void give(MinecraftServer server, Context context, Reader reader) {
        List<Entity> targets = select(server, context, reader.word());
        String itemText = reader.word();
        int open = itemText.indexOf('[');
        Identifier id = Identifier.tryParse(open >= 0 ? itemText.substring(0, open) : itemText);
        Item item = id == null ? null : Item.byId(id);
        if (item == null) {
            throw new Failure("Unknown item '" + itemText + "'");
        }
        CustomData data = open >= 0 ? customData(itemText.substring(open)) : null;
        int count = reader.hasMore() ? parseInt(reader.word()) : 1;
        for (Entity entity : targets) {
            if (entity instanceof ServerPlayer player) {
                ItemStack stack = new ItemStack(item, count);
                if (data != null) {
                    stack.set(DataComponents.CUSTOM_DATA, data);
                }
                player.getInventory().placeItemBackInInventory(stack);
            }
        }
    }

    private static final Pattern CUSTOM_DATA = Pattern.compile("\\[(minecraft:)?custom_data=\\{(.*)}]");

    // Item components: only [custom_data={key:1b,...}] is read, its entries booleans (1b, 0b, true, false).
    private static CustomData customData(String components) {
        Matcher matcher = CUSTOM_DATA.matcher(components);
        if (!matcher.matches()) {
            throw new Failure("Malformed or unknown item components '" + components + "'");
        }
        CompoundTag tag = new CompoundTag();
        String body = matcher.group(2).strip();
        for (String entry : body.isEmpty() ? new String[0] : body.split(",")) {
            String[] pair = entry.split(":", 2);
            String value = pair.length == 2 ? pair[1].strip() : "";
            if (pair[0].isBlank() || !value.matches("1b|0b|true|false")) {
                throw new Failure("Invalid SNBT entry '" + entry + "'");
            }
            tag.putBoolean(pair[0].strip(), value.equals("1b") || value.equals("true"));
        }
        return CustomData.of(tag);
    }

    private static void kill(MinecraftServer server, Context context, Reader reader) {
        List<Entity> targets = reader.hasMore() ? select(server, context, reader.word()) : self(context);
        for (Entity entity : targets) {
            if (entity.level() instanceof ServerLevel level) {
                if (entity instanceof LivingEntity living) {
                    living.hurtServer(level, living.damageSources().genericKill(), Float.MAX_VALUE);
                } else {
                    entity.kill(level);
                }
            }
        }
    }

    // tp <targets> <x y z> | tp <targets> <destination> | tp <x y z>
    private static void teleport(MinecraftServer server, Context context, Reader reader) {
        String first = reader.word();
        if (isCoordinate(first)) {
            Vec3 to = new Vec3(coordinate(first, context.pos.x, false, true), coordinate(reader.word(), context.pos.y, false),
                    coordinate(reader.word(), context.pos.z, false, true));
            for (Entity entity : self(context)) {
                entity.teleportTo(context.level, to.x, to.y, to.z, Set.of(), entity.getYRot(), entity.getXRot(), false);
            }
            return;
        }
        List<Entity> targets = select(server, context, first);
        String second = reader.word();
        if (isCoordinate(second)) {
            String y = reader.word();
            String z = reader.word();
            for (Entity entity : targets) {
                Vec3 base = context.entity == entity ? entity.position() : context.pos;
                entity.teleportTo(context.level, coordinate(second, base.x, false, true), coordinate(y, base.y, false),
                        coordinate(z, base.z, false, true), Set.of(), entity.getYRot(), entity.getXRot(), false);
            }
            return;
        }
        List<Entity> destination = select(server, context, second);
        if (destination.size() != 1) {
            throw new Failure("Only one entity is allowed, but the provided selector allows more than one");
        }
        Entity to = destination.get(0);
        for (Entity entity : targets) {
            entity.teleportTo((ServerLevel) to.level(), to.getX(), to.getY(), to.getZ(), Set.of(), to.getYRot(), to.getXRot(), false);
        }
    }

    // setblock <x y z> <block> and fill <from> <to> <block> (block states and NBT are ignored).
    private static void setblock(Context context, Reader reader) {
        BlockPos pos = blockPos(context, reader);
        context.level.setBlock(pos, block(reader.word()).defaultBlockState(), 3);
    }

    private static void fill(Context context, Reader reader) {
        BlockPos from = blockPos(context, reader);
        BlockPos to = blockPos(context, reader);
        Block block = block(reader.word());
        int count = (Math.abs(to.getX() - from.getX()) + 1) * (Math.abs(to.getY() - from.getY()) + 1) * (Math.abs(to.getZ() - from.getZ()) + 1);
        // The limit is fixed here, whereas the game takes it from a game rule; any fill mode after
        // the block is not read.
        if (count > 32768) {
            throw new Failure("Too many blocks in the specified area (maximum 32768, specified " + count + ")");
        }
        for (int x = Math.min(from.getX(), to.getX()); x <= Math.max(from.getX(), to.getX()); x++) {
            for (int y = Math.min(from.getY(), to.getY()); y <= Math.max(from.getY(), to.getY()); y++) {
                for (int z = Math.min(from.getZ(), to.getZ()); z <= Math.max(from.getZ(), to.getZ()); z++) {
                    context.level.setBlock(new BlockPos(x, y, z), block.defaultBlockState(), 3);
                }
            }
        }
    }

    private static Block block(String text) {
        int state = text.indexOf('[');
        String id = state >= 0 ? text.substring(0, state) : text;
        Block block = Block.byId(Identifier.parse(id));
        if (block == null) {
            throw new Failure("Unknown block type '" + id + "'");
        }
        return block;
    }

    // Selectors: a player name, @s, @p, @a, @r, @e with type=, tag=, name=, limit=, sort=nearest, distance=..N.
    private static List<Entity> select(MinecraftServer server, Context context, String selector) {
        List<Entity> result = new ArrayList<>();
        if (!selector.startsWith("@")) {
            ServerPlayer player = server.getPlayerList().getPlayerByName(selector);
            if (player == null) {
                throw new Failure("No player was found");
            }
            result.add(player);
            return result;
        }
        char kind = selector.length() > 1 ? selector.charAt(1) : ' ';
        Map<String, String> options = new LinkedHashMap<>();
        int open = selector.indexOf('[');
        if (open >= 0 && selector.endsWith("]")) {
            for (String option : selector.substring(open + 1, selector.length() - 1).split(",")) {
                int eq = option.indexOf('=');
                if (eq > 0) {
                    // A repeated option keeps only its last value, so tag=a,tag=b tests only b,
                    // while the game requires both.
                    options.put(option.substring(0, eq).trim(), option.substring(eq + 1).trim());
                }
            }
        }
        switch (kind) {
            case 's' -> {
                if (context.entity != null) {
                    result.add(context.entity);
                }
            }
            case 'a', 'p', 'r' -> result.addAll(server.getPlayerList().getPlayers());
            case 'e' -> {
                for (ServerLevel level : server.getAllLevels()) {
                    for (Entity entity : level.getAllEntities()) {
                        result.add(entity);
                    }
                }
            }
            default -> throw new Failure("Unknown selector type '" + selector + "'");
        }
        result.removeIf(entity -> !matches(entity, context, options));
        if (kind == 'p' || "nearest".equals(options.get("sort"))) {
            result.sort(Comparator.comparingDouble(entity -> entity.level() == context.level ? entity.distanceToSqr(context.pos) : Double.MAX_VALUE));
        }
        // @r takes the first matching player instead of a random one.
        int limit = kind == 'p' || kind == 'r' ? 1 : options.containsKey("limit") ? parseInt(options.get("limit")) : Integer.MAX_VALUE;
        return result.size() > limit ? new ArrayList<>(result.subList(0, limit)) : result;
    }

    private static boolean matches(Entity entity, Context context, Map<String, String> options) {
        if (entity.isRemoved()) {
            return false;
        }
        for (Map.Entry<String, String> option : options.entrySet()) {
            String value = option.getValue();
            boolean negate = value.startsWith("!");
            String plain = negate ? value.substring(1) : value;
            boolean ok = switch (option.getKey()) {
                case "type" -> entity.getType().id().equals(Identifier.parse(plain));
                case "tag" -> entity.entityTags().contains(plain);
                case "name" -> entity.getName().getString().equals(plain);
                case "distance" -> {
                    if (entity.level() != context.level) {
                        yield false;
                    }
                    // Only the upper bound of a ..N range is checked.
                    double max = Double.parseDouble(plain.substring(plain.indexOf("..") + 2));
                    yield entity.distanceToSqr(context.pos) <= max * max;
                }
                // Options not listed here (x, scores, gamemode, ...) let every entity pass instead
                // of filtering as they do in the game.
                default -> true;
            };
            if (ok == negate) {
                return false;
            }
        }
        return true;
    }

    private static List<Entity> self(Context context) {
        if (context.entity == null) {
            throw new Failure("An entity is required to run this command here");
        }
        return List.of(context.entity);
    }

    private static boolean isCoordinate(String text) {
        return text.startsWith("~") || text.startsWith("^") || text.matches("-?[0-9.]+");
    }

    // A coordinate: ~ / ~n relative, else a number. Block coordinates must be whole numbers, as in the game.
    private static double coordinate(String text, double current, boolean block) {
        return coordinate(text, current, block, false);
    }

    // x and z given as whole numbers stand for the block centre (+0.5), as the game's position arguments do.
    private static double coordinate(String text, double current, boolean block, boolean center) {
        // ^ local offsets are added like ~ relative ones, without the game's rotation by the
        // facing direction.
        if (text.startsWith("~") || text.startsWith("^")) {
            String offset = text.substring(1);
            double base = block ? Math.floor(current) : current;
            return base + (offset.isEmpty() ? 0.0D : parseDouble(offset));
        }
        if (block) {
            return parseInt(text);
        }
        double value = parseDouble(text);
        return center && !text.contains(".") ? value + 0.5D : value;
    }

    private static BlockPos blockPos(Context context, Reader reader) {
        int x = (int) Math.floor(coordinate(reader.word(), context.pos.x, true));
        int y = (int) Math.floor(coordinate(reader.word(), context.pos.y, true));
        int z = (int) Math.floor(coordinate(reader.word(), context.pos.z, true));
        return new BlockPos(x, y, z);
    }

    private static int parseInt(String text) {
        try {
            return Integer.parseInt(text);
        } catch (NumberFormatException e) {
            throw new Failure("Invalid integer '" + text + "'");
        }
    }

    private static double parseDouble(String text) {
        try {
            return Double.parseDouble(text);
        } catch (NumberFormatException e) {
            throw new Failure("Invalid double '" + text + "'");
        }
    }

    // Words separated by spaces; a word may hold [...] or {...} with spaces inside.
    private static final class Reader {
        private final String text;
        private int cursor;

        Reader(String text) {
            this.text = text.strip();
        }

        boolean hasMore() {
            skipSpaces();
            return cursor < text.length();
        }

        String word() {
            skipSpaces();
            if (cursor >= text.length()) {
                throw new Failure("Incorrect argument for command");
            }
            int start = cursor;
            int depth = 0;
            boolean quoted = false;
            while (cursor < text.length()) {
                char c = text.charAt(cursor);
                if (c == '"') {
                    quoted = !quoted;
                } else if (!quoted && (c == '[' || c == '{')) {
                    depth++;
                } else if (!quoted && (c == ']' || c == '}')) {
                    depth--;
                } else if (c == ' ' && depth <= 0 && !quoted) {
                    break;
                }
                cursor++;
            }
            return text.substring(start, cursor);
        }

        String rest() {
            skipSpaces();
            String rest = text.substring(cursor);
            cursor = text.length();
            return rest;
        }

        private void skipSpaces() {
            while (cursor < text.length() && text.charAt(cursor) == ' ') {
                cursor++;
            }
        }
    }
}
