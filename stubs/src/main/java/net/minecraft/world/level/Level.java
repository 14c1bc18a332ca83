// Part of the stand-in for Minecraft/Forge/GeckoLib (see README): not Mojang's code.
package net.minecraft.world.level;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.function.Predicate;

import javax.annotation.Nullable;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.core.particles.ParticleOptions;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.resources.ResourceKey;
import net.minecraft.server.MinecraftServer;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.sounds.SoundSource;
import net.minecraft.util.RandomSource;
import net.minecraft.world.damagesource.DamageSources;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.EntityBlock;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.entity.BlockEntityTicker;
import net.minecraft.world.level.block.entity.BlockEntityType;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.chunk.ChunkSource;
import net.minecraft.world.level.chunk.LevelChunk;
import net.minecraft.world.level.gameevent.GameEvent;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.Vec3;

/**
 * A world: block states by position (air elsewhere) kept in chunks, block entities, entities.
 * Sounds, particles, game events, explosions and block updates are recorded in the public lists.
 */
public abstract class Level implements LevelAccessor, SignalGetter {
    public static final int MIN_Y = -64;
    public static final int MAX_Y = 320;

    public final RandomSource f_46441_ = RandomSource.m_216327_();
    public final boolean f_46443_;

    private final ResourceKey<Level> dimension;
    private final Map<Long, LevelChunk> chunks = new LinkedHashMap<>();
    private final List<Entity> entities = new ArrayList<>();
    private ChunkSource plainChunkSource;
    private DamageSources damageSources;

    public final List<SoundPlay> sounds = new ArrayList<>();
    public final List<ParticleSpawn> particles = new ArrayList<>();
    public final List<GameEventRecord> gameEvents = new ArrayList<>();
    public final List<Explosion> explosions = new ArrayList<>();
    public final List<BlockUpdate> blockUpdates = new ArrayList<>();

    protected Level(ResourceKey<Level> dimension, boolean isClientSide) {
        this.dimension = dimension;
        this.f_46443_ = isClientSide;
    }

    public enum ExplosionInteraction {
        NONE,
        MOB,
        TNT
    }

    /** A sound played at a position (local: m_7785_, heard only on this side). */
    public record SoundPlay(@Nullable Player player, double x, double y, double z, SoundEvent sound,
                            SoundSource source, float volume, float pitch, boolean local) {
    }

    /** Particles: for m_7106_ one particle with its speed in dx/dy/dz; for sendParticles count, spread and speed. */
    public record ParticleSpawn(ParticleOptions particle, double x, double y, double z, int count,
                                double dx, double dy, double dz, double speed) {
    }

    public record GameEventRecord(@Nullable Entity entity, GameEvent event, Vec3 position) {
    }

    public record BlockUpdate(BlockPos pos, BlockState oldState, BlockState newState, int flags) {
    }

    public ResourceKey<Level> m_46472_() {
        return dimension;
    }

    // ---- blocks ----

    @Override
    public int m_141937_() {
        return MIN_Y;
    }

    @Override
    public int m_151558_() {
        return MAX_Y;
    }

    public boolean isOutsideBuildHeight(BlockPos pos) {
        return pos.m_123342_() < m_141937_() || pos.m_123342_() >= m_151558_();
    }

    @Override
    public BlockState m_8055_(BlockPos pos) {
        LevelChunk chunk = getChunkIfExists(pos.m_123341_() >> 4, pos.m_123343_() >> 4);
        return chunk == null ? Blocks.f_50016_.m_49966_() : chunk.stateAt(pos);
    }

    @Override
    @Nullable
    public BlockEntity m_7702_(BlockPos pos) {
        LevelChunk chunk = getChunkIfExists(pos.m_123341_() >> 4, pos.m_123343_() >> 4);
        if (chunk == null) {
            return null;
        }
        BlockEntity be = chunk.m_62954_().get(pos);
        return be == null || be.m_58901_() ? null : be;
    }

    public boolean m_46597_(BlockPos pos, BlockState state) {
        return changeBlock(pos, state, true);
    }

    @Override
    public boolean m_7471_(BlockPos pos, boolean isMoving) {
        return changeBlock(pos, Blocks.f_50016_.m_49966_(), true);
    }

