/*
 * Carries a client request to open the screen of a radar, satellite or radio device from a
 * controller's menu. encode and decode write and read the controller position, the device position
 * and the device type in the same order. handle runs on the server thread through enqueueWork and
 * passes a chain of early returns: the sender must exist, its f_36096_ must be a ControllerMenu
 * for the same controller, the controller block entity must hold a non-empty comm key, and
 * DeviceLinkRegistry.find must list the device under that key. Only then is the device's screen
 * opened, with its position and the key passed along as extra data.
 */
package com.example.missilemod.network.packet;

import com.example.missilemod.blockentity.ControllerBlockEntity;
import com.example.missilemod.menu.ControllerMenu;
import com.example.missilemod.blockentity.RadarBlockEntity;
import com.example.missilemod.blockentity.RadioBlockEntity;
import com.example.missilemod.blockentity.SatelliteBlockEntity;
import com.example.missilemod.util.DeviceLinkRegistry;

import java.util.function.Supplier;

import net.minecraft.core.BlockPos;
import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraftforge.network.NetworkEvent;
import net.minecraftforge.network.NetworkHooks;

public class ControllerOpenDevicePacket {

    private final BlockPos controllerPos;
    private final BlockPos devicePos;
    /**
     * Selects which branch of handle runs and which registry list devicePos is checked against.
     */
    private final DeviceLinkRegistry.DeviceType type;

    public ControllerOpenDevicePacket(BlockPos controllerPos, BlockPos devicePos, DeviceLinkRegistry.DeviceType type) {
        this.controllerPos = controllerPos;
        this.devicePos = devicePos;
        this.type = type;
    }

    /**
     * Field order here must match decode exactly; changing one without the other shifts every
     * later read.
     */
    public static void encode(ControllerOpenDevicePacket msg, FriendlyByteBuf buf) {
        buf.m_130064_(msg.controllerPos);
        buf.m_130064_(msg.devicePos);
        buf.m_130068_(msg.type);
    }

    public static ControllerOpenDevicePacket decode(FriendlyByteBuf buf) {
        // Arguments are evaluated left to right, so the first position read becomes controllerPos
        // and the second becomes devicePos.
        return new ControllerOpenDevicePacket(buf.m_130135_(), buf.m_130135_(),
                buf.m_130066_(DeviceLinkRegistry.DeviceType.class));
    }

    public static void handle(ControllerOpenDevicePacket msg, Supplier<NetworkEvent.Context> ctxSupplier) {
        NetworkEvent.Context ctx = ctxSupplier.get();
        // The work is queued to run on the server thread, while setPacketHandled below runs
        // straight after queuing, before this lambda executes.
        ctx.enqueueWork(() -> {
            ServerPlayer player = ctx.getSender();
            if (player == null) return;
            // A request naming a controller other than the one the sender has open is dropped, so
            // a client can only act through the controller screen it has open.
            if (!(player.f_36096_ instanceof ControllerMenu menu) || !menu.getControllerPos().equals(msg.controllerPos)) return;

            if (!(player.m_9236_() instanceof ServerLevel level)) return;
            BlockEntity be = level.m_7702_(msg.controllerPos);
            if (!(be instanceof ControllerBlockEntity controller)) return;

            // ключ проверяем (не пустой)
            String key = controller.getCommKey();
            // Without a key there is nothing to look linked devices up by, so no screen opens.
            if (key.isEmpty()) return;

            // защита: открываем только если устройство реально привязано к ключу контроллера
            var linked = DeviceLinkRegistry.find(level, msg.type, key);
            // The lookup uses devicePos after m_7949_; a device linked under another key, or
            // listed only for another type, is not found and nothing opens.
            if (!linked.contains(msg.devicePos.m_7949_())) return;

            // Types without a case here, such as SAM_TURRET and LAUNCHER_BASE, reach default and
            // open nothing even when linked.
            switch (msg.type) {
                case RADAR -> {
                    // If the block entity at devicePos is not a RadarBlockEntity, nothing opens
                    // and no reply is sent.
                    BlockEntity d = level.m_7702_(msg.devicePos);
                    if (d instanceof RadarBlockEntity r) {
                        // The extra buffer holds the device position first and then the
                        // controller's key, so whatever reads it on the client has to take them in
                        // that order.
                        NetworkHooks.openScreen(player, r, buf -> {
                            buf.m_130064_(msg.devicePos);
                            buf.m_130070_(key);
                        });
                    }
                }

                case SATELLITE -> {
                    BlockEntity d = level.m_7702_(msg.devicePos);
                    if (d instanceof SatelliteBlockEntity s) {
                        NetworkHooks.openScreen(player, s, buf -> {
                            buf.m_130064_(msg.devicePos);
                            buf.m_130070_(key);
                        });
                    }
                }

                case RADIO -> {
                    BlockEntity d = level.m_7702_(msg.devicePos);
                    if (d instanceof RadioBlockEntity rr) {
                        NetworkHooks.openScreen(player, rr, buf -> {
                            buf.m_130064_(msg.devicePos);
                            buf.m_130070_(key);
                        });
                    }
                }

                default -> {
                }
            }
        });
        ctx.setPacketHandled(true);
    }
}
