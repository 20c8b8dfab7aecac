// Stand-in for Minecraft 26.1 (net.minecraft.world.level.Level): a flat world of blocks (map of changed blocks) plus entities.
package net.minecraft.world.level;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;
import java.util.function.Predicate;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Holder;
import net.minecraft.core.RegistryAccess;
import net.minecraft.core.registries.Registries;
import net.minecraft.resources.Identifier;
import net.minecraft.resources.ResourceKey;
import net.minecraft.server.MinecraftServer;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.sounds.SoundSource;
import net.minecraft.util.RandomSource;
import net.minecraft.world.damagesource.DamageSources;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.biome.Biome;
import net.minecraft.world.level.biome.Biomes;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.dimension.DimensionType;
import net.minecraft.world.level.levelgen.Heightmap;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.scores.Scoreboard;

public abstract class Level {
    public static final ResourceKey<Level> OVERWORLD = ResourceKey.create(Registries.DIMENSION, Identifier.withDefaultNamespace("overworld"));
    public static final ResourceKey<Level> NETHER = ResourceKey.create(Registries.DIMENSION, Identifier.withDefaultNamespace("the_nether"));
    public static final ResourceKey<Level> END = ResourceKey.create(Registries.DIMENSION, Identifier.withDefaultNamespace("the_end"));
    public static final int SURFACE_Y = 63;
    public static final int BIOME_CELL_SIZE = 256;

    private final ResourceKey<Level> dimension;
    private final DimensionType dimensionType;
    private final boolean clientSide;
    protected final Map<Long, BlockState> blocks;
    protected final List<Entity> entities;
    protected final RandomSource random;
    private final DamageSources damageSources = new DamageSources();

    protected Level(ResourceKey<Level> dimension, DimensionType dimensionType, boolean clientSide, long seed) {
        this.dimension = dimension;
        this.dimensionType = dimensionType;
        this.clientSide = clientSide;
        this.blocks = new HashMap<>();
        this.entities = new ArrayList<>();
        this.random = RandomSource.create(seed);
    }

    protected Level(Level shared, boolean clientSide) {
        this.dimension = shared.dimension;
        this.dimensionType = shared.dimensionType;
        this.clientSide = clientSide;
        this.blocks = shared.blocks;
        this.entities = shared.entities;
        this.random = RandomSource.create(shared.dimension.identifier().hashCode());
    }

    public static DimensionType typeOf(ResourceKey<Level> dimension) {
        if (dimension == NETHER) {
            return DimensionType.NETHER;
        }
        return dimension == END ? DimensionType.END : DimensionType.OVERWORLD;
    }

    public boolean isClientSide() {
        return clientSide;
    }

    public ResourceKey<Level> dimension() {
        return dimension;
    }

    public DimensionType dimensionType() {
        return dimensionType;
    }

    public MinecraftServer getServer() {
        return null;
    }

    public abstract Scoreboard getScoreboard();

    public abstract RegistryAccess registryAccess();

    public abstract long getGameTime();

    public abstract long getOverworldClockTime();

    public DamageSources damageSources() {
        return damageSources;
    }

    public RandomSource getRandom() {
        return random;
    }

    public int getMinY() {
        return dimensionType.minY();
    }

    public int getMaxY() {
        return dimensionType.minY() + dimensionType.height() - 1;
    }

    /**
     * Fixed at 63 in every dimension, while Minecraft gives the nether a sea level of 32.
     */
    public int getSeaLevel() {
        return SURFACE_Y;
    }

    public boolean isOutsideBuildHeight(int y) {
        return y < getMinY() || y > getMaxY();
    }

    private static long key(int x, int y, int z) {
        return ((long) (x & 0x3FFFFFF) << 38) | ((long) (z & 0x3FFFFFF) << 12) | (y & 0xFFF);
    }

    public BlockState defaultBlockState(int x, int y, int z) {
        if (isOutsideBuildHeight(y) || y > SURFACE_Y) {
            return Blocks.AIR.defaultBlockState();
        }
        if (dimension == NETHER) {
            return Blocks.NETHERRACK.defaultBlockState();
        }
        if (dimension == END) {
            return Blocks.END_STONE.defaultBlockState();
        }
        return y == SURFACE_Y ? Blocks.GRASS_BLOCK.defaultBlockState() : Blocks.STONE.defaultBlockState();
    }

