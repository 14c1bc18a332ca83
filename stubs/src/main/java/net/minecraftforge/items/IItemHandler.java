// Part of the stand-in for Minecraft/Forge/GeckoLib (see README): not Forge's code.
package net.minecraftforge.items;

import net.minecraft.world.item.ItemStack;

public interface IItemHandler {
    ItemStack getStackInSlot(int slot);

    // Returns what could not be inserted (EMPTY if all of it fits).
    ItemStack insertItem(int slot, ItemStack stack, boolean simulate);

    // Returns what was (or, simulating, would be) taken out.
    ItemStack extractItem(int slot, int amount, boolean simulate);

    int getSlotLimit(int slot);

    boolean isItemValid(int slot, ItemStack stack);
}
