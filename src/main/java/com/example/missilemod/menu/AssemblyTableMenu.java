/*
 * Backs the assembly table screen, which has no item slots of its own. The menu keeps the table's
 * block entity and a six-value ContainerData that is registered for client sync, and its getters
 * read fixed indices from that data. The only slots are the player's 36 inventory slots, so
 * shift-click just moves stacks between the main inventory and the hotbar. The menu stays usable
 * while the block entity exists and has not been removed.
 */
package com.example.missilemod.menu;

import com.example.missilemod.blockentity.AssemblyTableBlockEntity;
import com.example.missilemod.init.ModMenuTypes;

import net.minecraft.core.BlockPos;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.inventory.AbstractContainerMenu;
import net.minecraft.world.inventory.ContainerData;
import net.minecraft.world.inventory.SimpleContainerData;
import net.minecraft.world.inventory.Slot;
import net.minecraft.world.item.ItemStack;

public class AssemblyTableMenu extends AbstractContainerMenu {
    public final AssemblyTableBlockEntity blockEntity;
    private final ContainerData data;

    public AssemblyTableMenu(int windowId, Inventory playerInventory, BlockPos pos) {
        // Client-side constructor: it looks up the block entity at pos in the player's level and
        // casts it. A lookup with nothing there gives null, and a block entity of another type
        // throws ClassCastException. The fresh six-entry SimpleContainerData starts at zero and is
        // filled by server sync.
        this(windowId, playerInventory, (AssemblyTableBlockEntity) playerInventory.f_35978_.m_9236_().m_7702_(pos), new SimpleContainerData(6));
    }

    public AssemblyTableMenu(int windowId, Inventory inv, AssemblyTableBlockEntity be, ContainerData data) {
        super(ModMenuTypes.ASSEMBLY_TABLE_MENU.get(), windowId);
        this.blockEntity = be;
        this.data = data;
        // Registering the data makes its values sync to the client; if this were skipped, the
        // client getters would stay at zero.
        this.m_38884_(data);

        // Player Inventory
        int x = 8;
        int y = 160;
        this.layoutPlayerInventorySlots(inv, x, y);
    }

    /**
     * The order matters to m_7648_: inventory indices 9-35 become menu slots 0-26 and hotbar
     * indices 0-8 become menu slots 27-35. For example, row 1, col 2 uses inventory index 2+9+9=20
     * at (x+36, y+18). The hotbar sits at y+58, which is three 18-pixel rows plus a 4-pixel gap.
     */
    private void layoutPlayerInventorySlots(Inventory inv, int x, int y) {
        // Main Inventory
        for (int row = 0; row < 3; ++row)
            for (int col = 0; col < 9; ++col)
                this.m_38897_(new Slot(inv, col + row * 9 + 9, x + col * 18, y + row * 18));
        // Hotbar
        for (int col = 0; col < 9; ++col)
            this.m_38897_(new Slot(inv, col, x + col * 18, y + 58));
    }

    /**
     * Indices 0-2 hold the selected tier, warhead and propulsion, and index 3 is a flag that means
     * craftable only when it equals 1.
     */
    public int getSelectedTier() { return this.data.m_6413_(0); }
    public int getSelectedWarhead() { return this.data.m_6413_(1); }
    public int getSelectedPropulsion() { return this.data.m_6413_(2); }
    public boolean canCraft() { return this.data.m_6413_(3) == 1; }
    
    /**
     * Indices 4 and 5 are the block-type selection and its craftable flag, read the same way as
     * above.
     */
    public int getSelectedBlockType() { return this.data.m_6413_(4); }
    public boolean canCraftBlock() { return this.data.m_6413_(5) == 1; }

    @Override
    public ItemStack m_7648_(Player player, int index) {
        ItemStack result = ItemStack.f_41583_;
        Slot slot = this.f_38839_.get(index);
        
        if (slot != null && slot.m_6657_()) {
            ItemStack slotStack = slot.m_7993_();
            result = slotStack.m_41777_();
            
            // Player Inventory is slots 0-26, Hotbar is 27-35
            // Tile Entity has no slots
            // So we just swap between Player Inventory and Hotbar
            
            int playerInvStart = 0;
            int playerInvEnd = 27;
            int hotbarEnd = 36;
            
            // Index 5 (main inventory) tries hotbar slots 27-35, and index 30 (hotbar) tries slots
            // 0-26. Returning empty when nothing moved ends the shift-click loop.
            if (index < playerInvEnd) {
                // Move to Hotbar
                if (!this.m_38903_(slotStack, playerInvEnd, hotbarEnd, false)) {
                    return ItemStack.f_41583_;
                }
            } else {
                // Move to Player Inventory
                if (!this.m_38903_(slotStack, playerInvStart, playerInvEnd, false)) {
                    return ItemStack.f_41583_;
                }
            }
            
            // A fully moved stack leaves the slot explicitly emptied; a partial move only marks
            // the slot changed.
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
        // A null block entity, such as one from a failed client lookup, makes the menu invalid at
        // once.
        return this.blockEntity != null && !this.blockEntity.m_58901_();
    }
}
