/*
 * Asks the server to set a satellite's target coordinates. The request is accepted only from a
 * player whose current menu is a SatelliteMenu for that same satellite position. The server then
 * sets the target on the SatelliteBlockEntity there and has it generate a map and send it back to
 * that player.
 */
package com.example.missilemod.network.packet;

import com.example.missilemod.blockentity.SatelliteBlockEntity;
import com.example.missilemod.menu.SatelliteMenu;

import java.util.function.Supplier;

import net.minecraft.core.BlockPos;
import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraftforge.network.NetworkEvent;

public class SatelliteSetTargetPacket {

    private final BlockPos satellitePos; // identifies which satellite
    private final int x, y, z;

    public SatelliteSetTargetPacket(BlockPos satellitePos, int x, int y, int z) {
        this.satellitePos = satellitePos;
        this.x = x;
        this.y = y;
        this.z = z;
    }

    public static void encode(SatelliteSetTargetPacket msg, FriendlyByteBuf buf) {
        buf.m_130064_(msg.satellitePos);
        buf.writeInt(msg.x);
        buf.writeInt(msg.y);
        buf.writeInt(msg.z);
    }

    public static SatelliteSetTargetPacket decode(FriendlyByteBuf buf) {
        return new SatelliteSetTargetPacket(buf.m_130135_(), buf.readInt(), buf.readInt(), buf.readInt());
    }

    public static void handle(SatelliteSetTargetPacket msg, Supplier<NetworkEvent.Context> ctx) {
        ctx.get().enqueueWork(() -> {
            ServerPlayer player = ctx.get().getSender();
            // getSender is null when the packet did not come from a player connection, and then
            // nothing is done.
            if (player == null) return;
            // The checked menu must be a SatelliteMenu whose position equals the packet's, so a
            // player can retarget only the satellite whose menu they have open.
            if (!(player.f_36096_ instanceof SatelliteMenu menu) || !menu.getSatellitePos().equals(msg.satellitePos)) return;

            BlockEntity be =
                    player.m_9236_().m_7702_(msg.satellitePos);

            // If the block there is no longer a SatelliteBlockEntity, the request is dropped and
            // no map is sent.
            if (be instanceof SatelliteBlockEntity sat) {
                sat.setTarget(msg.x, msg.y, msg.z);
                // Immediately generate + send map data back to the player who set it
                sat.generateAndSendMap(player);
            }
        });

        ctx.get().setPacketHandled(true);
    }
}
