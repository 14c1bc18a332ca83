/*
 * Sets the comm key of a device from that device's own screen. The packet holds the device
 * position, its DeviceLinkRegistry type and the new key, with a limit of 32 given to both the
 * write and the read of the key. handle first works out the position of whichever device menu the
 * sender has open, from one of five menu classes, and drops the packet unless it equals devicePos.
 * It then looks up the block entity at that position and, if its class matches the type, calls
 * setCommKey with the new key.
 */
package com.example.missilemod.network.packet;

import com.example.missilemod.blockentity.LauncherBaseBlockEntity;
import com.example.missilemod.blockentity.RadarBlockEntity;
import com.example.missilemod.blockentity.RadioBlockEntity;
import com.example.missilemod.blockentity.SamTurretBlockEntity;
import com.example.missilemod.blockentity.SatelliteBlockEntity;
import com.example.missilemod.menu.LauncherBaseMenu;
import com.example.missilemod.menu.RadarMenu;
import com.example.missilemod.menu.RadioMenu;
import com.example.missilemod.menu.SamTurretMenu;
import com.example.missilemod.menu.SatelliteMenu;
import com.example.missilemod.util.DeviceLinkRegistry;

import java.util.function.Supplier;

import net.minecraft.core.BlockPos;
import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.inventory.AbstractContainerMenu;
import net.minecraftforge.network.NetworkEvent;

public class DeviceSetCommKeyPacket {
    private final BlockPos devicePos;
    private final DeviceLinkRegistry.DeviceType type;
    /**
     * Bound by the limit of 32 passed when encoding and decoding.
     */
    private final String newKey;

    public DeviceSetCommKeyPacket(BlockPos devicePos, DeviceLinkRegistry.DeviceType type, String newKey) {
        this.devicePos = devicePos;
        this.type = type;
        this.newKey = newKey;
    }

    public static void encode(DeviceSetCommKeyPacket msg, FriendlyByteBuf buf) {
        buf.m_130064_(msg.devicePos);
        buf.m_130068_(msg.type);
        // decode passes the same limit of 32; the two values are meant to stay equal.
        buf.m_130072_(msg.newKey, 32); // небольшой лимит для ключа
    }

    public static DeviceSetCommKeyPacket decode(FriendlyByteBuf buf) {
        return new DeviceSetCommKeyPacket(
                buf.m_130135_(),
                buf.m_130066_(DeviceLinkRegistry.DeviceType.class),
                buf.m_130136_(32)
        );
    }

    public static void handle(DeviceSetCommKeyPacket msg, Supplier<NetworkEvent.Context> ctxSupplier) {
        NetworkEvent.Context ctx = ctxSupplier.get();
        ctx.enqueueWork(() -> {
            ServerPlayer player = ctx.getSender();
            if (player == null) return;
            // Only the device whose screen the sender has open
            AbstractContainerMenu open = player.f_36096_;
            // Each menu class gives its device position in its own way, through its blockEntity or
            // a getter; any other open menu yields null.
            BlockPos openPos = open instanceof LauncherBaseMenu m ? m.blockEntity.m_58899_()
                    : open instanceof SatelliteMenu m ? m.getSatellitePos()
                    : open instanceof RadarMenu m ? m.getRadarPos()
                    : open instanceof SamTurretMenu m ? m.blockEntity.m_58899_()
                    : open instanceof RadioMenu m ? m.getDevicePos() : null;
            // msg.devicePos is the receiver here, so a null openPos simply compares unequal and
            // the packet is dropped.
            if (!msg.devicePos.equals(openPos)) return;

            // type picks which block entity class is expected; if it doesn't match the block at
            // devicePos, the instanceof test fails and no key is set.
            switch (msg.type) {
                case LAUNCHER_BASE -> {
                    var be = player.m_9236_().m_7702_(msg.devicePos);
                    if (be instanceof LauncherBaseBlockEntity launcher) {
                        launcher.setCommKey(msg.newKey);
                    }
                }
                case SATELLITE -> {
                    var be = player.m_9236_().m_7702_(msg.devicePos);
                    if (be instanceof SatelliteBlockEntity sat) {
                        sat.setCommKey(msg.newKey);
                    }
                }
                case RADAR -> {
                    var be = player.m_9236_().m_7702_(msg.devicePos);
                    if (be instanceof RadarBlockEntity radar) {
                        radar.setCommKey(msg.newKey);
                    }
                }
                case SAM_TURRET -> {
                    var be = player.m_9236_().m_7702_(msg.devicePos);
                    if (be instanceof SamTurretBlockEntity sam) {
                        sam.setCommKey(msg.newKey);
                    }
                }
                case RADIO -> {
                    var be = player.m_9236_().m_7702_(msg.devicePos);
                    if (be instanceof RadioBlockEntity radio) {
                        radio.setCommKey(msg.newKey);
                    }
                }
                // Any other type changes nothing.
                default -> {
                }
            }
        });
        ctx.setPacketHandled(true);
    }
}
