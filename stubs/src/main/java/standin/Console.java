// Stand-in host: the console lines, the stand-in for what players do in the game (see HOST.md). Each action goes through
// the game's own path (commands through Commands, damage through LivingEntity.hurtServer, advancements through
// PlayerAdvancements.award, crafting through ResultSlot.onTake, Fabric events where the game fires them).
package standin;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Optional;
import java.util.Set;
import java.util.function.Predicate;

import net.fabricmc.fabric.api.event.player.AttackEntityCallback;
import net.fabricmc.fabric.api.event.player.PlayerBlockBreakEvents;
import net.fabricmc.fabric.api.event.player.UseBlockCallback;
import net.minecraft.advancements.Advancement;
import net.minecraft.advancements.AdvancementHolder;
import net.minecraft.advancements.AdvancementType;
import net.minecraft.advancements.DisplayInfo;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.core.registries.Registries;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.Identifier;
import net.minecraft.resources.ResourceKey;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerBossEvent;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.SimpleContainer;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.damagesource.DamageType;
import net.minecraft.world.damagesource.DamageTypes;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntitySpawnReason;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.ai.attributes.AttributeInstance;
import net.minecraft.world.entity.ai.attributes.AttributeModifier;
import net.minecraft.world.entity.boss.enderdragon.EnderDragon;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.inventory.ClickType;
import net.minecraft.world.inventory.ResultSlot;
import net.minecraft.world.inventory.Slot;
import net.minecraft.world.item.BlockItem;
import net.minecraft.world.item.BucketItem;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.dimension.end.EnderDragonFight;
import net.minecraft.world.level.gamerules.GameRule;
import net.minecraft.world.level.gamerules.GameRules;
import net.minecraft.world.level.storage.LevelData;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.Vec3;
import net.minecraft.world.scores.PlayerTeam;

public final class Console {
    private final Game game;
    private final MinecraftServer server;

    Console(Game game) {
        this.game = game;
        this.server = game.server();
    }

    void handle(String line) {
        if (line.isEmpty() || line.startsWith("#")) {
            return;
        }
        Predicate<String> client = Game.clientConsole;
        if (client != null && !game.dedicated() && client.test(line)) {
            return;
        }
        try {
            if (line.startsWith("/")) {
                command(requirePlayer(game.localPlayerName()), line.substring(1));
                return;
            }
            String[] a = line.split("\\s+");
            switch (a[0]) {
                case "as" -> as(line, a);
                case "console" -> console(rest(line, 1));
                case "say" -> say(requirePlayer(arg(a, 1)), rest(line, 2));
                case "join" -> game.join(arg(a, 1));
                case "leave" -> game.leave(requirePlayer(arg(a, 1)));
                case "tick" -> game.tick(a.length > 1 ? Integer.parseInt(a[1]) : 1);
                case "stop" -> game.stop();
                case "advance" -> advance(requirePlayer(arg(a, 1)), arg(a, 2), a.length > 3 ? a[3] : null);
                case "break" -> breakBlock(requirePlayer(arg(a, 1)), block(arg(a, 2)));
                case "place" -> place(requirePlayer(arg(a, 1)), arg(a, 2));
                case "craft" -> craft(requirePlayer(arg(a, 1)), item(arg(a, 2)), a.length > 3 ? Integer.parseInt(a[3]) : 1);
                case "breakitem" -> breakItem(requirePlayer(arg(a, 1)));
                case "give" -> give(requirePlayer(arg(a, 1)), item(arg(a, 2)), a.length > 3 ? Integer.parseInt(a[3]) : 1);
                case "select" -> select(requirePlayer(arg(a, 1)), Integer.parseInt(arg(a, 2)));
                case "kill" -> attack(requirePlayer(arg(a, 1)), arg(a, 2), -1.0F);
                case "ride" -> ride(requirePlayer(arg(a, 1)), entityType(arg(a, 2)));
                case "attack" -> attack(requirePlayer(arg(a, 1)), arg(a, 2), Float.parseFloat(arg(a, 3)));
                case "hurt" -> hurt(requirePlayer(arg(a, 1)), damageType(arg(a, 2)), Float.parseFloat(arg(a, 3)));
                case "die" -> die(requirePlayer(arg(a, 1)));
                case "tp" -> teleport(requirePlayer(arg(a, 1)), a);
                case "set" -> set(requirePlayer(arg(a, 1)), arg(a, 2), arg(a, 3));
                case "slot" -> clickSlot(requirePlayer(arg(a, 1)), Integer.parseInt(arg(a, 2)), a.length > 3 ? a[3] : "left");
                case "close" -> requirePlayer(arg(a, 1)).closeContainer();
                case "menu" -> showMenu(requirePlayer(arg(a, 1)));
                case "show" -> {
                    if (arg(a, 1).equals("world")) {
                        showWorld();
                    } else {
                        showPlayer(requirePlayer(a[1]));
                    }
                }
                case "blocks" -> blocks(requirePlayer(arg(a, 1)), Integer.parseInt(arg(a, 2)));
                case "entities" -> entities();
                default -> Transcript.println("[console] unknown: " + line);
            }
        } catch (ConsoleError e) {
            Transcript.println("[console] error: " + e.getMessage());
        } catch (NumberFormatException e) {
            Transcript.println("[console] error: not a number: " + e.getMessage());
        } catch (RuntimeException e) {
            Transcript.println("[console] exception: " + e);
            e.printStackTrace();
        }
    }

