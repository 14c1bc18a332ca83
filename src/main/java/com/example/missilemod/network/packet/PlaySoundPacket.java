/*
 * Carries a sound's registry id with a position, volume and pitch, and plays it on the receiving
 * client. encode and decode must keep the same field order: the id string, three doubles, then two
 * floats. handle runs on the main thread against Minecraft's client level, and drops the packet
 * when no level is loaded or when the id has no entry in the sound registry.
 */
package com.example.missilemod.network.packet;

import java.util.function.Supplier;

import net.minecraft.client.Minecraft;
import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.sounds.SoundSource;
import net.minecraftforge.network.NetworkEvent;
import net.minecraftforge.registries.ForgeRegistries;

public class PlaySoundPacket {

    private final ResourceLocation sound;
    private final double x;
    private final double y;
    private final double z;
    private final float volume;
    private final float pitch;

    public PlaySoundPacket(ResourceLocation sound, double x, double y, double z, float volume, float pitch) {
        this.sound = sound;
        this.x = x;
        this.y = y;
        this.z = z;
        this.volume = volume;
        this.pitch = pitch;
    }

    public static void encode(PlaySoundPacket msg, FriendlyByteBuf buf) {
        // The id goes out as its toString form; decode turns the string from m_130277_ back into a
        // ResourceLocation.
        buf.m_130070_(msg.sound.toString());
        buf.writeDouble(msg.x);
        buf.writeDouble(msg.y);
        buf.writeDouble(msg.z);
        buf.writeFloat(msg.volume);
        buf.writeFloat(msg.pitch);
    }

    public static PlaySoundPacket decode(FriendlyByteBuf buf) {
        // Java evaluates arguments left to right, so the reads fill x, y, z, then volume and
        // pitch, in the order encode wrote them.
        return new PlaySoundPacket(new ResourceLocation(buf.m_130277_()),
                buf.readDouble(), buf.readDouble(), buf.readDouble(),
                buf.readFloat(), buf.readFloat());
    }

    public static void handle(PlaySoundPacket msg, Supplier<NetworkEvent.Context> ctxSupplier) {
        NetworkEvent.Context ctx = ctxSupplier.get();
        ctx.enqueueWork(() -> {
            var mc = Minecraft.m_91087_();
            if (mc.f_91073_ == null) return;
            SoundEvent soundEvent = ForgeRegistries.SOUND_EVENTS.getValue(msg.sound);
            if (soundEvent == null) return;
            mc.f_91073_.m_7785_(msg.x, msg.y, msg.z, soundEvent, SoundSource.NEUTRAL, msg.volume, msg.pitch, false);
        });
        ctx.setPacketHandled(true);
    }
}
