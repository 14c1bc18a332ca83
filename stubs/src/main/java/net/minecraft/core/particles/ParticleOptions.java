// Part of the stand-in for Minecraft/Forge/GeckoLib (see README): not Mojang's code.
package net.minecraft.core.particles;

/** A particle to spawn; the level records what was spawned. */
public interface ParticleOptions {
}