    private static final class ConsoleError extends RuntimeException {
        ConsoleError(String message) {
            super(message);
        }
    }

    private static String arg(String[] a, int index) {
        if (index >= a.length) {
            throw new ConsoleError("missing argument " + index + " of '" + String.join(" ", a) + "'");
        }
        return a[index];
    }

    private static String rest(String line, int words) {
        String[] parts = line.split("\\s+", words + 1);
        if (parts.length <= words) {
            throw new ConsoleError("missing text in '" + line + "'");
        }
        return parts[words];
    }

    private ServerPlayer requirePlayer(String name) {
        ServerPlayer player = game.player(name);
        if (player == null) {
            throw new ConsoleError("no player " + name + " online");
        }
        return player;
    }

    private static Identifier id(String text) {
        Identifier id = Identifier.tryParse(text.toLowerCase(Locale.ROOT));
        if (id == null) {
            throw new ConsoleError("bad id " + text);
        }
        return id;
    }

    private static Block block(String text) {
        Block block = Block.byId(id(text));
        if (block == null) {
            throw new ConsoleError("unknown block " + text);
        }
        return block;
    }

    private static Item item(String text) {
        Item item = Item.byId(id(text));
        if (item == null || item == Items.AIR) {
            throw new ConsoleError("unknown item " + text);
        }
        return item;
    }

    private static EntityType<?> entityType(String text) {
        EntityType<?> type = EntityType.byId(id(text));
        if (type == null || type == EntityType.PLAYER) {
            throw new ConsoleError("unknown entity type " + text);
        }
        return type;
    }

    private static ResourceKey<DamageType> damageType(String text) {
        ResourceKey<DamageType> key = ResourceKey.create(DamageTypes.REGISTRY_KEY, id(text));
        if (DamageTypes.REGISTRY.get(key).isEmpty()) {
            throw new ConsoleError("unknown damage type " + text);
        }
        return key;
    }

    private static String pos(Vec3 pos) {
        return fmt(pos.x) + " " + fmt(pos.y) + " " + fmt(pos.z);
    }

    private static String pos(BlockPos pos) {
        return pos.getX() + " " + pos.getY() + " " + pos.getZ();
    }

    private static String fmt(double value) {
        return String.format(Locale.ROOT, "%.2f", value);
    }

    private static String stack(ItemStack stack) {
        StringBuilder sb = new StringBuilder(stack.getCount() + " " + stack.getItem());
        if (stack.isDamageableItem()) {
            sb.append(" (damage ").append(stack.getDamageValue()).append('/').append(stack.getMaxDamage()).append(')');
        }
        if (stack.isEnchanted()) {
            sb.append(" [").append(stack.getEnchantments()).append(']');
        }
        Component name = stack.get(net.minecraft.core.component.DataComponents.CUSTOM_NAME);
        if (name != null) {
            sb.append(" \"").append(name.getString()).append('"');
        }
        if (stack.has(net.minecraft.core.component.DataComponents.CUSTOM_DATA)) {
            sb.append(" ").append(stack.get(net.minecraft.core.component.DataComponents.CUSTOM_DATA).toString());
        }
        return sb.toString();
    }

