/*
 * Carries one block-type int from client to server, where queued work stores it as the block
 * selection of the AssemblyTableBlockEntity behind the AssemblyTableMenu in player.f_36096_.
 */
package com.example.missilemod.network.packet;

import com.example.missilemod.blockentity.AssemblyTableBlockEntity;
import com.example.missilemod.menu.AssemblyTableMenu;

import java.util.function.Supplier;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.server.level.ServerPlayer;
import net.minecraftforge.network.NetworkEvent;

public class AssemblyBlockSelectPacket {

    private final int blockType;

    public AssemblyBlockSelectPacket(int blockType) {
        this.blockType = blockType;
    }

    public static void encode(AssemblyBlockSelectPacket msg, FriendlyByteBuf buf) {
        // Written as a single int, which decode reads back.
        buf.writeInt(msg.blockType);
    }

    public static AssemblyBlockSelectPacket decode(FriendlyByteBuf buf) {
        return new AssemblyBlockSelectPacket(buf.readInt());
    }

    public static void handle(AssemblyBlockSelectPacket msg, Supplier<NetworkEvent.Context> ctxSupplier) {
        NetworkEvent.Context ctx = ctxSupplier.get();
        ctx.enqueueWork(() -> {
            ServerPlayer player = ctx.getSender();
            // getSender() is null when the packet did not come from a server player, so nothing is
            // applied.
            if (player == null) return;
            if (player.f_36096_ instanceof AssemblyTableMenu menu) {
                AssemblyTableBlockEntity be = menu.blockEntity;
                be.setBlockSelection(msg.blockType);
            }
        });
        // Marked handled at once, even when the queued work later returns without a change.
        ctx.setPacketHandled(true);
    }
}
