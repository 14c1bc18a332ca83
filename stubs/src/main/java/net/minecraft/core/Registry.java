// Part of the stand-in for Minecraft/Forge/GeckoLib (see README): not Mojang's code.
package net.minecraft.core;

/** Stands for a registry in registry keys (ResourceKey<Registry<X>>); Forge's registries hold the entries. */
public interface Registry<T> {
}
