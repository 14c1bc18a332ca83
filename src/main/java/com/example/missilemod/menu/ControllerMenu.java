/*
 * Backs the controller screen, which has no item slots. Energy travels through a two-value
 * ContainerData: on the server it reads the block entity live, and on the client it reads cached
 * fields that sync writes through m_8050_. The comm key, the pending key and the pending ticks
 * skip this sync and come straight from whichever block entity the current side resolved,
 * returning defaults when it is null.
 */
package com.example.missilemod.menu;

import com.example.missilemod.blockentity.ControllerBlockEntity;
import com.example.missilemod.init.ModMenuTypes;

import net.minecraft.core.BlockPos;
import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.inventory.AbstractContainerMenu;
import net.minecraft.world.inventory.ContainerData;
import net.minecraft.world.item.ItemStack;

public class ControllerMenu extends AbstractContainerMenu {

    public static final int INV_TOP_REL = 172;

    public static final int HOTBAR_TOP_REL = 230;

    public static final int INV_LEFT_REL = 31;

    private final BlockPos controllerPos;
    private final ControllerBlockEntity blockEntity;
    private final boolean isServerSide;
    
    /**
     * These are client-side copies filled by sync. Until the first update arrives they read 0 and
     * 20000.
     */
    private int cachedEnergy = 0;
    private int cachedMaxEnergy = 20000;
    
    private final ContainerData data = new ContainerData() {
        @Override
        public int m_6413_(int index) {
            // The server branch returns live values so that sync can detect changes; a client, or
            // a server with no block entity, falls back to the cache.
            if (isServerSide && blockEntity != null) {
                return switch (index) {
                    case 0 -> blockEntity.getEnergyStored();
                    case 1 -> blockEntity.getMaxEnergyStored();
                    default -> 0;
                };
            } else {
                return switch (index) {
                    case 0 -> cachedEnergy;
                    case 1 -> cachedMaxEnergy;
                    default -> 0;
                };
            }
        }

        @Override
        public void m_8050_(int index, int value) {
            // Only indices 0 and 1 are stored, and other indices are ignored.
            if (index == 0) cachedEnergy = value;
            else if (index == 1) cachedMaxEnergy = value;
        }

        @Override
        public int m_6499_() {
            // The count of 2 must match the indices handled above; otherwise sync would skip or
            // over-read values.
            return 2;
        }
    };

    public ControllerMenu(int windowId, Inventory playerInv, FriendlyByteBuf extraData) {
        // Reads the controller position from the buffer that arrives with the open-menu packet.
        this(windowId, playerInv, extraData.m_130135_());
    }

    public ControllerMenu(int windowId, Inventory playerInv, BlockPos pos) {
        super(ModMenuTypes.CONTROLLER_MENU.get(), windowId);
        this.controllerPos = pos;
        this.blockEntity = (ControllerBlockEntity) playerInv.f_35978_.m_9236_().m_7702_(pos);
        // Decided once from the level's client flag, this value chooses which branch the data
        // getter takes.
        this.isServerSide = !playerInv.f_35978_.m_9236_().f_46443_;
        
        this.m_38884_(this.data);
    }

    public BlockPos getControllerPos() {
        return controllerPos;
    }

    public int getEnergyStored() {
        return this.data.m_6413_(0);
    }
    
    public int getMaxEnergy() {
        // Clamped to at least 1, so a reported maximum of 0 reads as 1.
        return Math.max(1, this.data.m_6413_(1));
    }
    
    public String getCommKey() {
        return blockEntity != null ? blockEntity.getCommKey() : "";
    }
    
    public String getPendingKey() {
        return blockEntity != null ? blockEntity.getPendingKey() : "";
    }
    
    public int getPendingTicksRemaining() {
        return blockEntity != null ? blockEntity.getPendingTicksRemaining() : 0;
    }
    
    public boolean isConnectPending() {
        // A null block entity yields 0 ticks, so no connection counts as pending.
        return getPendingTicksRemaining() > 0;
    }

    @Override
    public boolean m_6875_(Player player) {
        return this.blockEntity != null && !this.blockEntity.m_58901_();
    }

    @Override
    public ItemStack m_7648_(Player player, int index) {
        // With no slots there is nothing to transfer, so shift-click always returns empty.
        return ItemStack.f_41583_;
    }
}
