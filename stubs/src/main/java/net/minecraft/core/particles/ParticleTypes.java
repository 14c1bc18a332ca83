// Part of the stand-in for Minecraft/Forge/GeckoLib (see README): not Mojang's code.
package net.minecraft.core.particles;

import net.minecraft.resources.ResourceLocation;

public final class ParticleTypes {
    /** FLAME */
    public static final SimpleParticleType f_123744_ = new SimpleParticleType(new ResourceLocation("minecraft", "flame"));
    /** SMOKE */
    public static final SimpleParticleType f_123762_ = new SimpleParticleType(new ResourceLocation("minecraft", "smoke"));

    private ParticleTypes() {
    }
}
