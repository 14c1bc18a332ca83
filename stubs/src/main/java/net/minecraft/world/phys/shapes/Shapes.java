// Part of the stand-in for Minecraft/Forge/GeckoLib (see README): not Mojang's code.
package net.minecraft.world.phys.shapes;

import java.util.ArrayList;
import java.util.List;
import net.minecraft.world.phys.AABB;

public final class Shapes {
    private static final VoxelShape BLOCK = new VoxelShape(new AABB(0.0D, 0.0D, 0.0D, 1.0D, 1.0D, 1.0D));

    private Shapes() {
    }

    // Union of two shapes.
    public static VoxelShape m_83110_(VoxelShape first, VoxelShape second) {
        // Keeps overlapping boxes separate, unlike the game, which merges both shapes into one
        // voxel shape.
        List<AABB> boxes = new ArrayList<>(first.boxes());
        for (AABB box : second.boxes()) {
            if (!boxes.contains(box)) {
                boxes.add(box);
            }
        }
        return new VoxelShape(boxes);
    }

    // Host helper: the full cube.
    public static VoxelShape block() {
        return BLOCK;
    }
}
