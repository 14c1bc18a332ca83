// Part of the stand-in for Minecraft/Forge/GeckoLib (see README): not Mojang's code.
package net.minecraft.world.entity.projectile;

import java.util.function.Predicate;

import javax.annotation.Nullable;

import net.minecraft.core.BlockPos;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.EntityHitResult;
import net.minecraft.world.phys.HitResult;
import net.minecraft.world.phys.Vec3;

/** The hit test of a projectile's step: blocks are any non-air block, entities their bounding boxes. */
public final class ProjectileUtil {
    /** How far from the step an entity's position may be for its box to reach it. */
    private static final double ENTITY_REACH = 4.0D;

    private ProjectileUtil() {
    }

    /**
     * Along the step from the entity's position to position + motion: the first entity the predicate
     * accepts whose box the step crosses before any non-air block, else that block, else a MISS.
     */
    public static HitResult m_278158_(Entity entity, Predicate<Entity> filter) {
        Level level = entity.m_9236_();
        Vec3 start = entity.m_20182_();
        Vec3 motion = entity.m_20184_();
        Vec3 end = start.m_82549_(motion);
        if (motion.lengthSqr() < 1.0E-7D) {
            return BlockHitResult.miss(end);
        }
        BlockHitResult blockHit = firstBlock(level, start, end);
        Vec3 limit = blockHit != null ? blockHit.m_82450_() : end;
        EntityHitResult entityHit = firstEntity(level, entity, start, limit, filter);
        if (entityHit != null) {
            return entityHit;
        }
        if (blockHit != null) {
            return blockHit;
        }
        return BlockHitResult.miss(end);
    }

    /** Walks the blocks the segment passes through, in order, from the one holding the start. */
    @Nullable
    private static BlockHitResult firstBlock(Level level, Vec3 start, Vec3 end) {
        double dx = end.f_82479_ - start.f_82479_;
        double dy = end.f_82480_ - start.f_82480_;
        double dz = end.f_82481_ - start.f_82481_;
        int x = (int) Math.floor(start.f_82479_);
        int y = (int) Math.floor(start.f_82480_);
        int z = (int) Math.floor(start.f_82481_);
        BlockPos pos = new BlockPos(x, y, z);
        if (!level.m_8055_(pos).m_60795_()) {
            return new BlockHitResult(start);
        }
        int stepX = (int) Math.signum(dx);
        int stepY = (int) Math.signum(dy);
        int stepZ = (int) Math.signum(dz);
        double deltaX = dx == 0 ? Double.MAX_VALUE : 1.0D / Math.abs(dx);
        double deltaY = dy == 0 ? Double.MAX_VALUE : 1.0D / Math.abs(dy);
        double deltaZ = dz == 0 ? Double.MAX_VALUE : 1.0D / Math.abs(dz);
        double maxX = firstBoundary(start.f_82479_, x, dx);
        double maxY = firstBoundary(start.f_82480_, y, dy);
        double maxZ = firstBoundary(start.f_82481_, z, dz);
        while (true) {
            double t;
            if (maxX <= maxY && maxX <= maxZ) {
                t = maxX;
                x += stepX;
                maxX += deltaX;
            } else if (maxY <= maxZ) {
                t = maxY;
                y += stepY;
                maxY += deltaY;
            } else {
                t = maxZ;
                z += stepZ;
                maxZ += deltaZ;
            }
            if (t > 1.0D) {
                return null;
            }
            pos = new BlockPos(x, y, z);
            if (!level.m_8055_(pos).m_60795_()) {
                Vec3 at = new Vec3(start.f_82479_ + dx * t, start.f_82480_ + dy * t, start.f_82481_ + dz * t);
                return new BlockHitResult(at);
            }
        }
    }

    /** The fraction of the step at which the coordinate first crosses a block boundary. */
    private static double firstBoundary(double from, int cell, double delta) {
        if (delta > 0) {
            return (cell + 1 - from) / delta;
        }
        if (delta < 0) {
            return (from - cell) / -delta;
        }
        return Double.MAX_VALUE;
    }

    @Nullable
    private static EntityHitResult firstEntity(Level level, Entity shooter, Vec3 start, Vec3 end,
                                               Predicate<Entity> filter) {
        AABB sweep = new AABB(start, end).m_82400_(ENTITY_REACH);
        Entity best = null;
        double bestT = Double.MAX_VALUE;
        for (Entity candidate : level.m_6443_(Entity.class, sweep, e -> e != shooter)) {
            if (!filter.test(candidate)) {
                continue;
            }
            double t = clip(candidate.getBoundingBox(), start, end);
            if (t >= 0.0D && t < bestT) {
                bestT = t;
                best = candidate;
            }
        }
        if (best == null) {
            return null;
        }
        Vec3 at = start.m_82549_(end.m_82546_(start).m_82490_(bestT));
        return new EntityHitResult(at);
    }

    /** The fraction of the segment where it enters the box (0 if it starts inside), or -1 if it misses it. */
    private static double clip(AABB box, Vec3 start, Vec3 end) {
        double[] from = {start.f_82479_, start.f_82480_, start.f_82481_};
        double[] delta = {end.f_82479_ - start.f_82479_, end.f_82480_ - start.f_82480_, end.f_82481_ - start.f_82481_};
        double[] min = {box.minX, box.minY, box.minZ};
        double[] max = {box.maxX, box.maxY, box.maxZ};
        double enter = 0.0D;
        double exit = 1.0D;
        for (int axis = 0; axis < 3; axis++) {
            if (Math.abs(delta[axis]) < 1.0E-12D) {
                if (from[axis] < min[axis] || from[axis] > max[axis]) {
                    return -1.0D;
                }
                continue;
            }
            double t1 = (min[axis] - from[axis]) / delta[axis];
            double t2 = (max[axis] - from[axis]) / delta[axis];
            enter = Math.max(enter, Math.min(t1, t2));
            exit = Math.min(exit, Math.max(t1, t2));
            if (enter > exit) {
                return -1.0D;
            }
        }
        return enter;
    }
}
