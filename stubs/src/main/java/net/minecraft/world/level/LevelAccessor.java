// Part of the stand-in for Minecraft/Forge/GeckoLib (see README): not Mojang's code.
package net.minecraft.world.level;

import javax.annotation.Nullable;

import net.minecraft.core.BlockPos;
import net.minecraft.core.particles.ParticleOptions;
import net.minecraft.server.MinecraftServer;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.level.chunk.ChunkSource;
import net.minecraft.world.level.gameevent.GameEvent;
import net.minecraft.world.phys.Vec3;

public interface LevelAccessor extends EntityGetter, LevelReader, LevelWriter {
    void m_7106_(ParticleOptions particle, double x, double y, double z, double xSpeed, double ySpeed, double zSpeed);

    @Nullable
    MinecraftServer m_7654_();

    ChunkSource m_7726_();

    void m_220400_(@Nullable Entity entity, GameEvent event, Vec3 position);

    /** The event at the centre of the block. */
    default void m_142346_(@Nullable Entity entity, GameEvent event, BlockPos pos) {
        m_220400_(entity, event, new Vec3(pos.m_123341_() + 0.5, pos.m_123342_() + 0.5, pos.m_123343_() + 0.5));
    }
}
