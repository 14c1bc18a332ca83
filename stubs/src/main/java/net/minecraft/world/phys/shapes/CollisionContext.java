// Part of the stand-in for Minecraft/Forge/GeckoLib (see README): not Mojang's code.
package net.minecraft.world.phys.shapes;

public interface CollisionContext {
    // Host helper: a context with no entity.
    static CollisionContext empty() {
        return EmptyContext.INSTANCE;
    }

    enum EmptyContext implements CollisionContext {
        INSTANCE
    }
}
