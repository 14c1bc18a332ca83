/*
 * A client-to-server request with no fields: encode writes nothing and decode returns a new empty
 * instance, so only the packet's arrival matters. handle queues work on the main thread that, for
 * a sending player whose f_36096_ is an AssemblyTableMenu, calls craft with that player on the
 * menu's block entity.
 */
package com.example.missilemod.network.packet;

import com.example.missilemod.blockentity.AssemblyTableBlockEntity;
import com.example.missilemod.menu.AssemblyTableMenu;

import java.util.function.Supplier;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.server.level.ServerPlayer;
import net.minecraftforge.network.NetworkEvent;

public class AssemblyCraftPacket {

    public AssemblyCraftPacket() {
    }

    public static void encode(AssemblyCraftPacket msg, FriendlyByteBuf buf) {
    }

    public static AssemblyCraftPacket decode(FriendlyByteBuf buf) {
        return new AssemblyCraftPacket();
    }

    public static void handle(AssemblyCraftPacket msg, Supplier<NetworkEvent.Context> ctxSupplier) {
        NetworkEvent.Context ctx = ctxSupplier.get();
        ctx.enqueueWork(() -> {
            ServerPlayer player = ctx.getSender();
            if (player == null) return;
            if (player.f_36096_ instanceof AssemblyTableMenu menu) {
                AssemblyTableBlockEntity be = menu.blockEntity;
                be.craft(player);
            }
        });
        // This runs at once on the network thread, before the queued work has run.
        ctx.setPacketHandled(true);
    }
}
