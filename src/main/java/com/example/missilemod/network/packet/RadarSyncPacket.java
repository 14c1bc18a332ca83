/*
 * Pushes a radar's state to the client: whether it is powered, whether it has a target, and the
 * target's X and Z offsets as floats. encode and decode keep the fields in one fixed order.
 * handle, on the client thread, finds the radar block entity at the given position in the client's
 * level and hands it the values through applySyncData.
 */
package com.example.missilemod.network.packet;

import com.example.missilemod.blockentity.RadarBlockEntity;

import java.util.function.Supplier;

import net.minecraft.client.Minecraft;
import net.minecraft.core.BlockPos;
import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraftforge.network.NetworkEvent;

public class RadarSyncPacket {
    private final BlockPos pos;
    private final boolean powered;
    private final boolean hasTarget;
    /**
     * Sent even when hasTarget is false; the radar receives both offsets together with the flag.
     */
    private final float targetDx;
    private final float targetDz;

    public RadarSyncPacket(BlockPos pos, boolean powered, boolean hasTarget, float targetDx, float targetDz) {
        this.pos = pos;
        this.powered = powered;
        this.hasTarget = hasTarget;
        this.targetDx = targetDx;
        this.targetDz = targetDz;
    }

    public static void encode(RadarSyncPacket msg, FriendlyByteBuf buf) {
        buf.m_130064_(msg.pos);
        // Two booleans then two floats, read back by decode in exactly this order: powered,
        // hasTarget, targetDx, targetDz.
        buf.writeBoolean(msg.powered);
        buf.writeBoolean(msg.hasTarget);
        buf.writeFloat(msg.targetDx);
        buf.writeFloat(msg.targetDz);
    }

    public static RadarSyncPacket decode(FriendlyByteBuf buf) {
        return new RadarSyncPacket(
                buf.m_130135_(),
                buf.readBoolean(),
                buf.readBoolean(),
                buf.readFloat(),
                buf.readFloat()
        );
    }

    public static void handle(RadarSyncPacket msg, Supplier<NetworkEvent.Context> ctxSupplier) {
        NetworkEvent.Context ctx = ctxSupplier.get();
        ctx.enqueueWork(() -> {
            var mc = Minecraft.m_91087_();
            // If f_91073_ is null, the update is dropped.
            if (mc.f_91073_ == null) return;
            BlockEntity be = mc.f_91073_.m_7702_(msg.pos);
            // If no radar block entity is at pos on the client, the data is discarded and nothing
            // is stored.
            if (be instanceof RadarBlockEntity radar) {
                radar.applySyncData(msg.powered, msg.hasTarget, msg.targetDx, msg.targetDz);
            }
        });
        ctx.setPacketHandled(true);
    }
}
