/*
 * Defines the game's sabotage effects as enum constants, each with a display name and three hooks:
 * apply receives a duration in ticks, tick runs a per-tick effect, and remove undoes it. The base
 * hooks do nothing, so each constant overrides only the hooks it needs, and some constants
 * override none. Attribute effects add a modifier under a fixed id and later remove it by that id.
 * Void Trail keeps shared static state: for each player UUID, a map from the block column the
 * player stood on to the ticks left before every block in that column is cleared.
 */
package melbevel.battletotheend.sabotage;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

import net.minecraft.core.BlockPos;
import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.Identifier;
import net.minecraft.resources.ResourceKey;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.tags.BlockTags;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.ai.attributes.AttributeInstance;
import net.minecraft.world.entity.ai.attributes.AttributeModifier;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.CropBlock;
import net.minecraft.world.level.block.FlowerBlock;
import net.minecraft.world.level.block.GrassBlock;
import net.minecraft.world.level.block.LeavesBlock;
import net.minecraft.world.level.block.SaplingBlock;
import net.minecraft.world.level.block.TallFlowerBlock;
import net.minecraft.world.level.block.TallGrassBlock;
import net.minecraft.world.level.block.VineBlock;
import net.minecraft.world.level.block.state.BlockState;

import melbevel.battletotheend.BTTE;
import melbevel.battletotheend.ShopValues;

/**
 * Each constant's string is stored as displayName, a readable label separate from the constant
 * name.
 */
