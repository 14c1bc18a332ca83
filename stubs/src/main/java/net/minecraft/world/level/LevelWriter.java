// Part of the stand-in for Minecraft/Forge/GeckoLib (see README): not Mojang's code.
package net.minecraft.world.level;

import net.minecraft.core.BlockPos;
import net.minecraft.world.entity.Entity;

public interface LevelWriter {
    boolean m_7471_(BlockPos pos, boolean isMoving);

    default boolean m_7967_(Entity entity) {
        return false;
    }
}
