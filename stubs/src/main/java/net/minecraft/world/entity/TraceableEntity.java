// Part of the stand-in for Minecraft/Forge/GeckoLib (see README): not Mojang's code.
package net.minecraft.world.entity;

import javax.annotation.Nullable;

/** An entity that knows who set it off or shot it. */
public interface TraceableEntity {
    @Nullable
    Entity m_19749_();
}