public enum SabotageType {
    MONSTER("Undead"){
        @Override
        public void tick(ServerPlayer player) {
            ServerLevel level = player.level();

            // Nur in der Oberwelt
            if (level.dimension() != Level.OVERWORLD) return;

            // Nicht im Wasser oder Regen
            if (player.isInWaterOrRain()) return;

            // Tageszeit prüfen (0 - 13000 = Tag)
            long dayTime = level.getOverworldClockTime() % 24000L;
            // The clock is reduced to a 24000-tick day, so a clock of 30000 gives 6000, which
            // counts as day.
            boolean isDayTime = dayTime >= 0 && dayTime < 13000;
            if (!isDayTime) return;

            // Blick nach oben prüfen (Spieler sieht Himmel)
            BlockPos posAbovePlayer = player.blockPosition().above();
            // blockPosition is the block at the player's feet, so the sky check is made from the
            // block at head height.
            if (!level.canSeeSky(posAbovePlayer)) return;

            // Wenn alle Bedingungen erfüllt -> Spieler anzünden
            player.igniteForSeconds(2);
        }
    },
    SMALL("Shrink") {
        @Override public void apply(ServerPlayer player, int ticks) {
            AttributeInstance scale = player.getAttribute(Attributes.SCALE);
            // Entities without a scale attribute are left unchanged.
            if (scale == null) return;
            // Clear existing
            scale.removeModifier(SabotageType.SMALL_ID);
            // ADD_MULTIPLIED_TOTAL multiplies the final value by (1 + amount), so -0.5 halves a
            // scale of 1.0 to 0.5.
            scale.addTransientModifier(new net.minecraft.world.entity.ai.attributes.AttributeModifier(
                    SabotageType.SMALL_ID, -0.5, net.minecraft.world.entity.ai.attributes.AttributeModifier.Operation.ADD_MULTIPLIED_TOTAL
            ));
        }
        @Override public void remove(ServerPlayer player) { removeScale(player, SabotageType.SMALL_ID); }
    },
    BIG("Grow") {
        @Override public void apply(ServerPlayer player, int ticks) {
            AttributeInstance scale = player.getAttribute(Attributes.SCALE);
            if (scale == null) return;
            scale.removeModifier(SabotageType.BIG_ID);
            // An amount of 1 multiplies the final scale by 2, so 1.0 becomes 2.0.
            scale.addTransientModifier(new net.minecraft.world.entity.ai.attributes.AttributeModifier(
                    SabotageType.BIG_ID, 1, net.minecraft.world.entity.ai.attributes.AttributeModifier.Operation.ADD_MULTIPLIED_TOTAL
            ));
        }
        @Override public void remove(ServerPlayer player) { removeScale(player, SabotageType.BIG_ID); }
    },
    NO_JUMP("No Jump") {
        @Override public void apply(ServerPlayer player, int ticks) {
            AttributeInstance jump = player.getAttribute(Attributes.JUMP_STRENGTH);
            if (jump == null) return;
            jump.removeModifier(SabotageType.NO_JUMP_ID);
            // An amount of -1 multiplies jump strength by 0, so the player cannot jump.
            jump.addTransientModifier(new net.minecraft.world.entity.ai.attributes.AttributeModifier(
                    SabotageType.NO_JUMP_ID, -1, net.minecraft.world.entity.ai.attributes.AttributeModifier.Operation.ADD_MULTIPLIED_TOTAL
            ));
        }
        @Override public void remove(ServerPlayer player) {
            AttributeInstance jump = player.getAttribute(Attributes.JUMP_STRENGTH);
            if (jump != null) jump.removeModifier(SabotageType.NO_JUMP_ID);
        }
    },
    CORONA("Corona") {
        @Override public void tick(ServerPlayer player) {
            // Any entity counts, including non-living ones, within 10 blocks of the player's
            // bounding box.
            boolean entityNearby = !player.level().getEntities(player, player.getBoundingBox().inflate(10)).isEmpty();

            player.level().getEntities(player, player.getBoundingBox().inflate(10)).forEach(entity -> {
                if (entity instanceof net.minecraft.world.entity.LivingEntity living) {
                    // The effect lasts 3 ticks and is renewed each tick, so nearby living entities
                    // glow only while they stay in range; amplifier 254 and the hidden particles
                    // match the other effects here.
                    living.addEffect(new net.minecraft.world.effect.MobEffectInstance(
                            MobEffects.GLOWING, 3, 254, false, false, true
                    ));
                }
            });

            if (entityNearby) {
                // Half a point of damage is dealt once per tick, however many entities are nearby.
                player.hurt(player.damageSources().magic(), 0.5f);
            }
        }
    },
    TOLLWUT("Rabies") {
        @Override
        public void tick(ServerPlayer player) {
            // Every living Mob within 30 blocks is affected, whether or not it is normally
            // hostile.
            player.level().getEntitiesOfClass(
                    Mob.class,
                    player.getBoundingBox().inflate(30),
                    mob -> mob.isAlive()
            ).forEach(mob -> {
                mob.setTarget(player);
                mob.getNavigation().moveTo(player, 0.9);

                // Each mob within 2 blocks deals 2 damage on ticks where the player's tickCount is
                // a multiple of 20, so at most once per second per mob.
                if (mob.distanceTo(player) <= 2.0f && player.tickCount % 20 == 0) {
                    player.hurt(player.damageSources().mobAttack(mob), 2.0f);
                }
            });
        }
    },
    POLLENALLERGIE("Pollen Allergy") {
        @Override
        public void tick(ServerPlayer player) {
            // The check runs once every 20 ticks.
            if (player.tickCount % 20 != 0) return;

            ServerLevel level = player.level();
            BlockPos center = player.blockPosition();

            for (int x = -1; x <= 1; x++) {
                for (int y = -1; y <= 1; y++) {
                    for (int z = -1; z <= 1; z++) {
                        // Only the player's own feet block is skipped, so the block underneath is
                        // checked too; standing on a grass block therefore counts as touching a
                        // plant.
                        if (x == 0 && y == 0 && z == 0) continue;

                        BlockPos pos = center.offset(x, y, z);
                        BlockState state = level.getBlockState(pos);

                        if (isPollenBlock(state)) {
                            player.hurt(player.damageSources().generic(), 2.0f);
                            player.sendSystemMessage(
                                    Component.literal("\u00a7aPollen Allergy! Stay away from plants.")
                            );
                            // Returning on the first match limits damage to one hit per check,
                            // however many plants are nearby.
                            return;
                        }
                    }
                }
            }
        }
    },
    PACIFIST("Pacifist") {
        @Override public void apply(ServerPlayer player, int ticks) {
            // Weakness at amplifier 254 lasts the full given duration.
            player.addEffect(new MobEffectInstance(MobEffects.WEAKNESS, ticks, 254, false, false, true));
        }
        // This removes every Weakness effect, including one from another source.
        @Override public void remove(ServerPlayer player) { player.removeEffect(MobEffects.WEAKNESS); }
    },
    /**
     * These constants keep the no-op hooks, so they have no effect defined in this enum.
     */
    INPUT_LAG("Input Lag"),
    INVERTED_CONTROLS("Inverted"),
    AUTO_WALK("Auto Walk"),
    GLOWING("Glowing") {
        @Override public void apply(ServerPlayer player, int ticks) {
            player.addEffect(new MobEffectInstance(MobEffects.GLOWING, ticks, 0, false, false, true));
        }
        @Override public void tick(ServerPlayer player) {
            // Renewing a 25-tick glow on every tick keeps the player glowing even after the
            // duration set in apply has run out.
            player.addEffect(new MobEffectInstance(MobEffects.GLOWING, 25, 0, false, false, true));
        }
        @Override public void remove(ServerPlayer player) { player.removeEffect(MobEffects.GLOWING); }
    },
    VOID_TRAIL("Void Trail") {
        @Override
        public void apply(ServerPlayer player, int ticks) {
            // Apply starts an empty map for the player, replacing any columns that were queued
            // before.
            voidTrailPendingColumns.put(player.getUUID(), new HashMap<>());
            queueVoidTrailColumn(player);
        }

        @Override
        public void tick(ServerPlayer player) {
            queueVoidTrailColumn(player);
            // The column is queued before the countdown runs, so a new column is first counted
            // down in the same tick it is added.
            tickVoidTrailColumns(player);
        }

        @Override
        public void remove(ServerPlayer player) {
            // Removing the map first means no later tick can count down these columns; each one is
            // then cleared at once instead of waiting out its delay.
            Map<VoidTrailColumn, Integer> pending = voidTrailPendingColumns.remove(player.getUUID());
            if (pending == null) return;
            pending.keySet().forEach(SabotageType::clearVoidTrailColumn);
        }
    },
    /**
     * Like the other constants without a body, this only carries a display name here.
     */
    CAMERA_CONTROL("Locked Camera");

