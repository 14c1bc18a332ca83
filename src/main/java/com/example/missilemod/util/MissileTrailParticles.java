/*
 * Spawns a small particle trail behind a moving object on the server. It emits only on every
 * second tick and only while the object is moving. Each call places two particle types at one
 * point, 0.6 units back along the reversed velocity.
 */
package com.example.missilemod.util;

import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.phys.Vec3;

public final class MissileTrailParticles {
    private static final int TRAIL_INTERVAL = 2;
    private static final int PARTICLE_COUNT = 1;
    private static final double BACK_OFFSET = 0.6;

    private MissileTrailParticles() {
    }

    public static void spawnTrail(ServerLevel level, Vec3 position, Vec3 velocity, int tickCount) {
        // With TRAIL_INTERVAL 2, ticks 0, 2 and 4 emit, while odd ticks (including negative ones
        // such as -1, whose remainder is -1) return early.
        if (tickCount % TRAIL_INTERVAL != 0) {
            return;
        }
        double speed = velocity.m_82553_();
        // Near-zero speed skips the trail, which also keeps the next line from dividing by almost
        // nothing.
        if (speed < 0.0001) {
            return;
        }
        // unit vector pointing opposite to the direction of travel
        Vec3 back = velocity.m_82490_(-1.0 / speed);
        // For example, velocity (0, 0, 2) gives back (0, 0, -1), so the spawn point is position
        // with z lowered by 0.6.
        double x = position.f_82479_ + back.f_82479_ * BACK_OFFSET;
        double y = position.f_82480_ + back.f_82480_ * BACK_OFFSET;
        double z = position.f_82481_ + back.f_82481_ * BACK_OFFSET;
        level.m_8767_(ParticleTypes.f_123744_, x, y, z, PARTICLE_COUNT, 0.02, 0.02, 0.02, 0.005);
        level.m_8767_(ParticleTypes.f_123762_, x, y, z, PARTICLE_COUNT, 0.02, 0.02, 0.02, 0.005);
    }
}
