/*
 * Backs the launcher base screen. It has a six-value synced ContainerData for target coordinates,
 * energy and a missile flag, plus the player's 36 inventory slots. Shift-click moves a stack to
 * any other player slot. The comm key comes directly from the block entity, and validity depends
 * on that block entity still existing.
 */
package com.example.missilemod.menu;

import com.example.missilemod.blockentity.LauncherBaseBlockEntity;
import com.example.missilemod.init.ModMenuTypes;

import net.minecraft.core.BlockPos;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.inventory.AbstractContainerMenu;
import net.minecraft.world.inventory.ContainerData;
import net.minecraft.world.inventory.SimpleContainerData;
import net.minecraft.world.inventory.Slot;
import net.minecraft.world.item.ItemStack;

public class LauncherBaseMenu extends AbstractContainerMenu {
    public final LauncherBaseBlockEntity blockEntity;
    private final ContainerData data;

    public LauncherBaseMenu(int windowId, Inventory playerInventory, BlockPos pos) {
        // Client path: a fresh six-entry data array starts at zero, and the block entity comes
        // from a position lookup that may give null.
        this(windowId, playerInventory, (LauncherBaseBlockEntity) playerInventory.f_35978_.m_9236_().m_7702_(pos), new SimpleContainerData(6));
    }

    public LauncherBaseMenu(int windowId, Inventory inv, LauncherBaseBlockEntity be, ContainerData data) {
        super(ModMenuTypes.LAUNCHER_BASE_MENU.get(), windowId);
        this.blockEntity = be;
        this.data = data;
        this.m_38884_(data);

        // Player Inventory
        for (int row = 0; row < 3; ++row) {
            for (int col = 0; col < 9; ++col) {
                this.m_38897_(new Slot(inv, col + row * 9 + 9, 9 + col * 18, 143 + row * 18));
            }
        }

        for (int col = 0; col < 9; ++col) {
            this.m_38897_(new Slot(inv, col, 9 + col * 18, 201));
        }
    }

    /**
     * Indices 0-2 hold the target X/Y/Z, 3 and 4 hold the stored and maximum energy, and 5 is a
     * missile flag equal to 1 when loaded.
     */
    public int getTargetX() { return this.data.m_6413_(0); }
    public int getTargetY() { return this.data.m_6413_(1); }
    public int getTargetZ() { return this.data.m_6413_(2); }
    public int getEnergyStored() { return this.data.m_6413_(3); }
    public int getMaxEnergy() { return this.data.m_6413_(4); }
    public boolean hasMissile() { return this.data.m_6413_(5) == 1; }
    public String getCommKey() { return blockEntity != null ? blockEntity.getCommKey() : ""; }

    @Override
    public ItemStack m_7648_(Player player, int index) {
        ItemStack result = ItemStack.f_41583_;
        Slot slot = this.f_38839_.get(index);
        if (slot != null && slot.m_6657_()) {
            ItemStack slotStack = slot.m_7993_();
            result = slotStack.m_41777_();
            // The non-short-circuit | makes both moves run: first the slots after index, then
            // those before, each filled from the end. For example, index 3 tries slots 4-35 and
            // then 0-2. The result is empty only when neither move placed anything.
            if (!(this.m_38903_(slotStack, index + 1, this.f_38839_.size(), true) | this.m_38903_(slotStack, 0, index, true))) {
                return ItemStack.f_41583_;
            }
            if (slotStack.m_41619_()) {
                slot.m_5852_(ItemStack.f_41583_);
            } else {
                slot.m_6654_();
            }
        }
        return result;
    }

    @Override
    public boolean m_6875_(Player player) {
        return this.blockEntity != null && !this.blockEntity.m_58901_();
    }
}
