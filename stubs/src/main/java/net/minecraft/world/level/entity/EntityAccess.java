// Part of the stand-in for Minecraft/Forge/GeckoLib (see README): not Mojang's code.
package net.minecraft.world.level.entity;

import java.util.UUID;

import net.minecraft.core.BlockPos;

public interface EntityAccess {
    UUID m_20148_();

    BlockPos m_20183_();
}
