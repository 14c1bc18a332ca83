/*
 * Turns SAM turrets linked to a controller on or off at a client's request, either one turret or
 * every linked one. The packet carries the controller position, a turret position, a setAll flag
 * and the new state, written and read in that order. handle checks the sender's open
 * ControllerMenu and the controller's non-empty comm key, then takes its targets only from
 * DeviceLinkRegistry's SAM_TURRET list for that key, so a turret not linked under the key is never
 * changed.
 */
package com.example.missilemod.network.packet;

import com.example.missilemod.blockentity.ControllerBlockEntity;
import com.example.missilemod.menu.ControllerMenu;
import com.example.missilemod.blockentity.SamTurretBlockEntity;
import com.example.missilemod.util.DeviceLinkRegistry;

import java.util.List;
import java.util.function.Supplier;

import net.minecraft.core.BlockPos;
import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraftforge.network.NetworkEvent;

public class ControllerSetSamEnabledPacket {

    private final BlockPos controllerPos;
    /**
     * Read only when setAll is false; with setAll true its value has no effect.
     */
    private final BlockPos samPos;
    private final boolean setAll;
    private final boolean enabled;

    public ControllerSetSamEnabledPacket(BlockPos controllerPos, BlockPos samPos, boolean setAll, boolean enabled) {
        this.controllerPos = controllerPos;
        this.samPos = samPos;
        this.setAll = setAll;
        this.enabled = enabled;
    }

    /**
     * The two booleans must stay in this order, setAll before enabled, to match decode.
     */
    public static void encode(ControllerSetSamEnabledPacket msg, FriendlyByteBuf buf) {
        buf.m_130064_(msg.controllerPos);
        buf.m_130064_(msg.samPos);
        buf.writeBoolean(msg.setAll);
        buf.writeBoolean(msg.enabled);
    }

    public static ControllerSetSamEnabledPacket decode(FriendlyByteBuf buf) {
        // Argument order fixes read order, so the first boolean becomes setAll and the second
        // enabled, as encode wrote them.
        return new ControllerSetSamEnabledPacket(
                buf.m_130135_(),
                buf.m_130135_(),
                buf.readBoolean(),
                buf.readBoolean()
        );
    }

    public static void handle(ControllerSetSamEnabledPacket msg, Supplier<NetworkEvent.Context> ctxSupplier) {
        NetworkEvent.Context ctx = ctxSupplier.get();
        ctx.enqueueWork(() -> {
            ServerPlayer player = ctx.getSender();
            if (player == null) return;
            // The sender must have this exact controller's menu open, or nothing changes.
            if (!(player.f_36096_ instanceof ControllerMenu menu) || !menu.getControllerPos().equals(msg.controllerPos)) return;

            if (!(player.m_9236_() instanceof ServerLevel level)) return;
            BlockEntity be = level.m_7702_(msg.controllerPos);
            if (!(be instanceof ControllerBlockEntity controller)) return;

            String key = controller.getCommKey();
            // An empty key ends the request with no turret changed, even when setAll is true.
            if (key.isEmpty()) return;

            // цели — только те SAM, что реально привязаны к ключу
            List<BlockPos> targets = DeviceLinkRegistry.find(level, DeviceLinkRegistry.DeviceType.SAM_TURRET, key);

            // With setAll, every listed position is visited and those without a
            // SamTurretBlockEntity are skipped; four linked positions with three turrets present
            // change three.
            if (msg.setAll) {
                for (BlockPos p : targets) {
                    BlockEntity e = level.m_7702_(p);
                    if (e instanceof SamTurretBlockEntity sam) {
                        sam.setEnabled(msg.enabled);
                    }
                }
            } else {
                // точечный: samPos должен входить в targets
                BlockPos target = msg.samPos.m_7949_();
                // A turret outside the key's linked list is ignored, so a single-turret request
                // can only reach turrets linked to this controller's key.
                if (!targets.contains(target)) return;

                BlockEntity e = level.m_7702_(target);
                if (e instanceof SamTurretBlockEntity sam) {
                    sam.setEnabled(msg.enabled);
                }
            }
        });
        ctx.setPacketHandled(true);
    }
}