    private static final Identifier SMALL_ID = Identifier.parse("battletotheend:effect_small");
    private static final Identifier BIG_ID = Identifier.parse("battletotheend:effect_big");
    private static final Identifier NO_JUMP_ID = Identifier.parse("battletotheend:jump_id");
    /**
     * A new column waits this many ticks before it is cleared.
     */
    private static final int VOID_TRAIL_DELAY_TICKS = ShopValues.VOID_TRAIL_BREAK_DELAY;
    /**
     * The map is shared by all players and keyed by UUID; each inner map links a column to its
     * remaining ticks.
     */
    private static final Map<UUID, Map<VoidTrailColumn, Integer>> voidTrailPendingColumns = new HashMap<>();
    public final String displayName;

    SabotageType(String displayName) { this.displayName = displayName; }

    /**
     * The ticks argument is the effect's duration; only the Pacifist and Glowing overrides use it.
     */
    public void apply(ServerPlayer player, int ticks) {}
    public void tick(ServerPlayer player) {}
    public void remove(ServerPlayer player) {}

    private static void removeScale(ServerPlayer player, Identifier id) {
        AttributeInstance scale = player.getAttribute(Attributes.SCALE);
        if (scale != null) {
            scale.removeModifier(id);
        }
    }

    private static BlockPos getStandingBlock(ServerPlayer player) {
        // This is the block directly below the block that holds the player's feet.
        return player.blockPosition().below();
    }

    private static void queueVoidTrailColumn(ServerPlayer player) {
        // computeIfAbsent lets tick queue columns even when no map was made by apply.
        Map<VoidTrailColumn, Integer> pending = voidTrailPendingColumns.computeIfAbsent(player.getUUID(), ignored -> new HashMap<>());
        // An immutable copy keeps the map key from changing after it is stored; record equality on
        // dimension and position stops the same column from being queued twice.
        VoidTrailColumn column = new VoidTrailColumn(player.level().dimension(), getStandingBlock(player).immutable());
        // Spawn with the active delay once. Hovering later does not replenish old columns.
        pending.putIfAbsent(column, VOID_TRAIL_DELAY_TICKS);
    }

