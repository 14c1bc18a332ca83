/*
 * Backs the radar screen. It uses a 55-value synced data array and nine hotbar slots. Index 0 is
 * the alarm flag, 1 the tracked count, 2-3 the nearest offsets, 4-5 energy and 6 the nearest tier.
 * Indices 7-30 hold eight tracked targets as (tier, x, z) triples, and 31-54 hold eight SAM
 * entries as (flag, x, z). Offsets are stored with RADAR_RANGE added so they stay non-negative,
 * and the getters subtract it. The buffer constructor can open without a block entity as a remote
 * view, which then stays valid.
 */
package com.example.missilemod.menu;

import com.example.missilemod.blockentity.RadarBlockEntity;
import com.example.missilemod.init.ModMenuTypes;

import net.minecraft.core.BlockPos;
import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.inventory.AbstractContainerMenu;
import net.minecraft.world.inventory.ContainerData;
import net.minecraft.world.inventory.SimpleContainerData;
import net.minecraft.world.inventory.Slot;
import net.minecraft.world.item.ItemStack;

public class RadarMenu extends AbstractContainerMenu {
    public final RadarBlockEntity blockEntity;
    private final BlockPos menuPos;
    private final ContainerData data;
    private final String menuCommKey;
    private final boolean remoteView;

    /**
     * Coordinate offsets are stored shifted by this value: a stored 0 reads as -1000 and a stored
     * 2000 as +1000.
     */
    public static final int RADAR_RANGE = 1000;
    public static final int MAX_TRACKED = 8;
    private static final int TRACKED_BASE_INDEX = 7;
    private static final int SLOTS_PER_TRACKED = 3;
    
    public static final int MAX_TRACKED_SAM = 8;
    /**
     * Works out to 7 + 8*3 = 31, the first index after the tracked triples. The SAM block then
     * ends at 31+24=55, the size of the data array.
     */
    public static final int SAM_BASE_INDEX = TRACKED_BASE_INDEX + (MAX_TRACKED * SLOTS_PER_TRACKED);
    private static final int SLOTS_PER_SAM = 3;

    public static final int HOTBAR_TOP_REL = 222;
    public static final int INV_LEFT_REL = 9;

    public RadarMenu(int windowId, Inventory playerInventory, FriendlyByteBuf buf) {
        super(ModMenuTypes.RADAR_MENU.get(), windowId);
        BlockPos pos = buf.m_130135_();
        // The comm key is optional in the buffer and is read only if bytes remain after the
        // position.
        String commKey = buf.readableBytes() > 0 ? buf.m_130277_() : "";
        this.menuPos = pos;
        this.menuCommKey = commKey != null ? commKey : "";
        this.blockEntity = (RadarBlockEntity) playerInventory.f_35978_.m_9236_().m_7702_(pos);
        this.data = new SimpleContainerData(55);
        // When no radar block entity is found at the position on this side, the menu becomes a
        // remote view and skips the validity check.
        this.remoteView = (blockEntity == null);
        this.m_38884_(data);
        addHotbarSlots(playerInventory);
    }

    public RadarMenu(int windowId, Inventory playerInventory, RadarBlockEntity radarBlockEntity, ContainerData containerData) {
        super(ModMenuTypes.RADAR_MENU.get(), windowId);
        this.blockEntity = radarBlockEntity;
        // Without a block entity, the position falls back to the origin and the key to the empty
        // string.
        this.menuPos = radarBlockEntity != null ? radarBlockEntity.m_58899_() : BlockPos.f_121853_;
        this.menuCommKey = radarBlockEntity != null ? radarBlockEntity.getCommKey() : "";
        this.data = containerData;
        this.remoteView = false;
        this.m_38884_(data);
        addHotbarSlots(playerInventory);
    }

    public RadarMenu(int windowId, Inventory playerInventory, BlockPos pos) {
        this(windowId, playerInventory, (RadarBlockEntity) playerInventory.f_35978_.m_9236_().m_7702_(pos), new SimpleContainerData(55));
    }

