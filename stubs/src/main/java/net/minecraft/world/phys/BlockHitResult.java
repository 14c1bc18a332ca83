// Part of the stand-in for Minecraft/Forge/GeckoLib (see README): not Mojang's code.
package net.minecraft.world.phys;

/** A block was hit at the location (which block and face are not kept: nothing asks), or nothing was. */
public class BlockHitResult extends HitResult {
    private final boolean miss;

    public BlockHitResult(Vec3 location) {
        this(false, location);
    }

    private BlockHitResult(boolean miss, Vec3 location) {
        super(location);
        this.miss = miss;
    }

    // Host factory: nothing was hit (type MISS).
    public static BlockHitResult miss(Vec3 location) {
        return new BlockHitResult(true, location);
    }

    @Override
    public Type m_6662_() {
        return miss ? Type.MISS : Type.BLOCK;
    }
}