    // Players and commands

    private void command(ServerPlayer player, String command) {
        server.getCommands().performPrefixedCommand(player.createCommandSourceStack(), command);
    }

    private void as(String line, String[] a) {
        ServerPlayer player = requirePlayer(arg(a, 1));
        String command = rest(line, 2);
        if (!command.startsWith("/")) {
            throw new ConsoleError("expected a /command after 'as " + a[1] + "'");
        }
        command(player, command.substring(1));
    }

    // A command typed at the server console: the server's own source, no player.
    private void console(String command) {
        if (!command.startsWith("/")) {
            throw new ConsoleError("expected a /command after 'console'");
        }
        server.getCommands().performPrefixedCommand(server.createCommandSourceStack(), command.substring(1));
    }

    private void say(ServerPlayer player, String text) {
        player.connection.handleChat(text);
    }

    private void advance(ServerPlayer player, String idText, String typeText) {
        Identifier id = id(idText);
        Optional<DisplayInfo> display = Optional.empty();
        if (typeText != null) {
            AdvancementType type = switch (typeText.toLowerCase(Locale.ROOT)) {
                case "task" -> AdvancementType.TASK;
                case "goal" -> AdvancementType.GOAL;
                case "challenge" -> AdvancementType.CHALLENGE;
                default -> throw new ConsoleError("advancement type must be task, goal or challenge");
            };
            String title = titleOf(id);
            display = Optional.of(new DisplayInfo(Component.literal(title), Component.literal(title), type));
        }
        AdvancementHolder holder = new AdvancementHolder(id, new Advancement(Optional.empty(), display, List.of("done")));
        if (!player.getAdvancements().award(holder, "done")) {
            Transcript.println("[console] " + player.getName().getString() + " already has " + id);
        }
    }

    private static String titleOf(Identifier id) {
        String path = id.getPath();
        String last = path.substring(path.lastIndexOf('/') + 1);
        StringBuilder sb = new StringBuilder();
        for (String word : last.split("_")) {
            if (!word.isEmpty()) {
                sb.append(sb.isEmpty() ? "" : " ").append(Character.toUpperCase(word.charAt(0))).append(word.substring(1));
            }
        }
        return sb.toString();
    }

    // The block in front of the player at feet height (by the player's yaw).
    private static BlockPos inFront(ServerPlayer player) {
        Direction facing = facing(player.getYRot());
        BlockPos feet = player.blockPosition();
        return feet.offset(facing.getStepX(), 0, facing.getStepZ());
    }

    private static Direction facing(float yRot) {
        int index = Math.floorMod(Math.round(yRot / 90.0F), 4);
        return switch (index) {
            case 0 -> Direction.SOUTH;
            case 1 -> Direction.WEST;
            case 2 -> Direction.NORTH;
            default -> Direction.EAST;
        };
    }

    // The block is put in front of the player, then broken: drop into the inventory, tool worn, AFTER event.
    private void breakBlock(ServerPlayer player, Block block) {
        if (player.isSpectator()) {
            throw new ConsoleError(player.getName().getString() + " is a spectator");
        }
        ServerLevel level = player.level();
        BlockPos pos = inFront(player);
        level.setBlock(pos, block.defaultBlockState(), 3);
        BlockState state = level.getBlockState(pos);
        level.setBlock(pos, Blocks.AIR.defaultBlockState(), 3);
        if (!player.isCreative()) {
            ItemStack drop = new ItemStack(dropOf(block));
            if (!drop.isEmpty()) {
                player.getInventory().placeItemBackInInventory(drop);
            }
            ItemStack tool = player.getMainHandItem();
            if (tool.isDamageableItem()) {
                // One point of wear for every block, unlike the game, where the wear depends on
                // the tool and the block, and blocks that break instantly do not wear the tool at
                // all.
                tool.hurtAndBreak(1, player, EquipmentSlot.MAINHAND);
            }
        }
        Transcript.println("[console] " + player.getName().getString() + " broke " + block.id() + " at " + pos(pos));
        // Only the AFTER event fires here. In the game, Fabric fires PlayerBlockBreakEvents.BEFORE
        // first, and a listener that returns false there cancels the break, which this path cannot
        // do.
        PlayerBlockBreakEvents.AFTER.invoker().afterBlockBreak(level, player, pos, state, null);
    }

