package com.example.missilemod.util;

import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Deque;
import java.util.List;

import net.minecraft.core.BlockPos;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.ListTag;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.level.saveddata.SavedData;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Persists the chunked-explosion queue across server restarts.
 *
 * <p>Each {@link ChunkedExplosionManager.Job} is stored by its geometry and
 * the layer to resume from (see {@link PersistentJob}), and is rebuilt through
 * {@code Job.resume} when the queue is restored.
 */
public class ExplosionQueueSavedData extends SavedData {

    private static final Logger LOGGER = LoggerFactory.getLogger("missilemod");
    /**
     * Queued jobs are saved under this name. Changing it leaves jobs saved under the old name
     * unloaded.
     */
    public static final String ID = "missilemod_explosion_queue";

    /** Serialized job records, kept in the same iteration order as the live deque. */
    final List<PersistentJob> jobs = new ArrayList<>();

    // ── Getter ─────────────────────────────────────────────────────────────────

    public static ExplosionQueueSavedData get(ServerLevel level) {
        return level.m_8895_().m_164861_(
                ExplosionQueueSavedData::load,
                ExplosionQueueSavedData::new,
                ID);
    }

    // ── NBT load ───────────────────────────────────────────────────────────────

    public static ExplosionQueueSavedData load(CompoundTag tag) {
        ExplosionQueueSavedData data = new ExplosionQueueSavedData();
        ListTag list = tag.m_128437_("Jobs", 10);  // 10 = TAG_COMPOUND

        for (int i = 0; i < list.size(); i++) {
            try {
                // A skipped entry is dropped, and the surviving jobs keep their relative order.
                data.jobs.add(PersistentJob.fromNbt(list.m_128728_(i)));
            } catch (Exception e) {
                // Corrupted entry — skip and log rather than losing the whole queue
                LOGGER.warn("[missilemod] Entree de job d'explosion corrompue ignoree "
                        + "(index {} sur {}) : {}", i, list.size(), e.toString());
            }
        }
        return data;
    }

    // ── NBT save ───────────────────────────────────────────────────────────────

    @Override
    public CompoundTag m_7176_(CompoundTag tag) {
        ListTag list = new ListTag();
        for (PersistentJob job : jobs) {
            list.add(job.toNbt());
        }
        tag.m_128365_("Jobs", list);
        return tag;
    }

    // ── Bulk sync from live manager ────────────────────────────────────────────

    /** Replace all stored jobs with a fresh snapshot of the live queue. */
    public void replaceWith(Deque<ChunkedExplosionManager.Job> liveJobs) {
        // Full replacement, not a merge: the stored list always equals the last snapshot, and is
        // empty once the live queue has drained.
        jobs.clear();
        for (ChunkedExplosionManager.Job job : liveJobs) {
            jobs.add(PersistentJob.fromJob(job));
        }
        // Runs on every call, even when the snapshot equals what was already stored.
        m_77762_();
    }

    // ── Persistent record ──────────────────────────────────────────────────────

    /**
     * Explosion parameters (geometry + layer to resume from) of a queued
     * {@link ChunkedExplosionManager.Job}.
     */
    public static final class PersistentJob {

        final BlockPos center;
        final int radius;
        final double coreRadius;
        final float power;
        final boolean incendiary;

        /**
         * Layer Y to resume from: one below the live job's {@code nextLayerY},
         * clamped to the bottom of the explosion, so the layer in progress is
         * processed again.
         */
        final int nextLayerY;

        /** Action run when the job completes; {@link CompletionAction#NONE} when absent from NBT. */
        final CompletionAction onComplete;

        PersistentJob(BlockPos center, int radius, double coreRadius,
                      float power, boolean incendiary, int nextLayerY,
                      CompletionAction onComplete) {
            this.center = center;
            this.radius = radius;
            this.coreRadius = coreRadius;
            this.power = power;
            this.incendiary = incendiary;
            this.nextLayerY = nextLayerY;
            this.onComplete = onComplete;
        }

        /** Captures a live {@link ChunkedExplosionManager.Job}'s parameters. */
        static PersistentJob fromJob(ChunkedExplosionManager.Job job) {
            // Example: center height 64 and radius 10 give bottom 54. nextLayerY 60 resumes at 59,
            // and nextLayerY 54 stays at 54.
            int bottom = job.center.m_123342_() - job.radius;
            // Step back one layer, but never below the bottom of the explosion.
            int resumeLayerY = Math.max(bottom, job.nextLayerY - 1);
            return new PersistentJob(job.center, job.radius, job.coreRadius,
                    job.power, job.incendiary, resumeLayerY, job.onComplete);
        }

        /** Rebuilds a live {@link ChunkedExplosionManager.Job} from the stored parameters. */
        ChunkedExplosionManager.Job toJob() {
            // nextLayerY already holds the stepped-back layer from fromJob, so it is passed on
            // unchanged.
            return ChunkedExplosionManager.Job.resume(
                center, radius, coreRadius, power, incendiary, nextLayerY, onComplete);
        }

        CompoundTag toNbt() {
            CompoundTag tag = new CompoundTag();
            // Written in the order fromNbt passes to the BlockPos constructor. Both sides must
            // change together.
            tag.m_128385_("Center", new int[]{ center.m_123341_(),
                                             center.m_123342_(),
                                             center.m_123343_() });
            tag.m_128405_("Radius", radius);
            tag.m_128347_("CoreRadius", coreRadius);
            tag.m_128350_("Power", power);
            tag.m_128379_("Incendiary", incendiary);
            tag.m_128405_("NextLayerY", nextLayerY);
            tag.m_128365_("OnComplete", onComplete.toNbt());
            return tag;
        }

        static PersistentJob fromNbt(CompoundTag tag) {
            // A Center array shorter than three values makes this indexing throw. load then skips
            // the whole job.
            int[] c = tag.m_128465_("Center");
            BlockPos center = new BlockPos(c[0], c[1], c[2]);
            // A missing OnComplete entry falls back to NONE.
            CompletionAction onComplete = tag.m_128441_("OnComplete")
                ? CompletionAction.fromNbt(tag.m_128469_("OnComplete"))
                : CompletionAction.NONE;
            return new PersistentJob(
                center,
                tag.m_128451_("Radius"),
                tag.m_128459_("CoreRadius"),
                tag.m_128457_("Power"),
                tag.m_128471_("Incendiary"),
                tag.m_128451_("NextLayerY"),
                onComplete);
        }
    }

    /** Rebuilds the live queue from the stored jobs, in stored order. */
    public Deque<ChunkedExplosionManager.Job> toLiveQueue() {
        // ArrayDeque rejects null, so a null from toJob would make add throw.
        Deque<ChunkedExplosionManager.Job> queue = new ArrayDeque<>();
        for (PersistentJob p : jobs) {
            queue.add(p.toJob());
        }
        return queue;
    }
}
