/*
 * Sends three integer coordinates from client to server, written and read as ints in x, y, z
 * order. On the server's main thread, handle passes them to setTarget on the block entity of the
 * sender's f_36096_ when that is a LauncherBaseMenu; with no sending player, or when f_36096_ is
 * anything else, nothing happens.
 */
package com.example.missilemod.network.packet;

import com.example.missilemod.blockentity.LauncherBaseBlockEntity;
import com.example.missilemod.menu.LauncherBaseMenu;

import java.util.function.Supplier;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.server.level.ServerPlayer;
import net.minecraftforge.network.NetworkEvent;

public class SetTargetCoordPacket {

    private final int x;
    private final int y;
    private final int z;

    public SetTargetCoordPacket(int x, int y, int z) {
        this.x = x;
        this.y = y;
        this.z = z;
    }

    public static void encode(SetTargetCoordPacket msg, FriendlyByteBuf buf) {
        buf.writeInt(msg.x);
        buf.writeInt(msg.y);
        buf.writeInt(msg.z);
    }

    public static SetTargetCoordPacket decode(FriendlyByteBuf buf) {
        // Arguments evaluate left to right, so the three reads land in x, y and z in the order
        // encode wrote them.
        return new SetTargetCoordPacket(buf.readInt(), buf.readInt(), buf.readInt());
    }

    public static void handle(SetTargetCoordPacket msg, Supplier<NetworkEvent.Context> ctxSupplier) {
        NetworkEvent.Context ctx = ctxSupplier.get();
        ctx.enqueueWork(() -> {
            ServerPlayer player = ctx.getSender();
            if (player == null) return;
            if (player.f_36096_ instanceof LauncherBaseMenu menu) {
                LauncherBaseBlockEntity be = menu.blockEntity;
                be.setTarget(msg.x, msg.y, msg.z);
            }
        });
        ctx.setPacketHandled(true);
    }
}
