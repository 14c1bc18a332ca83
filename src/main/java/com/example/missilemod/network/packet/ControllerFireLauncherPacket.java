/*
 * Lets a client fire launcher bases through a controller. After checking that player.f_36096_ is a
 * ControllerMenu at the same position, the server loads the ControllerBlockEntity and reads its
 * comm key. With fireAll it fires every LauncherBaseBlockEntity registered under that key;
 * otherwise it fires launcherPos only if that position is among them.
 */
package com.example.missilemod.network.packet;

import com.example.missilemod.blockentity.ControllerBlockEntity;
import com.example.missilemod.menu.ControllerMenu;
import com.example.missilemod.blockentity.LauncherBaseBlockEntity;
import com.example.missilemod.util.DeviceLinkRegistry;

import java.util.List;
import java.util.function.Supplier;

import net.minecraft.core.BlockPos;
import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraftforge.network.NetworkEvent;

public class ControllerFireLauncherPacket {

    private final BlockPos controllerPos;
    private final BlockPos launcherPos;
    private final boolean  fireAll;

    public ControllerFireLauncherPacket(BlockPos controllerPos, BlockPos launcherPos, boolean fireAll) {
        this.controllerPos = controllerPos;
        this.launcherPos   = launcherPos;
        this.fireAll       = fireAll;
    }

    public static void encode(ControllerFireLauncherPacket msg, FriendlyByteBuf buf) {
        buf.m_130064_(msg.controllerPos);
        buf.m_130064_(msg.launcherPos);
        // launcherPos is always sent, even when fireAll leaves it unused.
        buf.writeBoolean(msg.fireAll);
    }

    public static ControllerFireLauncherPacket decode(FriendlyByteBuf buf) {
        return new ControllerFireLauncherPacket(
            buf.m_130135_(), buf.m_130135_(), buf.readBoolean());
    }

    public static void handle(ControllerFireLauncherPacket msg, Supplier<NetworkEvent.Context> ctxSupplier) {
        NetworkEvent.Context ctx = ctxSupplier.get();
        ctx.enqueueWork(() -> {
            ServerPlayer player = ctx.getSender();
            if (player == null) return;
            if (!(player.f_36096_ instanceof ControllerMenu menu) || !menu.getControllerPos().equals(msg.controllerPos)) return;
            Level lvl = player.m_9236_();
            // DeviceLinkRegistry.find takes a ServerLevel, so any other level ends the work.
            if (!(lvl instanceof ServerLevel sl)) return;

            BlockEntity be = sl.m_7702_(msg.controllerPos);
            if (!(be instanceof ControllerBlockEntity cbe)) return;
            String key = cbe.getCommKey();
            // A controller with an empty comm key fires nothing, in either mode.
            if (key.isEmpty()) return;

            if (msg.fireAll) {
                List<BlockPos> bases = DeviceLinkRegistry.find(sl,
                        DeviceLinkRegistry.DeviceType.LAUNCHER_BASE, key);
                // Positions whose block entity is no longer a LauncherBaseBlockEntity are skipped
                // without error.
                for (BlockPos bp : bases) {
                    BlockEntity lbe = sl.m_7702_(bp);
                    if (lbe instanceof LauncherBaseBlockEntity base) base.fire();
                }
            } else {
                BlockEntity lbe = sl.m_7702_(msg.launcherPos);
                if (lbe instanceof LauncherBaseBlockEntity base) {
                    // Only fire a launcher linked under the controller's comm key
                    List<BlockPos> bases = DeviceLinkRegistry.find(sl,
                            DeviceLinkRegistry.DeviceType.LAUNCHER_BASE, key);
                    // Compares launcherPos.m_7949_() against the registered positions; a launcher
                    // not registered under this key is left unfired even though its block entity
                    // exists.
                    if (bases.contains(msg.launcherPos.m_7949_())) base.fire();
                }
            }
        });
        // Set outside the queued task, so the packet counts as handled whichever early return the
        // task takes.
        ctx.setPacketHandled(true);
    }
}