    private static Item dropOf(Block block) {
        Map<Block, Item> drops = Map.of(
                Blocks.STONE, Items.COBBLESTONE, Blocks.DEEPSLATE, Items.COBBLED_DEEPSLATE,
                Blocks.GRASS_BLOCK, Items.DIRT, Blocks.COAL_ORE, Items.COAL, Blocks.DEEPSLATE_COAL_ORE, Items.COAL,
                Blocks.IRON_ORE, Items.RAW_IRON, Blocks.DEEPSLATE_IRON_ORE, Items.RAW_IRON,
                Blocks.DIAMOND_ORE, Items.DIAMOND, Blocks.DEEPSLATE_DIAMOND_ORE, Items.DIAMOND);
        // Fixed drops for a few blocks, else the block's own item, whatever the tool or
        // enchantments. In the game, loot tables decide: stone mined by hand drops nothing, and
        // ores mined without a fitting pickaxe drop nothing.
        return drops.getOrDefault(block, block.asItem());
    }

    // The player places a block (or empties a bucket for water/lava) in front of them: UseBlockCallback first, then
    // the item's own use (BlockItem sets the block, BucketItem.emptyContents pours).
    private void place(ServerPlayer player, String idText) {
        Identifier id = id(idText);
        Item item = id.getPath().equals("water") ? Items.WATER_BUCKET : id.getPath().equals("lava") ? Items.LAVA_BUCKET : null;
        if (item == null) {
            item = block(idText).asItem();
            if (item == Items.AIR) {
                throw new ConsoleError(idText + " has no item to place");
            }
        }
        ServerLevel level = player.level();
        BlockPos pos = inFront(player);
        if (!level.getBlockState(pos).canBeReplaced()) {
            throw new ConsoleError("cannot place at " + pos(pos) + ": " + level.getBlockState(pos).getBlock().id() + " is there");
        }
        takeIntoHand(player, item);
        BlockHitResult hit = new BlockHitResult();
        InteractionResult result = UseBlockCallback.EVENT.invoker().interact(player, level, InteractionHand.MAIN_HAND, hit);
        if (result != InteractionResult.PASS) {
            Transcript.println("[console] " + player.getName().getString() + "'s use was handled by the mod: " + result);
            return;
        }
        ItemStack held = player.getMainHandItem();
        boolean placed;
        if (item instanceof BucketItem bucket) {
            placed = bucket.emptyContents(player, level, pos, hit);
            if (placed && !player.isCreative()) {
                player.setItemSlot(EquipmentSlot.MAINHAND, new ItemStack(Items.BUCKET));
            }
        } else {
            // The block's default state is set, unlike the game's BlockItem placement, which
            // chooses the state from the placement context, such as the facing or the axis.
            placed = level.setBlock(pos, ((BlockItem) item).getBlock().defaultBlockState(), 3);
            if (placed && !player.isCreative()) {
                held.shrink(1);
            }
        }
        Transcript.println("[console] " + player.getName().getString() + (placed ? " placed " : " could not place ") + id + " at " + pos(pos));
    }

    // The item goes into the selected hotbar slot: from the inventory if the player has it, else one is made.
    private static void takeIntoHand(ServerPlayer player, Item item) {
        Inventory inventory = player.getInventory();
        if (inventory.getSelectedItem().is(item)) {
            return;
        }
        for (int i = 0; i < Inventory.INVENTORY_SIZE; i++) {
            if (inventory.getItem(i).is(item)) {
                ItemStack found = inventory.getItem(i);
                inventory.setItem(i, inventory.getSelectedItem());
                inventory.setSelectedItem(found);
                return;
            }
        }
        ItemStack previous = inventory.getSelectedItem();
        inventory.setSelectedItem(new ItemStack(item));
        if (!previous.isEmpty()) {
            inventory.placeItemBackInInventory(previous);
        }
    }

