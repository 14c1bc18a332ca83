/*
 * Builds the satellite screen's container around a satellite position and the block entity found
 * there. It exposes that entity's target, comm key and energy through getters with fixed
 * fallbacks. Energy travels through a two-value ContainerData: the server reads it live, the
 * client reads cached copies filled by the setter.
 */
package com.example.missilemod.menu;

import com.example.missilemod.blockentity.SatelliteBlockEntity;
import com.example.missilemod.init.ModMenuTypes;

import net.minecraft.core.BlockPos;
import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.inventory.AbstractContainerMenu;
import net.minecraft.world.inventory.ContainerData;
import net.minecraft.world.inventory.Slot;
import net.minecraft.world.item.ItemStack;

public class SatelliteMenu extends AbstractContainerMenu {

    /**
     * Slot offsets in screen pixels; the hotbar sits 22 below the last inventory row, which starts
     * at 156 + 2 * 18 = 192.
     */
    public static final int INV_TOP_REL   = 156;
    public static final int HOTBAR_TOP_REL = 214;
    public static final int INV_LEFT_REL  = 9;

    private final BlockPos satellitePos;
    private final SatelliteBlockEntity blockEntity;
    private String fallbackCommKey = "";
    private final boolean isServerSide;

    private int cachedEnergy = 0;
    /**
     * Client default until the first synced value arrives through the setter, so getMaxEnergy
     * reads 20000 before then.
     */
    private int cachedMaxEnergy = 20000;

    private final ContainerData data;

    public SatelliteMenu(int id, Inventory playerInv, FriendlyByteBuf buf) {
        // The position is read first and the key can only follow it, so senders must write them in
        // that order.
        this(id, playerInv, buf.m_130135_());
        // The comm key optionally follows the position, used when the block entity isn't available
        if (buf.isReadable()) fallbackCommKey = buf.m_130277_();
    }

    public SatelliteMenu(int id, Inventory playerInv, BlockPos pos) {
        super(ModMenuTypes.SATELLITE_MENU.get(), id);
        this.satellitePos = pos;
        this.blockEntity = (SatelliteBlockEntity) playerInv.f_35978_.m_9236_().m_7702_(pos);
        this.isServerSide = !playerInv.f_35978_.m_9236_().f_46443_;

        // Server reads energy from the block entity; client uses the synced cached values
        this.data = new ContainerData() {
            @Override
            public int m_6413_(int index) {
                if (isServerSide && blockEntity != null) {
                    return switch (index) {
                        case 0 -> blockEntity.getEnergyStored();
                        case 1 -> blockEntity.getMaxEnergyStored();
                        default -> 0;
                    };
                }
                return switch (index) {
                    case 0 -> cachedEnergy;
                    case 1 -> cachedMaxEnergy;
                    default -> 0;
                };
            }
            @Override
            public void m_8050_(int index, int value) {
                // Only the cached fields are written, so on the server, where the getter reads the
                // block entity, these writes are never read back.
                if (index == 0) cachedEnergy = value;
                else if (index == 1) cachedMaxEnergy = value;
            }
            @Override public int m_6499_() { return 2; }
        };
        m_38884_(data);

        // Main inventory indices 9 to 35 in three rows of 18 pixels; e.g. row 2, col 8 is index 8
        // + 18 + 9 = 35 at x 153, y 192.
        for (int row = 0; row < 3; ++row)
            for (int col = 0; col < 9; ++col)
                m_38897_(new Slot(playerInv, col + row * 9 + 9,
                        INV_LEFT_REL + col * 18, INV_TOP_REL + row * 18));

        for (int col = 0; col < 9; ++col)
            m_38897_(new Slot(playerInv, col, INV_LEFT_REL + col * 18, HOTBAR_TOP_REL));
    }

    public BlockPos getSatellitePos() { return satellitePos; }
    public int getTargetX() { return blockEntity != null ? blockEntity.getTargetX() : 0; }
    /**
     * With no block entity the target falls back to 0, 64, 0.
     */
    public int getTargetY() { return blockEntity != null ? blockEntity.getTargetY() : 64; }
    public int getTargetZ() { return blockEntity != null ? blockEntity.getTargetZ() : 0; }
    public String getCommKey() {
        return blockEntity != null ? blockEntity.getCommKey() : fallbackCommKey;
    }

    public int getEnergyStored() { return data.m_6413_(0); }
    /**
     * Clamped to at least 1, so a synced 0 or negative maximum reads as 1.
     */
    public int getMaxEnergy()    { return Math.max(1, data.m_6413_(1)); }

    @Override
    public boolean m_6875_(Player player) { return blockEntity != null && !blockEntity.m_58901_(); }

    @Override
    public ItemStack m_7648_(Player player, int index) { return ItemStack.f_41583_; }
}
