// Part of the stand-in for Minecraft/Forge/GeckoLib (see README): not Mojang's code.
package net.minecraft.world.level;

import net.minecraft.world.level.chunk.ChunkAccess;

public interface LevelReader extends BlockGetter {
    ChunkAccess m_6325_(int chunkX, int chunkZ);

    boolean m_7232_(int chunkX, int chunkZ);
}