    private void craft(ServerPlayer player, Item item, int count) {
        // The result is made from nothing: no recipe is looked up and no ingredients are taken,
        // unlike the crafting grid, where taking the result uses up the ingredients.
        ItemStack crafted = new ItemStack(item, count);
        SimpleContainer result = new SimpleContainer(crafted);
        ResultSlot slot = new ResultSlot(player, null, result, 0, 0, 0);
        ItemStack taken = slot.remove(count);
        slot.onTake(player, taken);
        player.getInventory().placeItemBackInInventory(taken.copy());
        Transcript.println("[console] " + player.getName().getString() + " crafted " + count + " " + item);
    }

    private void breakItem(ServerPlayer player) {
        ItemStack held = player.getMainHandItem();
        if (held.isEmpty() || !held.isDamageableItem()) {
            throw new ConsoleError(player.getName().getString() + " holds nothing that can break");
        }
        Item item = held.getItem();
        held.hurtAndBreak(held.getMaxDamage() - held.getDamageValue(), player, EquipmentSlot.MAINHAND);
        if (held.isEmpty()) {
            player.setItemSlot(EquipmentSlot.MAINHAND, ItemStack.EMPTY);
        }
        Transcript.println("[console] " + player.getName().getString() + "'s " + item + " broke");
    }

    private void give(ServerPlayer player, Item item, int count) {
        ItemStack stack = new ItemStack(item, count);
        player.getInventory().placeItemBackInInventory(stack);
        Transcript.println("[console] gave " + count + " " + item + " to " + player.getName().getString());
    }

    private void select(ServerPlayer player, int slot) {
        if (!Inventory.isHotbarSlot(slot)) {
            throw new ConsoleError("hotbar slot must be 0-8");
        }
        player.getInventory().setSelectedSlot(slot);
    }

    // The player gets into (right-clicks) a new vehicle of the type in front of them.
    private void ride(ServerPlayer player, EntityType<?> type) {
        Entity vehicle = type.create(player.level(), EntitySpawnReason.COMMAND);
        BlockPos front = inFront(player);
        vehicle.snapTo(front.getX() + 0.5D, front.getY(), front.getZ() + 0.5D, 0.0F, 0.0F);
        player.level().addFreshEntity(vehicle);
        // The player is put on the vehicle directly, unlike a right-click in the game, which goes
        // through the vehicle's own interaction, and that interaction can refuse.
        player.startRiding(vehicle);
        Transcript.println("[console] " + player.getName().getString() + " rides " + type.id());
    }

    // kill: the player kills one entity of the type (the End's dragon if it is alive there, else one spawned in front),
    // or the named online player; attack: the same with a given amount of damage. AttackEntityCallback runs first.
    private void attack(ServerPlayer player, String targetText, float amount) {
        ServerLevel level = player.level();
        Entity target = game.player(targetText);
        String what;
        if (target != null && target != player) {
            what = target.getName().getString();
        } else {
            EntityType<?> type = entityType(targetText);
            what = type.id().toString();
            EnderDragonFight fight = level.getDragonFight();
            target = type == EntityType.ENDER_DRAGON && fight != null ? fight.getDragon() : null;
            if (target == null) {
                target = type.create(level, EntitySpawnReason.COMMAND);
                BlockPos front = inFront(player);
                target.snapTo(front.getX() + 0.5D, front.getY(), front.getZ() + 0.5D, 0.0F, 0.0F);
                level.addFreshEntity(target);
            }
        }
        InteractionResult result = AttackEntityCallback.EVENT.invoker().interact(player, (Level) target.level(), InteractionHand.MAIN_HAND, target, null);
        if (result != InteractionResult.PASS) {
            Transcript.println("[console] " + player.getName().getString() + "'s attack on " + what + " was handled by the mod: " + result);
            return;
        }
        float damage = amount >= 0.0F ? amount : target instanceof LivingEntity living ? living.getHealth() : 1.0F;
        DamageSource source = player.damageSources().playerAttack(player);
        boolean hurt = target.hurtServer((ServerLevel) target.level(), source, damage);
        String health = target instanceof LivingEntity living ? " (health " + fmt(living.getHealth()) + ")" : "";
        if (!hurt) {
            Transcript.println("[console] " + player.getName().getString() + " could not hurt " + what + health);
        } else if (target instanceof LivingEntity living && living.isDeadOrDying() || target.isRemoved()) {
            Transcript.println("[console] " + player.getName().getString() + " killed " + what);
        } else {
            Transcript.println("[console] " + player.getName().getString() + " hit " + what + health);
        }
    }

