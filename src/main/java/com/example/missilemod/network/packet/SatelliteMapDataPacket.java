/*
 * Returns generated map pixels for one satellite to the client, where handle stores them in
 * SatelliteMapClientCache under the satellite's position. The constructor keeps the given byte
 * array itself rather than a copy.
 */
package com.example.missilemod.network.packet;

import com.example.missilemod.client.SatelliteMapClientCache;

import java.util.function.Supplier;

import net.minecraft.core.BlockPos;
import net.minecraft.network.FriendlyByteBuf;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.api.distmarker.OnlyIn;
import net.minecraftforge.network.NetworkEvent;

/**
 * Server → Client: sends the map bytes back to the client.
 */
public class SatelliteMapDataPacket {

    private final BlockPos satellitePos; // echoed back so client knows which BE
    /**
     * Sent with rgb so the cache can interpret the flat byte array. decode reads it before the
     * array, matching the order in encode.
     */
    private final int size;
    private final byte[] rgb;

    public SatelliteMapDataPacket(BlockPos satellitePos, int size, byte[] rgb) {
        this.satellitePos = satellitePos;
        this.size = size;
        this.rgb = rgb;
    }

    public static void encode(SatelliteMapDataPacket msg, FriendlyByteBuf buf) {
        buf.m_130064_(msg.satellitePos);
        buf.writeInt(msg.size);
        buf.m_130087_(msg.rgb);        // length-prefixed byte[]
    }

    public static SatelliteMapDataPacket decode(FriendlyByteBuf buf) {
        return new SatelliteMapDataPacket(
                buf.m_130135_(),
                buf.readInt(),
                buf.m_130052_()
        );
    }

    /**
     * Stores in the client cache only — no rendering here.
     */
    @OnlyIn(Dist.CLIENT)
    public static void handle(SatelliteMapDataPacket msg, Supplier<NetworkEvent.Context> ctx) {
        // The store goes through enqueueWork so the cache is touched on the client's main thread,
        // not the network thread.
        ctx.get().enqueueWork(() ->
                SatelliteMapClientCache.store(msg.satellitePos, msg.size, msg.rgb)
        );
        ctx.get().setPacketHandled(true);
    }
}
