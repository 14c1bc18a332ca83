// Part of the stand-in for Minecraft/Forge/GeckoLib (see README): not Mojang's code.
package net.minecraft.world;

import net.minecraft.world.item.ItemStack;

/** Numbered item slots a menu Slot can be backed by (the player's Inventory). Host names. */
public interface Container {
    ItemStack getItem(int slot);

    void setItem(int slot, ItemStack stack);

    default int getMaxStackSize() {
        return 64;
    }

    default void setChanged() {
    }
}