    /**
     * Sets the block at pos. On the server the old block's m_6810_ runs; a block entity of another
     * block is removed; an EntityBlock gets its new block entity (level set, onLoad); then the new
     * block's m_6807_, a recorded block update and, if asked, m_6861_ on the six neighbours.
     */
    public boolean changeBlock(BlockPos pos, BlockState state, boolean updateNeighbours) {
        if (isOutsideBuildHeight(pos)) {
            return false;
        }
        pos = pos.m_7949_();
        BlockState old = m_8055_(pos);
        if (old == state) {
            return false;
        }
        LevelChunk chunk = m_6325_(pos.m_123341_() >> 4, pos.m_123343_() >> 4);
        chunk.setStateAt(pos, state);
        Block oldBlock = old.m_60734_();
        Block newBlock = state.m_60734_();
        if (!f_46443_) {
            oldBlock.m_6810_(old, this, pos, state, false);
        }
        if (oldBlock != newBlock) {
            removeBlockEntityAt(pos);
        }
        if (newBlock instanceof EntityBlock entityBlock) {
            BlockEntity existing = chunk.m_62954_().get(pos);
            if (existing == null || existing.m_58901_()) {
                BlockEntity created = entityBlock.m_142194_(pos, state);
                if (created != null) {
                    addBlockEntity(created);
                }
            } else {
                existing.updateBlockState(state);
            }
        }
        if (!f_46443_) {
            newBlock.m_6807_(state, this, pos, old, false);
            if (m_8055_(pos) != state) {
                return true; // m_6807_ changed the block again; that change made its own updates
            }
        }
        m_7260_(pos, old, state, 3);
        if (updateNeighbours && !f_46443_) {
            m_46672_(pos, newBlock);
        }
        return true;
    }

    /**
     * Puts a saved block back without any game logic: its block entity (if any) is created,
     * loaded from the saved tag (m_142466_), given this level and onLoad.
     */
    public void restoreBlock(BlockPos pos, BlockState state, @Nullable CompoundTag blockEntityTag) {
        pos = pos.m_7949_();
        LevelChunk chunk = m_6325_(pos.m_123341_() >> 4, pos.m_123343_() >> 4);
        removeBlockEntityAt(pos);
        chunk.setStateAt(pos, state);
        if (state.m_60734_() instanceof EntityBlock entityBlock) {
            BlockEntity be = entityBlock.m_142194_(pos, state);
            if (be != null) {
                if (blockEntityTag != null) {
                    be.m_142466_(blockEntityTag);
                }
                addBlockEntity(be);
            }
        }
    }

    /** Puts a block entity at its position (replacing any other), sets its level and calls onLoad. */
    public void addBlockEntity(BlockEntity be) {
        BlockPos pos = be.m_58899_().m_7949_();
        LevelChunk chunk = m_6325_(pos.m_123341_() >> 4, pos.m_123343_() >> 4);
        BlockEntity previous = chunk.m_62954_().put(pos, be);
        if (previous != null && previous != be) {
            previous.m_7651_();
        }
        be.m_142339_(this);
        be.onLoad();
    }

    /** Removes the block entity at pos; it is told m_7651_ (which invalidates its capabilities). */
    public void removeBlockEntityAt(BlockPos pos) {
        LevelChunk chunk = getChunkIfExists(pos.m_123341_() >> 4, pos.m_123343_() >> 4);
        if (chunk == null) {
            return;
        }
        BlockEntity be = chunk.m_62954_().remove(pos);
        if (be != null) {
            be.m_7651_();
        }
    }

    public void m_46672_(BlockPos pos, Block block) {
        for (Direction dir : Direction.values()) {
            BlockPos neighbour = pos.m_121945_(dir);
            BlockState state = m_8055_(neighbour);
            state.m_60734_().m_6861_(state, this, neighbour, block, pos, false);
        }
    }

    public void m_7260_(BlockPos pos, BlockState oldState, BlockState newState, int flags) {
        blockUpdates.add(new BlockUpdate(pos.m_7949_(), oldState, newState, flags));
    }

    // ---- chunks ----

    private static long chunkKey(int chunkX, int chunkZ) {
        return (chunkX & 0xFFFFFFFFL) | ((chunkZ & 0xFFFFFFFFL) << 32);
    }

    /** The chunk, created empty when absent. */
    @Override
    public LevelChunk m_6325_(int chunkX, int chunkZ) {
        return chunks.computeIfAbsent(chunkKey(chunkX, chunkZ), k -> new LevelChunk());
    }

    @Override
    public boolean m_7232_(int chunkX, int chunkZ) {
        return chunks.containsKey(chunkKey(chunkX, chunkZ));
    }

    @Nullable
    public LevelChunk getChunkIfExists(int chunkX, int chunkZ) {
        return chunks.get(chunkKey(chunkX, chunkZ));
    }

