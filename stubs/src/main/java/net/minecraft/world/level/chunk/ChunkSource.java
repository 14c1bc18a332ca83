// Part of the stand-in for Minecraft/Forge/GeckoLib (see README): not Mojang's code.
package net.minecraft.world.level.chunk;

import javax.annotation.Nullable;

import net.minecraft.world.level.Level;

/** Gives a level's chunks; asked to load, it creates the chunk when absent. */
public class ChunkSource {
    protected final Level level;

    public ChunkSource(Level level) {
        this.level = level;
    }

    @Nullable
    public LevelChunk m_62227_(int chunkX, int chunkZ, boolean load) {
        return load ? level.m_6325_(chunkX, chunkZ) : level.getChunkIfExists(chunkX, chunkZ);
    }
}
