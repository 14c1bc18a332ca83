// Part of the stand-in for Minecraft/Forge/GeckoLib (see README): not Mojang's code.
package net.minecraft.world.level;

import javax.annotation.Nullable;

import net.minecraft.world.entity.Entity;

/** A recorded explosion: where, how strong, and what it was asked to break. */
public class Explosion {
    public final Level level;
    @Nullable
    public final Entity source;
    public final double x;
    public final double y;
    public final double z;
    public final float radius;
    public final boolean fire;
    public final Level.ExplosionInteraction interaction;

    public Explosion(Level level, @Nullable Entity source, double x, double y, double z, float radius, boolean fire,
                     Level.ExplosionInteraction interaction) {
        this.level = level;
        this.source = source;
        this.x = x;
        this.y = y;
        this.z = z;
        this.radius = radius;
        this.fire = fire;
        this.interaction = interaction;
    }
}
