/*
 * Spreads the block removal of large explosions across server ticks. trigger runs the level's
 * explosion call with interaction NONE. Unless the caller asked for NONE or gave a power that is
 * not positive, it also queues a Job for that level, adds a chunk ticket at the job's center and
 * saves the level's whole queue. At the end of each tick, onServerTick shares a 250-block budget
 * among each level's jobs, and each job sweeps its sphere one horizontal layer at a time from
 * bottom to top. When a job finishes, its ticket is released and its CompletionAction runs.
 * onLevelLoad refills the queues from ExplosionQueueSavedData, and onServerStopping saves them.
 */
package com.example.missilemod.util;

import java.util.ArrayDeque;
import java.util.Comparator;
import java.util.Deque;
import java.util.Iterator;
import java.util.Map;
import java.util.WeakHashMap;

import javax.annotation.Nullable;

import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.TicketType;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.level.ChunkPos;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.event.level.LevelEvent;
import net.minecraftforge.event.server.ServerStoppingEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;

public final class ChunkedExplosionManager {

    /**
     * The budget is per level per tick. It counts only blocks that are checked for destruction;
     * skipped air and cells outside the radius do not spend it.
     */
    private static final int BLOCKS_PER_TICK = 250;
    /**
     * Caps how many blocks one job may spend per turn, so several queued jobs advance in rotation
     * instead of the first one running alone.
     */
    private static final int PER_JOB_SLICE = 16;
    /**
     * Limits how many air cells one processJob call may skip, so a sphere that is mostly air
     * cannot hold the tick in a scan that never spends any budget.
     */
    private static final int AIR_SCAN_CAP_PER_CALL = 4000;
    private static final int MAX_RADIUS = 80;

    /**
     * The weak keys let a level be garbage-collected even if its entry is left in the map.
     */
    private static final Map<ServerLevel, Deque<Job>> QUEUES = new WeakHashMap<>();

    private static final TicketType<ChunkPos> EXPLOSION_CHUNK_TICKET =
            TicketType.m_9465_("missilemod_explosion",
                    Comparator.comparingLong(ChunkPos::m_45588_), 0);
    private static final int EXPLOSION_CHUNK_TICKET_RADIUS = 3;

    private ChunkedExplosionManager() {}

    /**
     * Holds one explosion's fixed parameters and its progress. nextLayerY is the next y to build,
     * and layerCells holds the cells left in the current layer. Layers run from center.y - radius
     * up to center.y + radius inclusive.
     */
    static final class Job {
        final BlockPos center;
        final int radius;
        final double coreRadius;
        final float power;
        final boolean incendiary;
        final CompletionAction onComplete;

        int nextLayerY;
        Deque<BlockPos> layerCells = new ArrayDeque<>();

        Job(BlockPos center, int radius, double coreRadius, float power,
            boolean incendiary, CompletionAction onComplete) {
            this.center        = center;
            this.radius        = radius;
            this.coreRadius    = coreRadius;
            this.power         = power;
            this.incendiary    = incendiary;
            this.onComplete    = onComplete;
            this.nextLayerY    = center.m_123342_() - radius;
        }

        /**
         * Only nextLayerY is restored. layerCells starts empty, so the next advanceLayer call
         * builds the layer at that y.
         */
        static Job resume(BlockPos center, int radius, double coreRadius,
                          float power, boolean incendiary,
                          int nextLayerY, CompletionAction onComplete) {
            Job j = new Job(center, radius, coreRadius, power, incendiary, onComplete);
            j.nextLayerY = nextLayerY;
            return j;
        }

        /**
         * For example, with center y 64 and radius 10, the job counts as done once nextLayerY
         * reaches 75 and the last layer has been drained.
         */
        boolean isDone() {
            return layerCells.isEmpty() && nextLayerY > center.m_123342_() + radius;
        }

        /**
         * Returns false once the top layer is passed. Each true call replaces layerCells and
         * raises nextLayerY by one.
         */
        boolean advanceLayer() {
            if (nextLayerY > center.m_123342_() + radius) return false;
            layerCells = buildLayer(center, nextLayerY, radius);
            nextLayerY++;
            return true;
        }
    }

    public static void trigger(ServerLevel level, @Nullable Entity source,
                               double x, double y, double z,
                               float power, boolean incendiary,
                               Level.ExplosionInteraction interaction) {
        trigger(level, source, x, y, z, power, incendiary, interaction, CompletionAction.NONE);
    }

