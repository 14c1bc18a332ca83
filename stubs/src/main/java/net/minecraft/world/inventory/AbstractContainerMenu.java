// Part of the stand-in for Minecraft/Forge/GeckoLib (see README): not Mojang's code.
package net.minecraft.world.inventory;

import java.util.ArrayList;
import java.util.List;

import javax.annotation.Nullable;

import net.minecraft.core.NonNullList;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;

/** A menu: its slots and data slots, on the server and (built from the extra data) on the client. */
public abstract class AbstractContainerMenu {
    /** slots */
    public final NonNullList<Slot> f_38839_ = NonNullList.create();
    @Nullable
    private final MenuType<?> menuType;
    private final List<ContainerData> dataSlots = new ArrayList<>();

    protected AbstractContainerMenu(@Nullable MenuType<?> menuType, int containerId) {
        this.menuType = menuType;
    }

    @Nullable
    public MenuType<?> getType() {
        return menuType;
    }

    public abstract boolean m_6875_(Player player);

    public abstract ItemStack m_7648_(Player player, int index);

    protected Slot m_38897_(Slot slot) {
        f_38839_.add(slot);
        return slot;
    }

    protected void m_38884_(ContainerData data) {
        dataSlots.add(data);
    }

    /** Host: as the container sync does, this (client) menu takes copies of the source's (server menu's) slot items and its data slot values. */
    public void syncFrom(AbstractContainerMenu source) {
        for (int i = 0; i < Math.min(f_38839_.size(), source.f_38839_.size()); i++) {
            f_38839_.get(i).m_5852_(source.f_38839_.get(i).m_7993_().m_41777_());
        }
        for (int i = 0; i < Math.min(dataSlots.size(), source.dataSlots.size()); i++) {
            ContainerData from = source.dataSlots.get(i);
            ContainerData to = dataSlots.get(i);
            for (int j = 0; j < Math.min(from.m_6499_(), to.m_6499_()); j++) {
                to.m_8050_(j, from.m_6413_(j));
            }
        }
    }

    /**
     * Moves the stack into the slots from start (inclusive) to end (exclusive), backwards if reverse:
     * first onto stacks of the same item and tag, then into empty slots that accept it, each up to the
     * slot's limit. The stack shrinks by what moved; true if anything did.
     */
    protected boolean m_38903_(ItemStack stack, int start, int end, boolean reverse) {
        boolean moved = false;
        if (stack.getMaxStackSize() > 1) {
            for (int n = 0; n < end - start && !stack.m_41619_(); n++) {
                Slot slot = f_38839_.get(reverse ? end - 1 - n : start + n);
                ItemStack there = slot.m_7993_();
                if (there != stack && !there.m_41619_() && ItemStack.isSameItemSameTags(stack, there)) {
                    int max = slot.m_5866_(there);
                    int amount = Math.min(max - there.m_41613_(), stack.m_41613_());
                    if (amount > 0) {
                        there.grow(amount);
                        stack.m_41774_(amount);
                        slot.m_6654_();
                        moved = true;
                    }
                }
            }
        }
        for (int n = 0; n < end - start && !stack.m_41619_(); n++) {
            Slot slot = f_38839_.get(reverse ? end - 1 - n : start + n);
            if (!slot.m_7993_().m_41619_() || !slot.m_5857_(stack)) {
                continue;
            }
            int amount = Math.min(slot.m_5866_(stack), stack.m_41613_());
            if (amount > 0) {
                slot.m_5852_(stack.m_41620_(amount));
                moved = true;
            }
        }
        return moved;
    }
}
