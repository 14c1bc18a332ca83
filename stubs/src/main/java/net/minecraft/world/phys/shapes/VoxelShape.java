// Part of the stand-in for Minecraft/Forge/GeckoLib (see README): not Mojang's code.
package net.minecraft.world.phys.shapes;

import java.util.List;
import net.minecraft.world.phys.AABB;

// A shape as the list of boxes it is made of (block-local coordinates, 0..1).
public class VoxelShape {
    private final List<AABB> boxes;

    public VoxelShape(List<AABB> boxes) {
        this.boxes = List.copyOf(boxes);
    }

    public VoxelShape(AABB box) {
        this(List.of(box));
    }

    public List<AABB> boxes() {
        return boxes;
    }

    @Override
    public boolean equals(Object o) {
        return this == o || o instanceof VoxelShape s && boxes.equals(s.boxes);
    }

    @Override
    public int hashCode() {
        return boxes.hashCode();
    }

    @Override
    public String toString() {
        return "VoxelShape" + boxes;
    }
}