    public BlockState getBlockState(BlockPos pos) {
        BlockState state = blocks.get(key(pos.getX(), pos.getY(), pos.getZ()));
        return state != null ? state : defaultBlockState(pos.getX(), pos.getY(), pos.getZ());
    }

    /**
     * The flags argument is ignored, so no neighbour updates, block entity changes or client
     * updates happen, all of which Minecraft drives from these flags.
     */
    public boolean setBlock(BlockPos pos, BlockState state, int flags) {
        if (isOutsideBuildHeight(pos.getY())) {
            return false;
        }
        if (getBlockState(pos) == state) {
            return false;
        }
        long key = key(pos.getX(), pos.getY(), pos.getZ());
        if (state == defaultBlockState(pos.getX(), pos.getY(), pos.getZ())) {
            blocks.remove(key);
        } else {
            blocks.put(key, state);
        }
        return true;
    }

    public void forEachChangedBlock(java.util.function.BiConsumer<BlockPos, BlockState> action) {
        for (Map.Entry<Long, BlockState> entry : blocks.entrySet()) {
            long key = entry.getKey();
            int x = (int) (key >> 38);
            int z = (int) ((key << 26) >> 38);
            int y = (int) ((key << 52) >> 52);
            action.accept(new BlockPos(x, y, z), entry.getValue());
        }
    }

    public Map<String, Integer> countChangedBlocks(BlockPos center, int radius) {
        Map<String, Integer> counts = new TreeMap<>();
        for (int x = center.getX() - radius; x <= center.getX() + radius; x++) {
            for (int y = Math.max(getMinY(), center.getY() - radius); y <= Math.min(getMaxY(), center.getY() + radius); y++) {
                for (int z = center.getZ() - radius; z <= center.getZ() + radius; z++) {
                    BlockState state = blocks.get(key(x, y, z));
                    if (state != null) {
                        counts.merge(state.getBlock().id().toString(), 1, Integer::sum);
                    }
                }
            }
        }
        return counts;
    }

    public int getHeight(Heightmap.Types type, int x, int z) {
        for (int y = getMaxY(); y >= getMinY(); y--) {
            if (type.isOpaque().test(getBlockState(new BlockPos(x, y, z)))) {
                return y + 1;
            }
        }
        return getMinY();
    }

    public boolean canSeeSky(BlockPos pos) {
        return pos.getY() >= getHeight(Heightmap.Types.MOTION_BLOCKING, pos.getX(), pos.getZ());
    }

    /**
     * Biomes come from a fixed grid of 256-block cells, not from Minecraft's world generation, so
     * layouts differ from a real world.
     */
    public Holder<Biome> getBiome(BlockPos pos) {
        int cellX = Math.floorDiv(pos.getX(), BIOME_CELL_SIZE);
        int cellZ = Math.floorDiv(pos.getZ(), BIOME_CELL_SIZE);
        if (dimension == END && cellX == 0 && cellZ == 0) {
            return Biomes.holder(Biomes.THE_END);
        }
        List<ResourceKey<Biome>> cells = dimension == NETHER ? Biomes.NETHER_CELLS
                : dimension == END ? Biomes.END_CELLS : Biomes.OVERWORLD_CELLS;
        return Biomes.holder(cells.get(Math.floorMod(cellX * 3 + cellZ * 5, cells.size())));
    }

    public List<Entity> getEntities(Entity except, AABB box) {
        return getEntities(except, box, entity -> !entity.isSpectator());
    }

    public List<Entity> getEntities(Entity except, AABB box, Predicate<? super Entity> predicate) {
        List<Entity> result = new ArrayList<>();
        for (Entity entity : new ArrayList<>(entities)) {
            if (entity != except && !entity.isRemoved() && entity.getBoundingBox().intersects(box) && predicate.test(entity)) {
                result.add(entity);
            }
        }
        return result;
    }

