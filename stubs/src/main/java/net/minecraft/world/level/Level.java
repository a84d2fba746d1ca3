// Stand-in for Minecraft's level (one dimension of the world): entities, sparse block states,
// stored block light, game time and weather. No terrain, no physics, no light engine.
package net.minecraft.world.level;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.function.Predicate;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Holder;
import net.minecraft.core.particles.ParticleOptions;
import net.minecraft.resources.Identifier;
import net.minecraft.resources.ResourceKey;
import net.minecraft.tags.BiomeTags;
import net.minecraft.tags.TagKey;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.biome.Biome;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.entity.TickingBlockEntity;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.chunk.ChunkAccess;
import net.minecraft.world.level.chunk.LevelChunk;
import net.minecraft.world.level.chunk.status.ChunkStatus;
import net.minecraft.world.level.dimension.DimensionType;
import net.minecraft.world.level.entity.EntityTypeTest;
import net.minecraft.world.phys.AABB;

public abstract class Level {
    private static final Identifier DIMENSION_REGISTRY = Identifier.withDefaultNamespace("dimension");

    public static final ResourceKey<Level> OVERWORLD = ResourceKey.create(DIMENSION_REGISTRY, Identifier.withDefaultNamespace("overworld"));
    public static final ResourceKey<Level> NETHER = ResourceKey.create(DIMENSION_REGISTRY, Identifier.withDefaultNamespace("the_nether"));
    public static final ResourceKey<Level> END = ResourceKey.create(DIMENSION_REGISTRY, Identifier.withDefaultNamespace("the_end"));

    /** The world border's distance from the origin, in blocks. */
    public static final int MAX_LEVEL_SIZE = 30_000_000;

    /** Chunks within this many chunks (square radius) of a player in the level are loaded. */
    public static final int LOAD_RADIUS = 10;

    private final ResourceKey<Level> dimension;
    private final DimensionType dimensionType;
    private final Holder<Biome> biome;
    private final State state;

    /** A level with its own, empty world state. */
    protected Level(ResourceKey<Level> dimension) {
        this.dimension = dimension;
        this.dimensionType = new DimensionType(dimension == OVERWORLD);
        this.biome = biomeOf(dimension);
        this.state = new State(this);
    }

    /** A view of the same world state as {@code shared} (the client level of a server level). */
    protected Level(Level shared) {
        this.dimension = shared.dimension;
        this.dimensionType = shared.dimensionType;
        this.biome = shared.biome;
        this.state = shared.state;
    }

    private static Holder<Biome> biomeOf(ResourceKey<Level> dimension) {
        if (dimension == NETHER) {
            return new Holder.Direct<>(Set.of(BiomeTags.IS_NETHER));
        }
        return new Holder.Direct<>(Set.<TagKey<Biome>>of());
    }

    /** Everything a level and its client view share. */
    private static final class State {
        final Level owner;
        final Map<UUID, Entity> entities = new LinkedHashMap<>();
        final List<Player> players = new ArrayList<>();
        final Map<ChunkPos, LevelChunk> chunks = new HashMap<>();
        final Map<BlockPos, Integer> blockLight = new HashMap<>();
        final List<TickingBlockEntity> blockEntityTickers = new ArrayList<>();
        long gameTime;
        long dayTime;
        boolean raining;
        BlockPos spawn = new BlockPos(0, 64, 0);

        State(Level owner) {
            this.owner = owner;
        }
    }

    public ResourceKey<Level> dimension() {
        return dimension;
    }

    public DimensionType dimensionType() {
        return dimensionType;
    }

    public long getGameTime() {
        return state.gameTime;
    }

    /** Host: one more tick of game time (and of the time of day). */
    public void advanceGameTime() {
        state.gameTime++;
        state.dayTime++;
    }

    /** The time of day in ticks: a day is 24000, the first 12000 of them daylight. */
    public long getDayTime() {
        return state.dayTime;
    }

    /** Host: sets the time of day. */
    public void setDayTime(long dayTime) {
        state.dayTime = dayTime;
    }

    /** Whether it is daylight: a dimension with a sky in the first half of its day. */
    public boolean isBrightOutside() {
        return dimensionType.hasSkyLight() && Math.floorMod(state.dayTime, 24000L) < 12000L;
    }

    public boolean isRaining() {
        return state.raining;
    }

    /** Host: sets the weather. */
    public void setRaining(boolean raining) {
        state.raining = raining;
    }

    public RespawnData getRespawnData() {
        return new RespawnData(state.spawn);
    }

    /** Where players of this level respawn. */
    public record RespawnData(BlockPos pos) {
    }

    /** One biome fills each dimension; the nether's is tagged {@code is_nether}. */
    public Holder<Biome> getBiome(BlockPos pos) {
        return biome;
    }

    // ---- blocks and light ----

    public BlockState getBlockState(BlockPos pos) {
        LevelChunk chunk = state.chunks.get(new ChunkPos(pos.getX() >> 4, pos.getZ() >> 4));
        return chunk == null ? Blocks.AIR.defaultBlockState() : chunk.getBlockState(pos);
    }

    /** Host: places the block state (air removes it). */
    public boolean setBlockAndUpdate(BlockPos pos, BlockState blockState) {
        return getChunk(pos.getX() >> 4, pos.getZ() >> 4).setBlockState(pos, blockState) != blockState;
    }

    /** Host: stores the block light at the position (0 to 15). */
    public void setBlockLight(BlockPos pos, int light) {
        if (light <= 0) state.blockLight.remove(pos);
        else state.blockLight.put(pos, Math.min(15, light));
    }