    public Collection<LevelChunk> loadedChunks() {
        return Collections.unmodifiableCollection(chunks.values());
    }

    @Override
    public ChunkSource m_7726_() {
        if (plainChunkSource == null) {
            plainChunkSource = new ChunkSource(this);
        }
        return plainChunkSource;
    }

    // ---- entities ----

    /** Adds an entity to this level (no checks). */
    public void addEntity(Entity entity) {
        entities.add(entity);
    }

    /** All entities, removed ones included until the next tickEntities. */
    public List<Entity> entities() {
        return Collections.unmodifiableList(entities);
    }

    @Nullable
    public Entity findEntity(UUID id) {
        for (Entity entity : entities) {
            if (!entity.m_213877_() && id.equals(entity.m_20148_())) {
                return entity;
            }
        }
        return null;
    }

    @Override
    public <T extends Entity> List<T> m_6443_(Class<T> type, AABB box, Predicate<? super T> filter) {
        List<T> found = new ArrayList<>();
        for (Entity entity : entities) {
            if (!entity.m_213877_() && type.isInstance(entity) && inside(box, entity)) {
                T typed = type.cast(entity);
                if (filter.test(typed)) {
                    found.add(typed);
                }
            }
        }
        return found;
    }

    /** An entity is in a box when its bounding box overlaps it. */
    private static boolean inside(AABB box, Entity entity) {
        return box.intersects(entity.getBoundingBox());
    }

    // ---- ticking ----

    /** Runs each block entity's ticker, as its block's m_142354_ gives it for this side. */
    public void tickBlockEntities() {
        List<BlockEntity> all = new ArrayList<>();
        for (LevelChunk chunk : new ArrayList<>(chunks.values())) {
            all.addAll(chunk.m_62954_().values());
        }
        for (BlockEntity be : all) {
            if (!be.m_58901_() && be.m_58900_().m_60734_() instanceof EntityBlock entityBlock) {
                tickBlockEntity(entityBlock, be);
            }
        }
    }

    @SuppressWarnings("unchecked")
    private <T extends BlockEntity> void tickBlockEntity(EntityBlock block, T be) {
        BlockState state = be.m_58900_();
        BlockEntityTicker<T> ticker = block.m_142354_(this, state, (BlockEntityType<T>) be.blockEntityType());
        if (ticker != null) {
            ticker.tick(this, be.m_58899_(), state, be);
        }
    }

    /** Ticks every entity that is not removed, then drops the removed ones. */
    public void tickEntities() {
        for (Entity entity : new ArrayList<>(entities)) {
            if (!entity.m_213877_()) {
                entity.m_8119_();
            }
        }
        entities.removeIf(Entity::m_213877_);
    }

    // ---- recorded effects ----

    public void m_6263_(@Nullable Player player, double x, double y, double z, SoundEvent sound, SoundSource source,
                        float volume, float pitch) {
        sounds.add(new SoundPlay(player, x, y, z, sound, source, volume, pitch, false));
    }

    public void m_7785_(double x, double y, double z, SoundEvent sound, SoundSource source, float volume, float pitch,
                        boolean distanceDelay) {
        sounds.add(new SoundPlay(null, x, y, z, sound, source, volume, pitch, true));
    }

    @Override
    public void m_7106_(ParticleOptions particle, double x, double y, double z, double xSpeed, double ySpeed,
                        double zSpeed) {
        particles.add(new ParticleSpawn(particle, x, y, z, 1, xSpeed, ySpeed, zSpeed, 0.0));
    }

    @Override
    public void m_220400_(@Nullable Entity entity, GameEvent event, Vec3 position) {
        gameEvents.add(new GameEventRecord(entity, event, position));
    }

    public Explosion m_254849_(@Nullable Entity source, double x, double y, double z, float radius,
                               ExplosionInteraction interaction) {
        return m_255391_(source, x, y, z, radius, false, interaction);
    }

    /** Recorded, not produced: no block or entity is touched. */
    public Explosion m_255391_(@Nullable Entity source, double x, double y, double z, float radius, boolean fire,
                               ExplosionInteraction interaction) {
        Explosion explosion = new Explosion(this, source, x, y, z, radius, fire, interaction);
        explosions.add(explosion);
        return explosion;
    }

    public DamageSources m_269111_() {
        if (damageSources == null) {
            damageSources = new DamageSources();
        }
        return damageSources;
    }

    @Override
    @Nullable
    public MinecraftServer m_7654_() {
        return null;
    }
}
