// Part of the stand-in for Minecraft/Forge/GeckoLib (see README): not Forge's code.
package net.minecraftforge.items;

import net.minecraft.world.item.ItemStack;

// A handler whose slots can be overwritten, as a menu slot does.
public interface IItemHandlerModifiable extends IItemHandler {
    void setStackInSlot(int slot, ItemStack stack);
}
