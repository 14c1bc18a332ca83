// Part of the stand-in for Minecraft/Forge/GeckoLib (see README): not Mojang's code.
package net.minecraft.network.protocol;

/** A message for a listener of type T (the host delivers packets itself, in memory). */
public interface Packet<T> {
}
