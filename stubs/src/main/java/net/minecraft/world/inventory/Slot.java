// Part of the stand-in for Minecraft/Forge/GeckoLib (see README): not Mojang's code.
package net.minecraft.world.inventory;

import javax.annotation.Nullable;

import net.minecraft.world.Container;
import net.minecraft.world.item.ItemStack;

/**
 * A menu slot showing one slot of a container (its place in the panel is not kept). Every accessor may be
 * overridden (Forge's SlotItemHandler backs it with an item handler and passes no container).
 */
public class Slot {
    @Nullable
    public final Container container;
    private final int slot;

    public Slot(@Nullable Container container, int slot, int x, int y) {
        this.container = container;
        this.slot = slot;
    }

    public ItemStack m_7993_() {
        return container == null ? ItemStack.f_41583_ : container.getItem(slot);
    }

    public boolean m_6657_() {
        return !m_7993_().m_41619_();
    }

    public void m_5852_(ItemStack stack) {
        if (container != null) {
            container.setItem(slot, stack);
        }
        m_6654_();
    }

    public void m_6654_() {
        if (container != null) {
            container.setChanged();
        }
    }

    /** Whether the stack may be put here (any by default). */
    public boolean m_5857_(ItemStack stack) {
        return true;
    }

    public int m_6641_() {
        return container == null ? 64 : container.getMaxStackSize();
    }

    /** How many of this stack the slot holds at most. */
    public int m_5866_(ItemStack stack) {
        return Math.min(m_6641_(), stack.getMaxStackSize());
    }
}
