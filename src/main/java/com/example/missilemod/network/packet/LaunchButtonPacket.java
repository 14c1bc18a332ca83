/*
 * An empty signal from client to server: nothing is written or read, so its arrival is the whole
 * message. handle defers to the main thread, does nothing when there is no sending player or when
 * the sender's f_36096_ is not a LauncherBaseMenu, and otherwise calls fire on that menu's block
 * entity.
 */
package com.example.missilemod.network.packet;

import com.example.missilemod.blockentity.LauncherBaseBlockEntity;
import com.example.missilemod.menu.LauncherBaseMenu;

import java.util.function.Supplier;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.server.level.ServerPlayer;
import net.minecraftforge.network.NetworkEvent;

public class LaunchButtonPacket {

    public LaunchButtonPacket() {
    }

    public static void encode(LaunchButtonPacket msg, FriendlyByteBuf buf) {
    }

    public static LaunchButtonPacket decode(FriendlyByteBuf buf) {
        return new LaunchButtonPacket();
    }

    public static void handle(LaunchButtonPacket msg, Supplier<NetworkEvent.Context> ctxSupplier) {
        NetworkEvent.Context ctx = ctxSupplier.get();
        ctx.enqueueWork(() -> {
            ServerPlayer player = ctx.getSender();
            if (player == null) return;
            if (player.f_36096_ instanceof LauncherBaseMenu menu) {
                LauncherBaseBlockEntity be = menu.blockEntity;
                be.fire();
            }
        });
        ctx.setPacketHandled(true);
    }
}
