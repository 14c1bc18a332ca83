// Part of the stand-in for Minecraft/Forge/GeckoLib (see README): not Mojang's code.
package net.minecraft.world.damagesource;

import javax.annotation.Nullable;

import net.minecraft.world.entity.Entity;

/** The level's damage source factory (Level.m_269111_). */
public class DamageSources {
    public DamageSources() {
    }

    /** Explosion damage, caused by the exploding entity and the one that set it off (both may be null; not kept). */
    public DamageSource m_269036_(@Nullable Entity source, @Nullable Entity causer) {
        return new DamageSource("explosion");
    }
}