    public static void trigger(ServerLevel level, @Nullable Entity source,
                               double x, double y, double z,
                               float power, boolean incendiary,
                               Level.ExplosionInteraction interaction,
                               CompletionAction onComplete) {

        level.m_255391_(source, x, y, z, power, incendiary,
                Level.ExplosionInteraction.NONE);

        // The explosion call above still runs in this case, but no block job is queued, so the
        // completion action fires immediately.
        if (interaction == Level.ExplosionInteraction.NONE || power <= 0.0f) {
            onComplete.execute(level);
            return;
        }

        // The radius is power × 1.4 rounded, kept between 1 and 80. For example, power 4 gives
        // 5.6, which rounds to 6, and power 100 gives 140, which is capped at 80. The core is 55%
        // of the radius, so radius 6 gives a core of 3.3.
        final int   radius     = Math.min(MAX_RADIUS, Math.max(1, Math.round(power * 1.4f)));

        final double coreRadius = radius * 0.55;
        // Uses floor rather than a plain cast so negative coordinates round down: x = -0.5 gives
        // -1, not 0.
        BlockPos center = new BlockPos((int) Math.floor(x), (int) Math.floor(y), (int) Math.floor(z));
        Job job = new Job(center, radius, coreRadius, power, incendiary, onComplete);
        addJob(level, job);
        persist(level);
    }

    private static void addJob(ServerLevel level, Job job) {
        QUEUES.computeIfAbsent(level, l -> new ArrayDeque<>()).add(job);
        ChunkPos cp = new ChunkPos(job.center);
        level.m_7726_().m_8387_(EXPLOSION_CHUNK_TICKET, cp, EXPLOSION_CHUNK_TICKET_RADIUS, cp);
    }

    private static void persist(ServerLevel level) {
        Deque<Job> queue = QUEUES.get(level);
        if (queue == null) queue = new ArrayDeque<>();
        ExplosionQueueSavedData.get(level).replaceWith(queue);
    }

    private static Deque<BlockPos> buildLayer(BlockPos center, int y, int radius) {
        Deque<BlockPos> cells = new ArrayDeque<>();
        int   dy        = y - center.m_123342_();
        // The layer is the square around the sphere's circle at this y. horizR rounds up so no
        // edge block is missed, and processJob later drops the corner cells. For radius 10 and dy
        // 6, remaining is 64, horizR is 8, and the result is a 17×17 square of 289 cells.
        double remaining = (double) radius * radius - (double) dy * dy;
        if (remaining < 0.0) return cells;
        int horizR = (int) Math.ceil(Math.sqrt(remaining));
        int cx     = center.m_123341_();
        int cz     = center.m_123343_();
        for (int dx = -horizR; dx <= horizR; dx++) {
            for (int dz = -horizR; dz <= horizR; dz++) {
                cells.add(new BlockPos(cx + dx, y, cz + dz));
            }
        }
        return cells;
    }

    private static void destroyIfEligible(ServerLevel level, Job job,
                                          BlockPos pos, BlockState state, double dist) {
        float resistance = state.m_60734_().m_7325_();
        boolean destroy;

        // Inside the core, any block with resistance up to 600 breaks. Outside the core, the limit
        // falls off quadratically toward the rim. For example, with radius 6, core 3.3 and dist
        // 4.65, edgeProgress is 0.5 and falloff is 0.5, so at power 4 the limit is 4 × 0.25 × 2 =
        // 2.
        if (dist <= job.coreRadius) {
            destroy = resistance <= 600.0f;
        } else {
            double edgeProgress = (dist - job.coreRadius)
                    / (job.radius - job.coreRadius);
            float falloff = (float)(1.0 - edgeProgress);
            destroy = resistance <= job.power * falloff * falloff * 2.0f;
        }

        if (!destroy) return;

        level.m_7471_(pos, false);

        // For incendiary jobs, a random roll per broken block decides whether to try placing fire
        // above it. Fire is placed only where the block above is air.
        if (job.incendiary && level.f_46441_.m_188503_(4) == 0) {
            BlockPos above = pos.m_7494_();
            if (level.m_8055_(above).m_60795_()) {
                level.m_46597_(above, Blocks.f_50083_.m_49966_());
            }
        }
    }

