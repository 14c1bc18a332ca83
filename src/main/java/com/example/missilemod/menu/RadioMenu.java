/*
 * Backs the radio screen. It has no slots and no synced data array. Each getter reads the device's
 * block entity when this side has it and otherwise asks RadioClientCache using the device
 * position. The validity check still requires the block entity.
 */
package com.example.missilemod.menu;

import com.example.missilemod.blockentity.RadioBlockEntity;
import com.example.missilemod.client.RadioClientCache;
import com.example.missilemod.init.ModMenuTypes;

import java.util.List;

import net.minecraft.core.BlockPos;
import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.inventory.AbstractContainerMenu;
import net.minecraft.world.item.ItemStack;

/**
 * 无线电设备 GUI 容器
 *
 * 字段：
 *  - devicePos      ：设备方块坐标
 * 客户端运行时可能 blockEntity 为 null（BE 未在视距内被加载），
 * 所有读取字段通过 RadioClientCache 兜底。
 */
public class RadioMenu extends AbstractContainerMenu {

    /** 设备 BE */
    public final RadioBlockEntity blockEntity;

    /** 设备坐标 */
    private final BlockPos devicePos;

    /** FriendlyByteBuf 构造器（客户端侧从 packet 解码位置） */
    public RadioMenu(int windowId, Inventory inv, FriendlyByteBuf buf) {
        super(ModMenuTypes.RADIO_MENU.get(), windowId);
        BlockPos pos = buf.m_130135_();
        this.devicePos = pos;
        // The block entity lookup may give null when the block entity is not loaded on the client,
        // and the getters below then use the cache.
        this.blockEntity = (RadioBlockEntity) inv.f_35978_.m_9236_().m_7702_(pos);
    }

    /** 服务端构造器 */
    public RadioMenu(int windowId, Inventory inv, RadioBlockEntity be) {
        super(ModMenuTypes.RADIO_MENU.get(), windowId);
        this.blockEntity = be;
        // Requires a non-null block entity, because its position is read right away.
        this.devicePos = be.m_58899_();
    }

    public BlockPos getDevicePos() { return devicePos; }

    /** 客户端 / 服务端通用读取 commKey */
    public String getCommKey() {
        // When the block entity is absent, the key comes from the cache entry for devicePos.
        return blockEntity != null ? blockEntity.getCommKey() : RadioClientCache.getCommKey(devicePos);
    }

    /** 客户端 / 服务端通用读取能量 */
    public int getEnergyStored() {
        return blockEntity != null ? blockEntity.getEnergyStored() : RadioClientCache.getEnergy(devicePos);
    }

    public int getMaxEnergy() {
        return blockEntity != null ? blockEntity.getMaxEnergy() : RadioClientCache.getMaxEnergy(devicePos);
    }

    /** 信号列表 */
    public List<RadioBlockEntity.TrackedSignal> getTrackedSignals() {
        // The source is chosen the same way for the signal list: the block entity's list if
        // present, otherwise the cached list for this position.
        return blockEntity != null ? blockEntity.getTrackedSignals() : RadioClientCache.getSignals(devicePos);
    }

    @Override
    public ItemStack m_7648_(Player player, int index) {
        // 无格子，禁止 shift-click
        return ItemStack.f_41583_;
    }

    @Override
    public boolean m_6875_(Player player) {
        // Unlike RadarMenu, a null block entity makes this menu invalid even when the cache could
        // still supply data.
        return blockEntity != null && !blockEntity.m_58901_();
    }
}