    /** Stored block light; sky light is 15 where the dimension has a sky, else 0. */
    public int getBrightness(LightLayer layer, BlockPos pos) {
        if (layer == LightLayer.SKY) return dimensionType.hasSkyLight() ? 15 : 0;
        return state.blockLight.getOrDefault(pos, 0);
    }

    /** Shows a particle; only a client level has any to show. */
    public void addParticle(ParticleOptions options, boolean overrideLimiter, boolean alwaysShow,
                            double x, double y, double z, double xSpeed, double ySpeed, double zSpeed) {
    }

    /** Host: puts a block entity into its chunk; it ticks with the level while its chunk is loaded. */
    public void setBlockEntity(BlockEntity blockEntity) {
        blockEntity.setLevel(state.owner);
        BlockPos pos = blockEntity.getBlockPos();
        state.blockEntityTickers.add(getChunk(pos.getX() >> 4, pos.getZ() >> 4).addBlockEntity(blockEntity));
    }

    /** The tickers of the block entities, in the order they were added. */
    protected List<TickingBlockEntity> blockEntityTickers() {
        return state.blockEntityTickers;
    }

    // ---- chunks ----

    /** The chunk, created empty on first use. */
    public LevelChunk getChunk(int chunkX, int chunkZ) {
        return state.chunks.computeIfAbsent(new ChunkPos(chunkX, chunkZ),
                key -> new LevelChunk(new ChunkPos(chunkX, chunkZ)));
    }

    /** The chunk if it is loaded (or {@code require} is set), else null. */
    public ChunkAccess getChunk(int chunkX, int chunkZ, ChunkStatus status, boolean require) {
        return require || isChunkLoaded(chunkX, chunkZ) ? getChunk(chunkX, chunkZ) : null;
    }

    /** Whether the block's chunk is loaded: within {@link #LOAD_RADIUS} chunks of a player of this level. */
    public boolean isLoaded(BlockPos pos) {
        if (Math.abs(pos.getX()) >= MAX_LEVEL_SIZE || Math.abs(pos.getZ()) >= MAX_LEVEL_SIZE) return false;
        return isChunkLoaded(pos.getX() >> 4, pos.getZ() >> 4);
    }

    private boolean isChunkLoaded(int chunkX, int chunkZ) {
        for (Player player : state.players) {
            BlockPos at = player.blockPosition();
            if (Math.abs((at.getX() >> 4) - chunkX) <= LOAD_RADIUS && Math.abs((at.getZ() >> 4) - chunkZ) <= LOAD_RADIUS) {
                return true;
            }
        }
        return false;
    }

    /** The loaded chunks, each once. */
    protected List<LevelChunk> loadedChunks() {
        Set<LevelChunk> loaded = new LinkedHashSet<>();
        for (Player player : state.players) {
            BlockPos at = player.blockPosition();
            for (int x = (at.getX() >> 4) - LOAD_RADIUS; x <= (at.getX() >> 4) + LOAD_RADIUS; x++) {
                for (int z = (at.getZ() >> 4) - LOAD_RADIUS; z <= (at.getZ() >> 4) + LOAD_RADIUS; z++) {
                    loaded.add(getChunk(x, z));
                }
            }
        }
        return new ArrayList<>(loaded);
    }

    // ---- entities ----

    /** Adds the entity; false when an entity with its UUID is already here. */
    protected boolean addEntity(Entity entity) {
        if (state.entities.containsKey(entity.getUUID())) return false;
        state.entities.put(entity.getUUID(), entity);
        if (entity instanceof Player player) state.players.add(player);
        return true;
    }

    /** Called by {@link Entity#remove}: the entity leaves the level. */
    public void onEntityRemoved(Entity entity) {
        if (state.entities.get(entity.getUUID()) == entity) {
            state.entities.remove(entity.getUUID());
            state.players.remove(entity);
        }
    }

    /** The entity with that UUID in this level, or null. */
    public Entity getEntity(UUID uuid) {
        return uuid == null ? null : state.entities.get(uuid);
    }

    /** A snapshot of every entity in this level, in the order they were added. */
    public Collection<Entity> getAllEntities() {
        return new ArrayList<>(state.entities.values());
    }

    /** The players in this level. */
    protected List<Player> playersInLevel() {
        return new ArrayList<>(state.players);
    }

    public <T extends Entity> List<T> getEntitiesOfClass(Class<T> type, AABB box) {
        return getEntitiesOfClass(type, box, entity -> true);
    }

    public <T extends Entity> List<T> getEntitiesOfClass(Class<T> type, AABB box, Predicate<? super T> predicate) {
        List<T> found = new ArrayList<>();
        for (Entity entity : getAllEntities()) {
            if (type.isInstance(entity) && !entity.isRemoved() && entity.getBoundingBox().intersects(box)) {
                T typed = type.cast(entity);
                if (predicate.test(typed)) found.add(typed);
            }
        }
        return found;
    }

    public <T extends Entity> List<T> getEntities(EntityTypeTest<Entity, T> test, AABB box, Predicate<? super T> predicate) {
        List<T> found = new ArrayList<>();
        for (Entity entity : getAllEntities()) {
            if (entity.isRemoved() || !entity.getBoundingBox().intersects(box)) continue;
            T typed = test.tryCast(entity);
            if (typed != null && predicate.test(typed)) found.add(typed);
        }
        return found;
    }
}