    private void hurt(ServerPlayer player, ResourceKey<DamageType> type, float amount) {
        boolean hurt = player.hurtServer(player.level(), player.damageSources().source(type), amount);
        Transcript.println("[console] " + player.getName().getString() + (hurt ? " was hurt by " : " was not hurt by ")
                + type.identifier() + ", health " + fmt(player.getHealth()));
    }

    private void die(ServerPlayer player) {
        player.hurtServer(player.level(), player.damageSources().genericKill(), Float.MAX_VALUE);
        if (!player.isDeadOrDying()) {
            Transcript.println("[console] " + player.getName().getString() + " did not die");
        }
    }

    private void teleport(ServerPlayer player, String[] a) {
        double x = coordinate(arg(a, 2), player.getX());
        double y = coordinate(arg(a, 3), player.getY());
        double z = coordinate(arg(a, 4), player.getZ());
        ServerLevel level = player.level();
        if (a.length > 5) {
            level = server.getLevel(dimension(a[5]));
            if (level == null) {
                throw new ConsoleError("unknown dimension " + a[5]);
            }
        }
        player.teleportTo(level, x, y, z, Set.of(), player.getYRot(), player.getXRot(), true);
        Transcript.println("[console] " + player.getName().getString() + " is at " + pos(player.position()) + " in " + level.dimension().identifier());
    }

    static ResourceKey<Level> dimension(String text) {
        Identifier id = id(text.equals("nether") ? "the_nether" : text.equals("end") ? "the_end" : text);
        return ResourceKey.create(Registries.DIMENSION, id);
    }

    static double coordinate(String text, double current) {
        if (text.startsWith("~")) {
            return current + (text.length() > 1 ? Double.parseDouble(text.substring(1)) : 0.0D);
        }
        return Double.parseDouble(text);
    }

    private void set(ServerPlayer player, String what, String value) {
        switch (what) {
            case "health" -> player.setHealth(Float.parseFloat(value));
            case "food" -> player.getFoodData().setFoodLevel(Integer.parseInt(value));
            case "saturation" -> player.getFoodData().setSaturation(Float.parseFloat(value));
            case "air" -> player.setAirSupply(Integer.parseInt(value));
            case "xp" -> {
                player.experienceLevel = 0;
                player.experienceProgress = 0.0F;
                player.totalExperience = 0;
                player.giveExperiencePoints(Integer.parseInt(value));
            }
            case "level" -> player.experienceLevel = Integer.parseInt(value);
            case "fall" -> player.fallDistance = Double.parseDouble(value);
            case "fire" -> player.setRemainingFireTicks(Integer.parseInt(value));
            case "sneak" -> player.setShiftKeyDown(Boolean.parseBoolean(value));
            case "ground" -> player.setOnGround(Boolean.parseBoolean(value));
            case "yaw" -> player.setYRot(Float.parseFloat(value));
            case "pitch" -> player.setXRot(Float.parseFloat(value));
            default -> throw new ConsoleError("set takes health, food, saturation, air, xp, level, fall, fire, sneak, ground, yaw or pitch");
        }
        if (player.isDeadOrDying() && !player.isDead()) {
            player.die(player.damageSources().generic());
        }
    }

    private void clickSlot(ServerPlayer player, int slot, String how) {
        if (!player.hasContainerOpen()) {
            throw new ConsoleError(player.getName().getString() + " has no menu open");
        }
        switch (how) {
            case "left" -> player.containerMenu.clicked(slot, 0, ClickType.PICKUP, player);
            case "right" -> player.containerMenu.clicked(slot, 1, ClickType.PICKUP, player);
            case "quick" -> player.containerMenu.clicked(slot, 0, ClickType.QUICK_MOVE, player);
            default -> throw new ConsoleError("slot click is left, right or quick");
        }
        player.containerMenu.broadcastChanges();
        showMenu(player);
    }

    // Queries

    private void showMenu(ServerPlayer player) {
        String name = player.getName().getString();
        if (!player.hasContainerOpen()) {
            Transcript.println("[menu " + name + "] none");
            return;
        }
        List<String> filled = new ArrayList<>();
        List<Slot> slots = player.containerMenu.slots;
        for (int i = 0; i < slots.size(); i++) {
            if (slots.get(i).hasItem()) {
                filled.add(i + ": " + stack(slots.get(i).getItem()));
            }
        }
        Transcript.println("[menu " + name + "] " + player.containerMenu.getClass().getSimpleName() + " (" + slots.size()
                + " slots) carried " + stack(player.containerMenu.getCarried()) + "; " + String.join(", ", filled));
    }