    public <T extends Entity> List<T> getEntitiesOfClass(Class<T> type, AABB box, Predicate<? super T> predicate) {
        List<T> result = new ArrayList<>();
        for (Entity entity : new ArrayList<>(entities)) {
            if (type.isInstance(entity) && !entity.isRemoved() && entity.getBoundingBox().intersects(box)) {
                T cast = type.cast(entity);
                if (predicate.test(cast)) {
                    result.add(cast);
                }
            }
        }
        return result;
    }

    public List<Entity> entityList() {
        return entities;
    }

    public boolean addFreshEntity(Entity entity) {
        if (entities.contains(entity)) {
            return false;
        }
        entity.setLevel(this);
        entities.add(entity);
        if (this instanceof net.minecraft.server.level.ServerLevel serverLevel) {
            net.fabricmc.fabric.api.event.lifecycle.v1.ServerEntityEvents.ENTITY_LOAD.invoker().onLoad(entity, serverLevel);
        }
        return true;
    }

    public void removeEntity(Entity entity) {
        entities.remove(entity);
    }

    // An explosion: blocks within the radius break (unless NONE or unbreakable), entities within twice the radius are
    // hurt by the game's formula (no block shielding).
    public void explode(Entity source, double x, double y, double z, float radius, ExplosionInteraction interaction) {
        if (!(this instanceof net.minecraft.server.level.ServerLevel serverLevel)) {
            return;
        }
        // Breaking ignores blast resistance beyond the fixed list below and drops no items, unlike
        // Minecraft, which traces rays weakened by each block's resistance.
        if (interaction != ExplosionInteraction.NONE) {
            int r = (int) Math.ceil(radius);
            for (int dx = -r; dx <= r; dx++) {
                for (int dy = -r; dy <= r; dy++) {
                    for (int dz = -r; dz <= r; dz++) {
                        if (dx * dx + dy * dy + dz * dz > radius * radius) {
                            continue;
                        }
                        BlockPos pos = BlockPos.containing(x + dx, y + dy, z + dz);
                        BlockState state = getBlockState(pos);
                        if (state.isAir() || state.is(Blocks.BEDROCK) || state.is(Blocks.OBSIDIAN) || state.is(Blocks.END_PORTAL)
                                || state.is(Blocks.END_PORTAL_FRAME) || state.is(Blocks.BARRIER) || state.is(Blocks.WATER) || state.is(Blocks.LAVA)) {
                            continue;
                        }
                        setBlock(pos, Blocks.AIR.defaultBlockState(), 3);
                    }
                }
            }
        }
        double reach = radius * 2.0D;
        net.minecraft.world.phys.Vec3 center = new net.minecraft.world.phys.Vec3(x, y, z);
        for (Entity entity : getEntities(null, new AABB(center, center).inflate(reach))) {
            double distance = Math.sqrt(entity.distanceToSqr(center)) / reach;
            if (distance > 1.0D) {
                continue;
            }
            double impact = 1.0D - distance;
            float damage = (float) ((impact * impact + impact) / 2.0D * 7.0D * reach + 1.0D);
            entity.hurtServer(serverLevel, damageSources().explosion(source, source), damage);
        }
    }

    /**
     * Only two of Minecraft's interaction modes exist here; the block and mob explosion modes,
     * among others, are absent.
     */
    public enum ExplosionInteraction {
        NONE,
        TNT
    }

    // The server sends the sound to the players nearby; the transcript shows it once.
    public void playSound(Entity source, BlockPos pos, SoundEvent sound, SoundSource category, float volume, float pitch) {
        if (!isClientSide()) {
            standin.Transcript.println("[sound] " + sound + " at " + pos.getX() + " " + pos.getY() + " " + pos.getZ());
        }
    }

    public void playSound(Player source, BlockPos pos, SoundEvent sound, SoundSource category, float volume, float pitch) {
        playSound((Entity) source, pos, sound, category, volume, pitch);
    }

    public void playLocalSound(double x, double y, double z, SoundEvent sound, SoundSource category, float volume, float pitch, boolean distanceDelay) {
    }
}