    private void addHotbarSlots(Inventory playerInventory) {
        for(int i = 0; i < 9; ++i) {
            // Only hotbar indices 0-8 are added, as menu slots 0-8 at x=9+18i, y=222.
            this.m_38897_(new Slot(playerInventory, i, INV_LEFT_REL + i * 18, HOTBAR_TOP_REL));
        }
    }

    public BlockPos getRadarPos() {
        return menuPos;
    }

    /**
     * A non-empty key from the open buffer wins; otherwise the block entity's key is used, and an
     * empty string when there is none.
     */
    public String getRadarCommKey() {
        if (!menuCommKey.isEmpty()) {
            return menuCommKey;
        }
        return blockEntity != null ? blockEntity.getCommKey() : "";
    }

    public boolean isAlarm() { return this.data.m_6413_(0) == 1; }
    public int getTrackedCount() { return this.data.m_6413_(1); }
    /**
     * For example, a stored 1250 gives +250 and a stored 400 gives -600.
     */
    public int getNearestOffsetX() { return this.data.m_6413_(2) - RADAR_RANGE; }
    public int getNearestOffsetZ() { return this.data.m_6413_(3) - RADAR_RANGE; }
    public boolean hasTarget() { return getTrackedCount() > 0; }

    public int getEnergyStored() { return this.data.m_6413_(4); }
    public int getMaxEnergy() { return this.data.m_6413_(5); }

    public int getNearestTier() { return this.data.m_6413_(6); }

    /**
     * Slot math: index 2 reads the tier at 7+2*3=13, X at 14 and Z at 15. Indices outside 0-7
     * return 0 without touching the data.
     */
    public int getTrackedTier(int index) {
        if (index < 0 || index >= MAX_TRACKED) return 0;
        return this.data.m_6413_(TRACKED_BASE_INDEX + (index * SLOTS_PER_TRACKED));
    }

    public int getTrackedOffsetX(int index) {
        if (index < 0 || index >= MAX_TRACKED) return 0;
        return this.data.m_6413_(TRACKED_BASE_INDEX + (index * SLOTS_PER_TRACKED) + 1) - RADAR_RANGE;
    }

    public int getTrackedOffsetZ(int index) {
        if (index < 0 || index >= MAX_TRACKED) return 0;
        return this.data.m_6413_(TRACKED_BASE_INDEX + (index * SLOTS_PER_TRACKED) + 2) - RADAR_RANGE;
    }

    /**
     * For example, SAM index 1 reads its flag at 31+3=34, with X at 35 and Z at 36.
     */
    public boolean isSamTracked(int index) {
        if (index < 0 || index >= MAX_TRACKED_SAM) return false;
        return this.data.m_6413_(SAM_BASE_INDEX + (index * SLOTS_PER_SAM)) == 1;
    }

    public int getSamOffsetX(int index) {
        if (index < 0 || index >= MAX_TRACKED_SAM) return 0;
        return this.data.m_6413_(SAM_BASE_INDEX + (index * SLOTS_PER_SAM) + 1) - RADAR_RANGE;
    }

    public int getSamOffsetZ(int index) {
        if (index < 0 || index >= MAX_TRACKED_SAM) return 0;
        return this.data.m_6413_(SAM_BASE_INDEX + (index * SLOTS_PER_SAM) + 2) - RADAR_RANGE;
    }

    @Override
    public ItemStack m_7648_(Player player, int index) {
        ItemStack result = ItemStack.f_41583_;
        Slot slot = this.f_38839_.get(index);
        if (slot != null && slot.m_6657_()) {
            ItemStack slotStack = slot.m_7993_();
            result = slotStack.m_41777_();
            // Both moves always run over the nine hotbar slots: first the slots after index, then
            // the slots before it.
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
        // A remote view has no block entity to check, so it never closes for that reason.
        if (remoteView) {
            return true;
        }
        return this.blockEntity != null && !this.blockEntity.m_58901_();
    }
}
