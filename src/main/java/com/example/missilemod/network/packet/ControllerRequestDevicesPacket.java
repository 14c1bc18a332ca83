/*
 * Lets a client ask the server which devices of one type are linked to a controller's comm key.
 * handle applies the same sender, open-menu and block-entity checks as the other controller
 * packets, then replies to that one player with a ControllerDeviceListPacket. For SAM turrets with
 * at least one linked position it follows up with a ControllerSamStatusPacket mapping each turret
 * to its enabled flag.
 */
package com.example.missilemod.network.packet;

import com.example.missilemod.blockentity.ControllerBlockEntity;
import com.example.missilemod.menu.ControllerMenu;
import com.example.missilemod.blockentity.SamTurretBlockEntity;
import com.example.missilemod.network.NetworkHandler;
import com.example.missilemod.util.DeviceLinkRegistry;

import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.function.Supplier;

import net.minecraft.core.BlockPos;
import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraftforge.network.NetworkEvent;
import net.minecraftforge.network.PacketDistributor;

public class ControllerRequestDevicesPacket {

    private final BlockPos controllerPos;
    private final DeviceLinkRegistry.DeviceType type;

    public ControllerRequestDevicesPacket(BlockPos controllerPos, DeviceLinkRegistry.DeviceType type) {
        this.controllerPos = controllerPos;
        this.type = type;
    }

    /**
     * Written in the same order decode reads: controller position, then type.
     */
    public static void encode(ControllerRequestDevicesPacket msg, FriendlyByteBuf buf) {
        buf.m_130064_(msg.controllerPos);
        buf.m_130068_(msg.type);
    }

    public static ControllerRequestDevicesPacket decode(FriendlyByteBuf buf) {
        return new ControllerRequestDevicesPacket(buf.m_130135_(), buf.m_130066_(DeviceLinkRegistry.DeviceType.class));
    }

    public static void handle(ControllerRequestDevicesPacket msg, Supplier<NetworkEvent.Context> ctxSupplier) {
        NetworkEvent.Context ctx = ctxSupplier.get();
        ctx.enqueueWork(() -> {
            ServerPlayer player = ctx.getSender();
            if (player == null) return;
            // A request for a controller other than the one in the sender's ControllerMenu gets no
            // reply at all.
            if (!(player.f_36096_ instanceof ControllerMenu menu) || !menu.getControllerPos().equals(msg.controllerPos)) return;

            if (!(player.m_9236_() instanceof ServerLevel level)) return;
            BlockEntity be = level.m_7702_(msg.controllerPos);
            if (!(be instanceof ControllerBlockEntity controller)) return;

            String key = controller.getCommKey();
            // An empty key gives an empty list instead of an early return, so the client still
            // receives a reply, an empty device list.
            List<BlockPos> list = key.isEmpty() ? List.of() : DeviceLinkRegistry.find(level, msg.type, key);

            // 1) отправляем список устройств
            NetworkHandler.CHANNEL.send(PacketDistributor.PLAYER.with(() -> player),
                    new ControllerDeviceListPacket(msg.controllerPos, msg.type, list));

            // 2) если это SAM — дополнительно отправляем статусы enabled
            if (msg.type == DeviceLinkRegistry.DeviceType.SAM_TURRET && !list.isEmpty()) {
                // LinkedHashMap keeps the registry's order, so the statuses arrive in the same
                // order as the device list sent just before.
                Map<BlockPos, Boolean> statuses = new LinkedHashMap<>();

                for (BlockPos p : list) {
                    BlockEntity e = level.m_7702_(p);
                    // Positions whose block entity is not a SamTurretBlockEntity are left out, so
                    // the map can be smaller than the list; for example three linked positions
                    // with only two turrets present give a two-entry map.
                    if (e instanceof SamTurretBlockEntity sam) {
                        statuses.put(p, sam.isEnabled());
                    }
                }

                // Sent after the list packet, on the same channel and to the same player.
                NetworkHandler.CHANNEL.send(PacketDistributor.PLAYER.with(() -> player),
                        new ControllerSamStatusPacket(msg.controllerPos, statuses));
            }
        });
        ctx.setPacketHandled(true);
    }
}
