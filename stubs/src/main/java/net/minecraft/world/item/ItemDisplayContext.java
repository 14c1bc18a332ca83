// Part of the stand-in for Minecraft/Forge/GeckoLib (see README): not Mojang's code.
package net.minecraft.world.item;

/** Where an item is being drawn. */
public enum ItemDisplayContext {
    GUI
}
