// Part of the stand-in for Minecraft/Forge/GeckoLib (see README): not Mojang's code.
package net.minecraft.world.level;

/** Marker for what can stand for an item (items, blocks). */
public interface ItemLike {
}
