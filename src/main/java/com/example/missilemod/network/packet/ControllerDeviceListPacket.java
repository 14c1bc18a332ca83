/*
 * Carries a controller position, a DeviceType and a list of device positions; the client handler
 * passes all three to ControllerDeviceClientCache.store. The wire format is the controller
 * position, the enum, a count, then that many positions.
 */
package com.example.missilemod.network.packet;

import com.example.missilemod.client.ControllerDeviceClientCache;
import com.example.missilemod.util.DeviceLinkRegistry;

import java.util.ArrayList;
import java.util.List;
import java.util.function.Supplier;

import net.minecraft.core.BlockPos;
import net.minecraft.network.FriendlyByteBuf;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.api.distmarker.OnlyIn;
import net.minecraftforge.network.NetworkEvent;

public class ControllerDeviceListPacket {

    private final BlockPos controllerPos;
    private final DeviceLinkRegistry.DeviceType type;
    private final List<BlockPos> positions;

    public ControllerDeviceListPacket(BlockPos controllerPos,
                                       DeviceLinkRegistry.DeviceType type,
                                       List<BlockPos> positions) {
        this.controllerPos = controllerPos;
        this.type          = type;
        this.positions     = positions;
    }

    public static void encode(ControllerDeviceListPacket msg, FriendlyByteBuf buf) {
        buf.m_130064_(msg.controllerPos);
        buf.m_130068_(msg.type);
        // The count precedes the entries so decode knows how many to read; e.g. two devices give
        // pos, type, 2, p1, p2, and an empty list writes count 0 and decodes to an empty list.
        buf.m_130130_(msg.positions.size());
        for (BlockPos p : msg.positions) buf.m_130064_(p);
    }

    public static ControllerDeviceListPacket decode(FriendlyByteBuf buf) {
        BlockPos ctrlPos  = buf.m_130135_();
        DeviceLinkRegistry.DeviceType type = buf.m_130066_(DeviceLinkRegistry.DeviceType.class);
        int count         = buf.m_130242_();
        // Presized to the decoded count.
        List<BlockPos> positions = new ArrayList<>(count);
        for (int i = 0; i < count; i++) positions.add(buf.m_130135_());
        return new ControllerDeviceListPacket(ctrlPos, type, positions);
    }

    @OnlyIn(Dist.CLIENT)
    public static void handle(ControllerDeviceListPacket msg, Supplier<NetworkEvent.Context> ctx) {
        ctx.get().enqueueWork(() ->
                ControllerDeviceClientCache.store(msg.controllerPos, msg.type, msg.positions)
        );
        ctx.get().setPacketHandled(true);
    }
}
