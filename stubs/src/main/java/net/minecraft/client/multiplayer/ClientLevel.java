// Part of the stand-in for Minecraft 1.20.1 (see README): not Mojang's code.
package net.minecraft.client.multiplayer;

import net.minecraft.client.Minecraft;
import net.minecraft.client.resources.sounds.AbstractSoundInstance;
import net.minecraft.resources.ResourceKey;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.sounds.SoundSource;
import net.minecraft.util.RandomSource;
import net.minecraft.world.level.Level;

/** The client's copy of a level (isClientSide true); local sounds also go to the client's sound manager. */
public class ClientLevel extends Level {
    public ClientLevel(ResourceKey<Level> dimension) {
        super(dimension, true);
    }

    /** playLocalSound: recorded like any level sound, and played by Minecraft's sound manager. */
    @Override
    public void m_7785_(double x, double y, double z, SoundEvent sound, SoundSource source, float volume, float pitch,
                        boolean distanceDelay) {
        super.m_7785_(x, y, z, sound, source, volume, pitch, distanceDelay);
        Minecraft mc = Minecraft.m_91087_();
        if (mc != null) {
            mc.m_91106_().m_120367_(new LocalSound(sound, source, f_46441_, x, y, z, volume, pitch));
        }
    }

    private static final class LocalSound extends AbstractSoundInstance {
        LocalSound(SoundEvent sound, SoundSource source, RandomSource random, double x, double y, double z,
                   float volume, float pitch) {
            super(sound, source, random);
            this.f_119575_ = x;
            this.f_119576_ = y;
            this.f_119577_ = z;
            this.f_119573_ = volume;
            this.f_119574_ = pitch;
        }
    }
}
