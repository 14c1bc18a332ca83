// Part of the stand-in for Minecraft/Forge/GeckoLib (see README): not Mojang's code.
package net.minecraft.world.entity.player;

import net.minecraft.core.NonNullList;
import net.minecraft.world.Container;
import net.minecraft.world.item.ItemStack;

/** The player's 36 slots (0-8 the hotbar), the selected hotbar slot and the offhand slot. */
public class Inventory implements Container {
    public static final int SIZE = 36;

    /** items */
    public final NonNullList<ItemStack> f_35974_ = NonNullList.withSize(SIZE, ItemStack.f_41583_);
    /** player */
    public final Player f_35978_;
    /** The offhand slot (not part of the container's 36 numbered slots). */
    public final NonNullList<ItemStack> offhand = NonNullList.withSize(1, ItemStack.f_41583_);
    /** The selected hotbar slot: the main hand. */
    public int selected;

    public Inventory(Player player) {
        this.f_35978_ = player;
    }

    public ItemStack getSelected() {
        return f_35974_.get(selected);
    }

    /**
     * Puts the stack in: first onto stacks of the same item and tag up to the max stack size, then
     * into empty slots. The stack given shrinks by what went in; true when all of it did.
     */
    public boolean m_36054_(ItemStack stack) {
        if (stack.m_41619_()) {
            return false;
        }
        int max = Math.min(getMaxStackSize(), stack.getMaxStackSize());
        for (int i = 0; i < SIZE && !stack.m_41619_(); i++) {
            ItemStack there = f_35974_.get(i);
            if (!there.m_41619_() && there.m_41613_() < max && ItemStack.isSameItemSameTags(there, stack)) {
                int moved = Math.min(max - there.m_41613_(), stack.m_41613_());
                there.grow(moved);
                stack.m_41774_(moved);
            }
        }
        for (int i = 0; i < SIZE && !stack.m_41619_(); i++) {
            if (f_35974_.get(i).m_41619_()) {
                f_35974_.set(i, stack.m_41620_(max));
            }
        }
        return stack.m_41619_();
    }

    @Override
    public ItemStack getItem(int slot) {
        return slot >= 0 && slot < SIZE ? f_35974_.get(slot) : ItemStack.f_41583_;
    }

    @Override
    public void setItem(int slot, ItemStack stack) {
        f_35974_.set(slot, stack);
    }
}