    private void showPlayer(ServerPlayer player) {
        String p = "[show " + player.getName().getString() + "] ";
        ServerLevel level = player.level();
        String biome = level.getBiome(player.blockPosition()).unwrapKey().map(k -> k.identifier().toString()).orElse("?");
        Transcript.println(p + "at " + pos(player.position()) + " in " + level.dimension().identifier() + " (biome " + biome
                + "), yaw " + fmt(player.getYRot()) + " pitch " + fmt(player.getXRot())
                + (player.isPassenger() ? ", riding " + player.getVehicle().getType() : ""));
        Transcript.println(p + "mode " + player.gameMode().getName() + ", health " + fmt(player.getHealth()) + "/" + fmt(player.getMaxHealth())
                + ", food " + player.getFoodData().getFoodLevel() + ", air " + player.getAirSupply() + ", xp level "
                + player.experienceLevel + " total " + player.totalExperience + ", fall " + fmt(player.fallDistance)
                + (player.isOnFire() ? ", on fire" : "") + (player.isShiftKeyDown() ? ", sneaking" : ""));
        PlayerTeam team = player.getTeam();
        Transcript.println(p + "team " + (team == null ? "none" : team.getName()));
        List<String> effects = new ArrayList<>();
        for (MobEffectInstance effect : player.getActiveEffects()) {
            effects.add(effect.getEffect().unwrapKey().map(k -> k.identifier().toString()).orElse("?")
                    + " " + (effect.getAmplifier() + 1) + " " + (effect.isInfiniteDuration() ? "infinite" : effect.getDuration() + "t"));
        }
        Transcript.println(p + "effects " + (effects.isEmpty() ? "none" : String.join(", ", effects)));
        List<String> attributes = new ArrayList<>();
        for (AttributeInstance instance : player.getAttributes().getInstances()) {
            if (instance.modifiersInOrder().isEmpty()) {
                continue;
            }
            List<String> modifiers = new ArrayList<>();
            for (AttributeModifier modifier : instance.modifiersInOrder()) {
                modifiers.add(modifier.id() + " " + modifier.amount() + " " + modifier.operation().getSerializedName());
            }
            attributes.add(instance.getAttribute().unwrapKey().map(k -> k.identifier().toString()).orElse("?") + " = "
                    + fmt(instance.getValue()) + " (" + String.join(", ", modifiers) + ")");
        }
        Transcript.println(p + "attribute modifiers " + (attributes.isEmpty() ? "none" : String.join("; ", attributes)));
        Inventory inventory = player.getInventory();
        List<String> items = new ArrayList<>();
        String[] named = {"feet", "legs", "chest", "head", "offhand"};
        for (int i = 0; i < inventory.getContainerSize(); i++) {
            ItemStack stack = inventory.getItem(i);
            if (!stack.isEmpty()) {
                items.add((i < Inventory.INVENTORY_SIZE ? String.valueOf(i) : named[i - Inventory.INVENTORY_SIZE]) + ": " + stack(stack));
            }
        }
        Transcript.println(p + "inventory (selected " + inventory.getSelectedSlot() + ") " + (items.isEmpty() ? "empty" : String.join(", ", items)));
        List<String> ender = new ArrayList<>();
        for (int i = 0; i < player.getEnderChestInventory().getContainerSize(); i++) {
            ItemStack stack = player.getEnderChestInventory().getItem(i);
            if (!stack.isEmpty()) {
                ender.add(i + ": " + stack(stack));
            }
        }
        Transcript.println(p + "ender chest " + (ender.isEmpty() ? "empty" : String.join(", ", ender)));
        Transcript.println(p + "tags " + (player.entityTags().isEmpty() ? "none" : String.join(", ", player.entityTags())));
        ServerPlayer.RespawnConfig respawn = player.getRespawnConfig();
        LevelData.RespawnData spawn = respawn != null ? respawn.respawnData() : server.overworld().getRespawnData();
        Transcript.println(p + "spawn " + pos(spawn.pos()) + " in " + spawn.dimension().identifier() + (respawn == null ? " (world spawn)" : ""));
        if (player.hasContainerOpen()) {
            Transcript.println(p + "menu " + player.containerMenu.getClass().getSimpleName());
        }
    }

