/*
 * Sends a tier, warhead and propulsion choice from client to server, where queued work writes all
 * three to the AssemblyTableBlockEntity of the AssemblyTableMenu in player.f_36096_. This handler
 * applies no range checks to the values.
 */
package com.example.missilemod.network.packet;

import com.example.missilemod.blockentity.AssemblyTableBlockEntity;
import com.example.missilemod.menu.AssemblyTableMenu;

import java.util.function.Supplier;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.server.level.ServerPlayer;
import net.minecraftforge.network.NetworkEvent;

public class AssemblySelectPacket {

    private final int tier;
    private final int warhead;
    private final int propulsion;

    public AssemblySelectPacket(int tier, int warhead, int propulsion) {
        this.tier = tier;
        this.warhead = warhead;
        this.propulsion = propulsion;
    }

    /**
     * The order is tier, warhead, propulsion; decode relies on Java evaluating constructor
     * arguments left to right to read them back in that order.
     */
    public static void encode(AssemblySelectPacket msg, FriendlyByteBuf buf) {
        buf.writeInt(msg.tier);
        buf.writeInt(msg.warhead);
        buf.writeInt(msg.propulsion);
    }

    public static AssemblySelectPacket decode(FriendlyByteBuf buf) {
        return new AssemblySelectPacket(buf.readInt(), buf.readInt(), buf.readInt());
    }

    public static void handle(AssemblySelectPacket msg, Supplier<NetworkEvent.Context> ctxSupplier) {
        NetworkEvent.Context ctx = ctxSupplier.get();
        ctx.enqueueWork(() -> {
            ServerPlayer player = ctx.getSender();
            if (player == null) return;
            // Any other value in that field drops the packet, so a selection only lands while it
            // holds an AssemblyTableMenu.
            if (player.f_36096_ instanceof AssemblyTableMenu menu) {
                AssemblyTableBlockEntity be = menu.blockEntity;
                be.setSelection(msg.tier, msg.warhead, msg.propulsion);
            }
        });
        ctx.setPacketHandled(true);
    }
}
