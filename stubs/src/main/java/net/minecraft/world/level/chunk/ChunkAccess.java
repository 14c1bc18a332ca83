// Part of the stand-in for Minecraft/Forge/GeckoLib (see README): not Mojang's code.
package net.minecraft.world.level.chunk;

/** A 16x16 column of the world (the level keeps each by its chunk coordinates). */
public abstract class ChunkAccess {
}
