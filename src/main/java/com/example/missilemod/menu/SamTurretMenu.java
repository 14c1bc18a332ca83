/*
 * Backs the SAM turret screen. It has a ten-value synced ContainerData, one ammo slot from the
 * turret's item handler, and the player's 36 inventory slots. The getters read fixed data indices.
 * Shift-click sends ammo-slot items to the player and sends player items to the ammo slot first,
 * falling back to moving within the inventory.
 */
package com.example.missilemod.menu;

import com.example.missilemod.blockentity.SamTurretBlockEntity;
import com.example.missilemod.init.ModMenuTypes;

import net.minecraft.core.BlockPos;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.inventory.AbstractContainerMenu;
import net.minecraft.world.inventory.ContainerData;
import net.minecraft.world.inventory.SimpleContainerData;
import net.minecraft.world.inventory.Slot;
import net.minecraft.world.item.ItemStack;
import net.minecraftforge.items.SlotItemHandler;

public class SamTurretMenu extends AbstractContainerMenu {

    public final SamTurretBlockEntity blockEntity;
    private final ContainerData data;

    public SamTurretMenu(int windowId, Inventory inv, BlockPos pos) {
        // Client path: a fresh ten-entry data array starts at zero. The cast block entity must be
        // non-null, because the next constructor reads its ammo handler.
        this(windowId, inv, (SamTurretBlockEntity) inv.f_35978_.m_9236_().m_7702_(pos), new SimpleContainerData(10));
    }

    public SamTurretMenu(int windowId, Inventory inv, SamTurretBlockEntity be, ContainerData data) {
        super(ModMenuTypes.SAM_TURRET_MENU.get(), windowId);
        this.blockEntity = be;
        this.data = data;
        this.m_38884_(data);

        // Ammo Slot (0)
        this.m_38897_(new SlotItemHandler(be.getAmmoHandler(), 0, 80, 28));

        // Player Inventory
        for (int row = 0; row < 3; ++row) {
            for (int col = 0; col < 9; ++col) {
                this.m_38897_(new Slot(inv, col + row * 9 + 9, 8 + col * 18, 160 + row * 18));
            }
        }

        for (int col = 0; col < 9; ++col) {
            this.m_38897_(new Slot(inv, col, 8 + col * 18, 218));
        }
    }

    /**
     * Indices 0-7 and 9 are read, and index 8 has no getter here. The radar coordinates sit at
     * 4-6, and the flags at 3, 7 and 9 mean true only when equal to 1.
     */
    public int getSamTier() { return this.data.m_6413_(0); }
    public int getEnergyStored() { return this.data.m_6413_(1); }
    public int getMaxEnergy() { return this.data.m_6413_(2); }
    public boolean hasLinkedRadar() { return this.data.m_6413_(3) == 1; }
    public int getRadarX() { return this.data.m_6413_(4); }
    public int getRadarY() { return this.data.m_6413_(5); }
    public int getRadarZ() { return this.data.m_6413_(6); }
    public boolean isReady() { return this.data.m_6413_(7) == 1; }
    public boolean isEnabled() { return this.data.m_6413_(9) == 1; }

    public String getCommKey() { return this.blockEntity != null ? this.blockEntity.getCommKey() : ""; }

    @Override
    public ItemStack m_7648_(Player player, int index) {
        ItemStack result = ItemStack.f_41583_;
        Slot slot = this.f_38839_.get(index);

        if (slot != null && slot.m_6657_()) {
            ItemStack slotStack = slot.m_7993_();
            result = slotStack.m_41777_();

            int ammoSlotIndex = 0; // 弹药槽是容器的第0个槽
            int playerInvStart = 1; // 后面跟着玩家的包里（0-35）
            int playerInvEnd = this.f_38839_.size();

            // Moving out of the ammo slot tries player slots 1 to the end, filling from the last
            // slot backwards.
            if (index == ammoSlotIndex) {
                // 从发射塔里拿出来往背包放
                if (!this.m_38903_(slotStack, playerInvStart, playerInvEnd, true)) {
                    return ItemStack.f_41583_;
                }
            } else {
                // 点击玩家包里的东西
                // 先尝试移动到发射塔的弹药槽
                if (!this.m_38903_(slotStack, ammoSlotIndex, ammoSlotIndex + 1, false)) {
                    // 如果发射塔满了，或者不允许放，那就在玩家包里狗刨
                    if (!(this.m_38903_(slotStack, index + 1, playerInvEnd, true) | this.m_38903_(slotStack, playerInvStart, index, true))) {
                        return ItemStack.f_41583_;
                    }
                }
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
        // The menu closes once the turret block entity is removed.
        return this.blockEntity != null && !this.blockEntity.m_58901_();
    }
}
