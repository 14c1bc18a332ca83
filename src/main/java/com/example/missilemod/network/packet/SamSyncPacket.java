/*
 * Carries a turret's block position, powered and has-target flags and three float target offsets
 * to the client, where the handler looks up the block entity at that position and hands the values
 * to SamTurretBlockEntity.applySyncData. The field order on the wire is position, then the two
 * booleans, then the three floats, and decode must read them in exactly that order.
 */
package com.example.missilemod.network.packet;

import com.example.missilemod.blockentity.SamTurretBlockEntity;

import java.util.function.Supplier;

import net.minecraft.client.Minecraft;
import net.minecraft.core.BlockPos;
import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraftforge.network.NetworkEvent;

public class SamSyncPacket {

    private final BlockPos pos;
    private final boolean powered;
    private final boolean hasTarget;
    private final float targetDx;
    private final float targetDy;
    private final float targetDz;

    public SamSyncPacket(BlockPos pos, boolean powered, boolean hasTarget,
                         float targetDx, float targetDy, float targetDz) {
        this.pos = pos;
        this.powered = powered;
        this.hasTarget = hasTarget;
        this.targetDx = targetDx;
        this.targetDy = targetDy;
        this.targetDz = targetDz;
    }

    public static void encode(SamSyncPacket msg, FriendlyByteBuf buf) {
        buf.m_130064_(msg.pos);
        buf.writeBoolean(msg.powered);
        buf.writeBoolean(msg.hasTarget);
        buf.writeFloat(msg.targetDx);
        buf.writeFloat(msg.targetDy);
        buf.writeFloat(msg.targetDz);
    }

    public static SamSyncPacket decode(FriendlyByteBuf buf) {
        BlockPos pos = buf.m_130135_();
        boolean powered = buf.readBoolean();
        boolean hasTarget = buf.readBoolean();
        float dx = buf.readFloat();
        float dy = buf.readFloat();
        float dz = buf.readFloat();
        return new SamSyncPacket(pos, powered, hasTarget, dx, dy, dz);
    }

    public static void handle(SamSyncPacket msg, Supplier<NetworkEvent.Context> ctxSupplier) {
        NetworkEvent.Context ctx = ctxSupplier.get();
        // The lookup runs inside enqueueWork rather than directly in the handler, so it happens on
        // the main thread that owns the level. setPacketHandled is called straight away, before
        // that queued work runs.
        ctx.enqueueWork(() -> {
            // With no level loaded the update is dropped. A position whose block entity is not a
            // SamTurretBlockEntity is also ignored without any error.
            if (Minecraft.m_91087_().f_91073_ == null) return;
            BlockEntity be = Minecraft.m_91087_().f_91073_.m_7702_(msg.pos);
            if (be instanceof SamTurretBlockEntity sam) {
                sam.applySyncData(msg.powered, msg.hasTarget, msg.targetDx, msg.targetDy, msg.targetDz);
            }
        });
        ctx.setPacketHandled(true);
    }
}