    /**
     * Returns how many blocks were checked for destruction. It stops at sliceCap, after
     * AIR_SCAN_CAP_PER_CALL air cells, or when the job is done. When the current layer is empty,
     * the next layer is built inside the same loop.
     */
    private static int processJob(ServerLevel level, Job job, int sliceCap) {
        int consumed = 0;
        int airGuard = AIR_SCAN_CAP_PER_CALL;

        while (consumed < sliceCap && airGuard > 0 && !job.isDone()) {

            if (!job.layerCells.isEmpty()) {
                BlockPos pos = job.layerCells.poll();
                double dist  = Math.sqrt(pos.m_123331_(job.center));
                // Square corners beyond the sphere are dropped without spending budget or
                // airGuard. A layer made only of such cells still ends, because the deque drains.
                if (dist > job.radius) continue;

                BlockState state = level.m_8055_(pos);
                if (state.m_60795_()) { airGuard--; continue; }

                destroyIfEligible(level, job, pos, state, dist);
                consumed++;

            } else {
                if (!job.advanceLayer()) break;
            }
        }
        return consumed;
    }

    private static void releaseChunkTicket(ServerLevel level, Job job) {
        ChunkPos cp = new ChunkPos(job.center);
        level.m_7726_().m_8438_(EXPLOSION_CHUNK_TICKET, cp, EXPLOSION_CHUNK_TICKET_RADIUS, cp);
    }

    @SubscribeEvent
    public static void onServerTick(TickEvent.ServerTickEvent event) {
        // Work happens only in the END phase, so it runs once per tick.
        if (event.phase != TickEvent.Phase.END) return;

        Iterator<Map.Entry<ServerLevel, Deque<Job>>> levelIt = QUEUES.entrySet().iterator();

        while (levelIt.hasNext()) {
            var entry = levelIt.next();
            ServerLevel level = entry.getKey();
            Deque<Job>  jobs  = entry.getValue();
            boolean changed   = false;

            int budget = BLOCKS_PER_TICK;

            // Passes over the jobs repeat until the budget is spent, the queue is empty, or a full
            // pass makes no progress. No progress means no job consumed blocks or finished, for
            // example when every job stopped at its air cap.
            while (budget > 0 && !jobs.isEmpty()) {
                boolean progressed = false;
                Iterator<Job> jobIt = jobs.iterator();

                while (jobIt.hasNext() && budget > 0) {
                    Job job = jobIt.next();

                    // A job may already be done on arrival, for example one restored with
                    // nextLayerY above its top layer. It is finished without any processing.
                    if (job.isDone()) {
                        jobIt.remove();
                        releaseChunkTicket(level, job);
                        job.onComplete.execute(level);
                        changed = true;
                        continue;
                    }

                    int layerBefore = job.nextLayerY;
                    // Taking the minimum keeps the last job in a pass from overspending the
                    // remaining budget.
                    int slice       = Math.min(PER_JOB_SLICE, budget);
                    int consumed    = processJob(level, job, slice);
                    budget -= consumed;

                    // Saved data is rewritten only when a layer advances or a job finishes, not
                    // after every block.
                    if (job.nextLayerY != layerBefore) changed = true;

                    if (job.isDone()) {
                        jobIt.remove();
                        releaseChunkTicket(level, job);
                        job.onComplete.execute(level);
                        changed = true;
                        progressed = true;
                        continue;
                    }

                    if (consumed > 0) progressed = true;
                }

                if (!progressed) break;
            }

            if (changed) persist(level);

            // The entry is removed through the iterator, which avoids a
            // ConcurrentModificationException while the map is being walked.
            if (jobs.isEmpty()) {
                levelIt.remove();
            }
        }
    }

    @SubscribeEvent
    public static void onLevelLoad(LevelEvent.Load event) {
        if (!(event.getLevel() instanceof ServerLevel serverLevel)) return;

        ExplosionQueueSavedData data = ExplosionQueueSavedData.get(serverLevel);
        Deque<Job> restored = data.toLiveQueue();
        // Restored jobs are added after any already queued for this level. Each one gets its chunk
        // ticket again, since tickets are not restored with the saved data.
        if (restored.isEmpty()) return;

        Deque<Job> live = QUEUES.computeIfAbsent(serverLevel, l -> new ArrayDeque<>());
        for (Job job : restored) {
            live.add(job);
            ChunkPos cp = new ChunkPos(job.center);
            serverLevel.m_7726_().m_8387_(EXPLOSION_CHUNK_TICKET,
                    cp, EXPLOSION_CHUNK_TICKET_RADIUS, cp);
        }
    }

    @SubscribeEvent
    public static void onServerStopping(ServerStoppingEvent event) {
        for (var entry : QUEUES.entrySet()) {
            ServerLevel level = entry.getKey();
            Deque<Job> jobs   = entry.getValue();
            // Only non-empty queues are saved. QUEUES is then cleared, so jobs carry over only
            // through saved data.
            if (jobs.isEmpty()) continue;

            persist(level);

            level.m_8895_().m_78151_();
        }
        QUEUES.clear();
    }
}
