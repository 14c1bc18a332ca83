/*
 * Carries, from server to client, the enabled flag of each SAM turret linked to a controller.
 * encode writes the controller position, the entry count and then position/flag pairs; decode
 * reads them back into a LinkedHashMap so the entry order survives the trip. handle stores the map
 * in ControllerSamStatusClientCache under the controller position on the client thread.
 */
package com.example.missilemod.network.packet;

import com.example.missilemod.client.ControllerSamStatusClientCache;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.function.Supplier;

import net.minecraft.core.BlockPos;
import net.minecraft.network.FriendlyByteBuf;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.api.distmarker.OnlyIn;
import net.minecraftforge.network.NetworkEvent;

public class ControllerSamStatusPacket {

    private final BlockPos controllerPos;
    private final Map<BlockPos, Boolean> statuses; // SAM pos -> enabled

    public ControllerSamStatusPacket(BlockPos controllerPos, Map<BlockPos, Boolean> statuses) {
        this.controllerPos = controllerPos;
        this.statuses = statuses;
    }

    public static void encode(ControllerSamStatusPacket msg, FriendlyByteBuf buf) {
        buf.m_130064_(msg.controllerPos);
        // The count written first tells decode how many pairs to read; it comes from the same map
        // iterated just below, so the two always agree.
        buf.m_130130_(msg.statuses.size());
        for (var e : msg.statuses.entrySet()) {
            buf.m_130064_(e.getKey());
            buf.writeBoolean(e.getValue());
        }
    }

    public static ControllerSamStatusPacket decode(FriendlyByteBuf buf) {
        BlockPos controllerPos = buf.m_130135_();
        int size = buf.m_130242_();
        // Presized to the count just read; a count of zero yields an empty map and skips the loop.
        Map<BlockPos, Boolean> map = new LinkedHashMap<>(size);
        for (int i = 0; i < size; i++) {
            BlockPos p = buf.m_130135_();
            boolean en = buf.readBoolean();
            map.put(p, en);
        }
        return new ControllerSamStatusPacket(controllerPos, map);
    }

    @OnlyIn(Dist.CLIENT)
    public static void handle(ControllerSamStatusPacket msg, Supplier<NetworkEvent.Context> ctx) {
        // The decoded map is handed to the cache keyed by controllerPos, on the client thread.
        ctx.get().enqueueWork(() -> ControllerSamStatusClientCache.store(msg.controllerPos, msg.statuses));
        ctx.get().setPacketHandled(true);
    }
}
