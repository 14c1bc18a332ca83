package com.example.missilemod.client.sound;

import net.minecraft.client.resources.sounds.AbstractTickableSoundInstance;
import net.minecraft.client.resources.sounds.SoundInstance;
import net.minecraft.core.BlockPos;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.sounds.SoundSource;
import net.minecraft.util.RandomSource;

/* Looping positional sound — replays automatically when finished, stops only on stopNow() */
public class LoopingSoundInstance extends AbstractTickableSoundInstance {

    /**
     * Only stopNow() sets this and nothing resets it, so a stopped instance stays stopped; start a
     * new instance to play the sound again.
     */
    private boolean manuallyStopped = false;

    public LoopingSoundInstance(SoundEvent sound, BlockPos pos,
                                float volume, SoundInstance.Attenuation attenuation) {
        // SoundSource.BLOCKS ties the loop to the block sound category rather than music or
        // ambient.
        super(sound, SoundSource.BLOCKS, RandomSource.m_216327_());
        // Adding 0.5 puts the source at the block's centre rather than its corner.
        this.f_119575_  = pos.m_123341_() + 0.5; // world position x+0.5
        this.f_119576_  = pos.m_123342_() + 0.5; // world position y+0.5
        this.f_119577_  = pos.m_123343_() + 0.5; // world position z+0.5
        this.f_119578_ = true;
        this.f_119579_ = 0; // delay=0 on creation so the sound plays without any pause
        this.f_119573_  = volume;
        this.f_119574_   = 1.0F;
        this.f_119580_  = attenuation; // NONE=no falloff, LINEAR=gradual fadeout
    }

    // Called every tick; stops the sound once stopNow() has been called
    @Override
    public void m_7788_() { if (manuallyStopped) this.m_119609_(); }

    // Reports the sound as stopped only after stopNow(); until then the sound keeps looping
    @Override
    public boolean m_7801_() { return manuallyStopped; }

    // Marks the sound to be stopped on the next tick
    public void stopNow() { this.manuallyStopped = true; }
}
