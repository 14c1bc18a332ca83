// Part of the stand-in for Minecraft 1.20.1 (see README): not Mojang's code.
package net.minecraft.client.resources.sounds;

import net.minecraft.sounds.SoundEvent;
import net.minecraft.sounds.SoundSource;
import net.minecraft.util.RandomSource;

/**
 * Has no relative flag or sound resolution, unlike Minecraft's class.
 */
public abstract class AbstractSoundInstance implements SoundInstance {
    protected final SoundEvent soundEvent;
    protected final SoundSource source;
    /** volume */
    protected float f_119573_ = 1.0F;
    /** pitch */
    protected float f_119574_ = 1.0F;
    /** x */
    protected double f_119575_;
    /** y */
    protected double f_119576_;
    /** z */
    protected double f_119577_;
    /** looping */
    protected boolean f_119578_;
    /** delay */
    protected int f_119579_;
    /** attenuation */
    protected SoundInstance.Attenuation f_119580_ = SoundInstance.Attenuation.LINEAR;

    /**
     * The random source is ignored here; Minecraft keeps it to pick among the event's sound
     * variants.
     */
    protected AbstractSoundInstance(SoundEvent soundEvent, SoundSource source, RandomSource random) {
        this.soundEvent = soundEvent;
        this.source = source;
    }

    @Override
    public SoundEvent getSoundEvent() {
        return soundEvent;
    }

    @Override
    public SoundSource getSource() {
        return source;
    }

    @Override
    public boolean isLooping() {
        return f_119578_;
    }

    @Override
    public int getDelay() {
        return f_119579_;
    }

    @Override
    public float getVolume() {
        return f_119573_;
    }

    @Override
    public float getPitch() {
        return f_119574_;
    }

    @Override
    public double getX() {
        return f_119575_;
    }

    @Override
    public double getY() {
        return f_119576_;
    }

    @Override
    public double getZ() {
        return f_119577_;
    }

    @Override
    public SoundInstance.Attenuation getAttenuation() {
        return f_119580_;
    }
}