    private void showWorld() {
        ServerLevel overworld = server.overworld();
        Transcript.println("[world] game time " + overworld.getGameTime() + ", day time " + overworld.getDayTime()
                + ", tick rate " + fmt(server.tickRateManager().tickrate()) + (server.tickRateManager().isFrozen() ? " (frozen)" : "")
                + ", server ticks " + server.getTickCount());
        List<String> rules = new ArrayList<>();
        for (GameRule<?> rule : GameRules.all()) {
            rules.add(rule.getIdentifier() + "=" + server.getGameRules().getAsString(rule));
        }
        Transcript.println("[world] game rules " + String.join(", ", rules));
        LevelData.RespawnData spawn = overworld.getRespawnData();
        Transcript.println("[world] world spawn " + pos(spawn.pos()) + " in " + spawn.dimension().identifier());
        for (ServerBossEvent bar : ServerBossEvent.all()) {
            List<String> viewers = bar.getPlayers().stream().map(player -> player.getName().getString()).toList();
            Transcript.println("[world] boss bar \"" + bar.getName().getString() + "\" " + fmt(bar.getProgress() * 100.0F) + "% "
                    + bar.getColor().getName() + (bar.isVisible() ? "" : " (hidden)") + " players " + (viewers.isEmpty() ? "none" : String.join(", ", viewers)));
        }
        EnderDragonFight fight = server.getLevel(Level.END).getDragonFight();
        EnderDragon dragon = fight.getDragon();
        Transcript.println("[world] dragon " + (fight.isDragonKilled() ? "killed" : dragon == null ? "none"
                : "alive, health " + fmt(dragon.getHealth()) + "/" + fmt(dragon.getMaxHealth())));
    }

    private void blocks(ServerPlayer player, int radius) {
        Map<String, Integer> counts = player.level().countChangedBlocks(player.blockPosition(), radius);
        List<String> parts = new ArrayList<>();
        counts.forEach((id, count) -> parts.add(id + " " + count));
        Transcript.println("[blocks " + player.getName().getString() + "] " + (parts.isEmpty() ? "none" : String.join(", ", parts)));
    }

    private void entities() {
        int count = 0;
        for (ServerLevel level : server.getAllLevels()) {
            for (Entity entity : level.getAllEntities()) {
                count++;
                StringBuilder sb = new StringBuilder("[entities] ").append(level.dimension().identifier()).append(' ')
                        .append(entity.getType()).append(" at ").append(pos(entity.position()));
                if (entity instanceof ServerPlayer player) {
                    sb.append(" \"").append(player.getName().getString()).append('"');
                } else if (entity.hasCustomName()) {
                    sb.append(" \"").append(entity.getCustomName().getString()).append('"');
                }
                if (!entity.getDeltaMovement().equals(Vec3.ZERO)) {
                    sb.append(" motion ").append(pos(entity.getDeltaMovement()));
                }
                if (entity instanceof LivingEntity living) {
                    sb.append(" health ").append(fmt(living.getHealth()));
                    if (!(entity instanceof ServerPlayer)) {
                        for (MobEffectInstance effect : living.getActiveEffects()) {
                            sb.append(" effect ").append(effect.getEffect().unwrapKey().map(k -> k.identifier().toString()).orElse("?"))
                                    .append(' ').append(effect.getAmplifier() + 1);
                        }
                        for (AttributeInstance instance : living.getAttributes().getInstances()) {
                            for (AttributeModifier modifier : instance.modifiersInOrder()) {
                                sb.append(" modifier ").append(modifier.id()).append(' ').append(modifier.amount());
                            }
                        }
                    }
                }
                if (entity instanceof ItemEntity item) {
                    sb.append(' ').append(stack(item.getItem()));
                }
                if (!entity.entityTags().isEmpty()) {
                    sb.append(" tags ").append(String.join(",", entity.entityTags()));
                }
                Transcript.println(sb.toString());
            }
        }
        if (count == 0) {
            Transcript.println("[entities] none");
        }
    }
}
