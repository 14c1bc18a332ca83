// Part of the stand-in for Minecraft/Forge/GeckoLib (see README): not Mojang's code.
package net.minecraft.network.syncher;

/** A kind of synched value; copy gives the value the other side receives. */
public interface EntityDataSerializer<T> {
    T copy(T value);
}
