// Part of the stand-in for Minecraft/Forge/GeckoLib (see README): not Mojang's code.
package net.minecraft.world.level.chunk;

/** A 16x16 column of the world, by chunk coordinates. */
public abstract class ChunkAccess {
    private final int chunkX;
    private final int chunkZ;

    protected ChunkAccess(int chunkX, int chunkZ) {
        this.chunkX = chunkX;
        this.chunkZ = chunkZ;
    }

    public int chunkX() {
        return chunkX;
    }

    public int chunkZ() {
        return chunkZ;
    }
}