    private static void tickVoidTrailColumns(ServerPlayer player) {
        Map<VoidTrailColumn, Integer> pending = voidTrailPendingColumns.get(player.getUUID());
        if (pending == null || pending.isEmpty()) return;

        // Each pending column loses one tick per call. With a delay of 3, the stored values go 3,
        // then 2, then 1, and on the third call the value reaches 0, so the column is cleared and
        // its entry removed.
        pending.entrySet().removeIf(entry -> {
            VoidTrailColumn column = entry.getKey();
            int ticksLeft = entry.getValue() - 1;
            showVoidTrailWarning(column);
            if (ticksLeft <= 0) {
                clearVoidTrailColumn(column);
                return true;
            }
            entry.setValue(ticksLeft);
            return false;
        });
    }

    private static void showVoidTrailWarning(VoidTrailColumn column) {
        ServerLevel level = getLevel(column.dimension());
        if (level == null) return;

        BlockPos base = column.base();
        // Particles appear only on game ticks that are a multiple of 6, which thins out the
        // warning.
        if (level.getGameTime() % 6 != 0) return;
        // Eight portal particles appear just above the top of the base block, spread 0.35 sideways
        // and 0.05 up and down.
        level.sendParticles(ParticleTypes.PORTAL,
                base.getX() + 0.5,
                base.getY() + 1.1,
                base.getZ() + 0.5,
                8,
                0.35,
                0.05,
                0.35,
                0.02);
    }

    private static void clearVoidTrailColumn(VoidTrailColumn column) {
        ServerLevel level = getLevel(column.dimension());
        if (level == null) return;
        clearVoidTrailColumn(level, column.base());
    }

    private static ServerLevel getLevel(ResourceKey<Level> dimension) {
        // This returns null while no server is stored or when the dimension is not loaded, and
        // callers then skip the column.
        if (BTTE.mainServer == null) return null;
        return BTTE.mainServer.getLevel(dimension);
    }

    private static void clearVoidTrailColumn(ServerLevel level, BlockPos base) {
        // The loop covers the whole height of the dimension; for a minY of -64 and a height of
        // 384, y runs from -64 to 319.
        int minY = level.dimensionType().minY();
        int maxY = minY + level.dimensionType().height();
        for (int y = minY; y < maxY; y++) {
            BlockPos pos = new BlockPos(base.getX(), y, base.getZ());
            BlockState state = level.getBlockState(pos);
            if (state.isAir() || isProtectedShopBlock(state)) continue;
            // Flag 3 updates neighbouring blocks and sends the change to clients.
            level.setBlock(pos, Blocks.AIR.defaultBlockState(), 3);
        }
    }

    private static boolean isProtectedShopBlock(BlockState state) {
        // End portal blocks and their frames are never removed by a void trail.
        return state.is(Blocks.END_PORTAL) || state.is(Blocks.END_PORTAL_FRAME);
    }

    /**
     * Columns compare by dimension and base position, so the same x and z in another dimension is
     * a separate column.
     */
    private record VoidTrailColumn(ResourceKey<Level> dimension, BlockPos base) {}

    private static boolean isPollenBlock(BlockState state) {
        // Tag checks and block-class checks overlap, and a block matching any one of them counts
        // as a pollen source.
        return state.is(BlockTags.LEAVES)
                || state.is(BlockTags.FLOWERS)
                || state.is(BlockTags.SAPLINGS)
                || state.is(BlockTags.CROPS)
                || state.is(BlockTags.SMALL_FLOWERS)
                || state.is(BlockTags.REPLACEABLE_BY_TREES)
                || state.getBlock() instanceof LeavesBlock
                || state.getBlock() instanceof FlowerBlock
                || state.getBlock() instanceof TallFlowerBlock
                || state.getBlock() instanceof SaplingBlock
                || state.getBlock() instanceof CropBlock
                || state.getBlock() instanceof GrassBlock
                || state.getBlock() instanceof TallGrassBlock
                || state.getBlock() instanceof VineBlock;
    }
}
