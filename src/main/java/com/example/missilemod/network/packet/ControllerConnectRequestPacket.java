/*
 * Asks the server to connect a controller using a candidate comm key. The handler acts only when
 * player.f_36096_ is a ControllerMenu whose position matches the packet's. It then passes the key
 * to requestConnect on the ControllerBlockEntity found at that position.
 */
package com.example.missilemod.network.packet;

import com.example.missilemod.blockentity.ControllerBlockEntity;
import com.example.missilemod.menu.ControllerMenu;

import java.util.function.Supplier;

import net.minecraft.core.BlockPos;
import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraftforge.network.NetworkEvent;

public class ControllerConnectRequestPacket {

    private final BlockPos controllerPos;
    private final String candidateKey;

    public ControllerConnectRequestPacket(BlockPos controllerPos, String candidateKey) {
        this.controllerPos = controllerPos;
        this.candidateKey  = candidateKey;
    }

    public static void encode(ControllerConnectRequestPacket msg, FriendlyByteBuf buf) {
        buf.m_130064_(msg.controllerPos);
        // Encode and decode both pass 32 with the key; the two values must be changed together.
        buf.m_130072_(msg.candidateKey, 32);
    }

    public static ControllerConnectRequestPacket decode(FriendlyByteBuf buf) {
        return new ControllerConnectRequestPacket(buf.m_130135_(), buf.m_130136_(32));
    }

    public static void handle(ControllerConnectRequestPacket msg, Supplier<NetworkEvent.Context> ctxSupplier) {
        ctxSupplier.get().enqueueWork(() -> {
            ServerPlayer player = ctxSupplier.get().getSender();
            if (player == null) return;
            // Checking the position against the menu stops a packet from reaching any controller
            // other than the one this menu was built for.
            if (!(player.f_36096_ instanceof ControllerMenu menu) || !menu.getControllerPos().equals(msg.controllerPos)) return;
            BlockEntity be = player.m_9236_().m_7702_(msg.controllerPos);
            // A missing or different block entity at that position ends the work silently.
            if (be instanceof ControllerBlockEntity cbe) cbe.requestConnect(msg.candidateKey);
        });
        ctxSupplier.get().setPacketHandled(true);
    }
}
