/*
 * Sends a radio's state to the client: its comm key, energy, maximum energy and a list of tracked
 * signals. Instances are built on the sending side through fromServer, since the constructor is
 * private, and encode writes each TrackedSignal field by field in the exact order decode reads it
 * into a new TrackedSignal. handle puts the data into RadioClientCache first, and only afterwards,
 * when a client level and a radio block entity at the position exist, also applies it to that
 * block entity.
 */
package com.example.missilemod.network.packet;

import com.example.missilemod.blockentity.RadioBlockEntity;
import com.example.missilemod.client.RadioClientCache;

import java.util.ArrayList;
import java.util.List;
import java.util.function.Supplier;

import net.minecraft.client.Minecraft;
import net.minecraft.core.BlockPos;
import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraftforge.network.NetworkEvent;

public class RadioSyncPacket {
    private final BlockPos pos;
    private final String commKey;
    private final int energy;
    private final int maxEnergy;
    private final List<RadioBlockEntity.TrackedSignal> signals;

    private RadioSyncPacket(BlockPos pos, String commKey, int energy, int maxEnergy, List<RadioBlockEntity.TrackedSignal> signals) {
        this.pos = pos;
        this.commKey = commKey;
        this.energy = energy;
        this.maxEnergy = maxEnergy;
        this.signals = signals;
    }

    public static RadioSyncPacket fromServer(BlockPos pos, String commKey, int energy, int maxEnergy, List<RadioBlockEntity.TrackedSignal> signals) {
        return new RadioSyncPacket(pos, commKey, energy, maxEnergy, signals);
    }

    public static void encode(RadioSyncPacket msg, FriendlyByteBuf buf) {
        buf.m_130064_(msg.pos);
        buf.m_130070_(msg.commKey);
        buf.writeInt(msg.energy);
        buf.writeInt(msg.maxEnergy);
        // The signal count goes ahead of the entries so decode knows how many to read; an empty
        // list writes just 0.
        buf.writeInt(msg.signals.size());
        for (RadioBlockEntity.TrackedSignal s : msg.signals) {
            // Twelve values per signal, from id to stagePercent; a field added to TrackedSignal
            // has to be added here and in decode at the same position.
            buf.writeLong(s.id);
            buf.writeDouble(s.centerX);
            buf.writeDouble(s.centerY);
            buf.writeDouble(s.centerZ);
            buf.writeInt(s.emitterCount);
            buf.writeInt(s.ticksNeeded);
            buf.writeInt(s.ticksElapsed);
            buf.m_130068_(s.stage);
            buf.m_130070_(s.direction);
            buf.writeInt(s.distLow);
            buf.writeInt(s.distHigh);
            buf.writeInt(s.stagePercent);
        }
    }

    public static RadioSyncPacket decode(FriendlyByteBuf buf) {
        BlockPos pos = buf.m_130135_();
        String commKey = buf.m_130277_();
        int energy = buf.readInt();
        int maxEnergy = buf.readInt();
        // This count sets how many signal records follow in the buffer.
        int size = buf.readInt();
        List<RadioBlockEntity.TrackedSignal> list = new ArrayList<>(size);
        for (int i = 0; i < size; i++) {
            // Each signal is a fresh TrackedSignal filled in place, following encode's order.
            RadioBlockEntity.TrackedSignal s = new RadioBlockEntity.TrackedSignal();
            s.id = buf.readLong();
            s.centerX = buf.readDouble();
            s.centerY = buf.readDouble();
            s.centerZ = buf.readDouble();
            s.emitterCount = buf.readInt();
            s.ticksNeeded = buf.readInt();
            s.ticksElapsed = buf.readInt();
            s.stage = buf.m_130066_(RadioBlockEntity.Stage.class);
            s.direction = buf.m_130277_();
            s.distLow = buf.readInt();
            s.distHigh = buf.readInt();
            s.stagePercent = buf.readInt();
            list.add(s);
        }
        return new RadioSyncPacket(pos, commKey, energy, maxEnergy, list);
    }

    public static void handle(RadioSyncPacket msg, Supplier<NetworkEvent.Context> ctxSupplier) {
        NetworkEvent.Context ctx = ctxSupplier.get();
        ctx.enqueueWork(() -> {
            // The cache is filled before the level check, so the data is kept even when no client
            // level or radio block entity is available.
            RadioClientCache.put(msg.pos, msg.commKey, msg.energy, msg.maxEnergy, msg.signals);
            var mc = Minecraft.m_91087_();
            if (mc.f_91073_ == null) return;
            BlockEntity be = mc.f_91073_.m_7702_(msg.pos);
            if (be instanceof RadioBlockEntity radio) {
                radio.applySyncData(msg.commKey, msg.energy, msg.maxEnergy, msg.signals);
            }
        });
        ctx.setPacketHandled(true);
    }
}
