// Part of the stand-in for Minecraft/Forge/GeckoLib (see README): not Mojang's code.
package net.minecraft.world.phys;

/** An entity was hit at the location (which one is not kept: nothing asks). */
public class EntityHitResult extends HitResult {
    public EntityHitResult(Vec3 location) {
        super(location);
    }

    @Override
    public Type m_6662_() {
        return Type.ENTITY;
    }
}
