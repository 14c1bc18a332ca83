/*
 * Actions that run once when a queued explosion job finishes, and that can be written to NBT so
 * they survive with saved queues. toNbt writes a "Type" string and fromNbt switches on it.
 * "spawn_incendiary" rebuilds a SpawnIncendiary, and any other type, including "none", yields the
 * shared NONE instance. SpawnIncendiary places lava on random surface blocks near a center, then
 * fire above other random surface blocks.
 */
package com.example.missilemod.util;

import java.util.Random;

import net.minecraft.core.BlockPos;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.level.block.Blocks;

public abstract class CompletionAction {

    /**
     * This shared Random is separate from the level's own random source.
     */
    private static final Random RANDOM = new Random();

    public abstract void execute(ServerLevel level);

    public abstract CompoundTag toNbt();

    public static CompletionAction fromNbt(CompoundTag tag) {
        return switch (tag.m_128461_("Type")) {
            case "spawn_incendiary" -> {
                // These keys must match the ones SpawnIncendiary.toNbt writes. "Center" must hold
                // at least three ints.
                int[] c = tag.m_128465_("Center");
                yield new SpawnIncendiary(
                        new BlockPos(c[0], c[1], c[2]),
                        tag.m_128451_("LavaCount"),
                        tag.m_128451_("SpreadRadius"));
            }
            default -> NONE;
        };
    }

    public static final CompletionAction NONE = new CompletionAction() {
        @Override public void execute(ServerLevel level) {}
        @Override public CompoundTag toNbt() {
            CompoundTag tag = new CompoundTag();
            tag.m_128359_("Type", "none");
            return tag;
        }
    };

    public static final class SpawnIncendiary extends CompletionAction {

        private final BlockPos center;
        private final int lavaCount;
        private final int spreadRadius;

        public SpawnIncendiary(BlockPos center, int lavaCount, int spreadRadius) {
            this.center = center;
            this.lavaCount = lavaCount;
            this.spreadRadius = spreadRadius;
        }

        @Override
        public void execute(ServerLevel level) {
            // Zero or negative counts do nothing. Otherwise there are two passes of lavaCount
            // tries each, and every try picks a fresh random column, so the fire does not follow
            // the lava spots. A column with no surface simply uses up one try.
            if (lavaCount <= 0) return;

            for (int i = 0; i < lavaCount; i++) {
                BlockPos surface = randomSurfaceNear(level, center, spreadRadius);
                if (surface != null) level.m_46597_(surface, Blocks.f_49991_.m_49966_());
            }

            for (int i = 0; i < lavaCount; i++) {
                BlockPos surface = randomSurfaceNear(level, center, spreadRadius);
                if (surface == null) continue;
                // Fire goes into the air block above the chosen surface block.
                BlockPos above = surface.m_7494_();
                if (level.m_8055_(above).m_60795_()) {
                    level.m_46597_(above, Blocks.f_50083_.m_49966_());
                }
            }
        }

        @Override
        public CompoundTag toNbt() {
            CompoundTag tag = new CompoundTag();
            tag.m_128359_("Type", "spawn_incendiary");
            tag.m_128385_("Center", new int[]{ center.m_123341_(), center.m_123342_(), center.m_123343_() });
            tag.m_128405_("LavaCount", lavaCount);
            tag.m_128405_("SpreadRadius", spreadRadius);
            return tag;
        }

        private static BlockPos randomSurfaceNear(ServerLevel level, BlockPos center, int spreadRadius) {
            // dx and dz are drawn from -spreadRadius to spreadRadius. For example, spreadRadius 3
            // gives nextInt(7) - 3, which is -3 to 3. A negative spreadRadius makes the bound zero
            // or less, and nextInt then throws.
            int dx = RANDOM.nextInt(spreadRadius * 2 + 1) - spreadRadius;
            int dz = RANDOM.nextInt(spreadRadius * 2 + 1) - spreadRadius;
            return findSurfaceForLava(level,
                    center.m_7918_(dx, 0, dz),
                    center.m_123342_());
        }

        private static BlockPos findSurfaceForLava(ServerLevel level, BlockPos columnXZ, int centerY) {
            // Scans downward from four blocks above the center's y, but starts below the level
            // limit used here. It returns the first non-air block with air above it. It returns
            // null once the scan reaches minY, which is itself never tested.
            int startY = Math.min(centerY + 4, level.m_151558_() - 1);
            int minY   = level.m_141937_();
            for (int y = startY; y > minY; y--) {
                BlockPos pos = new BlockPos(columnXZ.m_123341_(), y, columnXZ.m_123343_());
                if (!level.m_8055_(pos).m_60795_() && level.m_8055_(pos.m_7494_()).m_60795_()) {
                    return pos;
                }
            }
            return null;
        }
    }
}
