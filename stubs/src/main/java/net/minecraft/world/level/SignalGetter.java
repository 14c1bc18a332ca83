// Part of the stand-in for Minecraft/Forge/GeckoLib (see README): not Mojang's code.
package net.minecraft.world.level;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.world.level.block.state.BlockState;

/**
 * Redstone as read by a block: each neighbour's m_6378_ signal and, through a conductor
 * (a solid block), the direct signals (m_6376_) that reach that conductor.
 */
public interface SignalGetter extends BlockGetter {
    default boolean m_276867_(BlockPos pos) {
        for (Direction dir : Direction.values()) {
            if (signalFrom(pos.m_121945_(dir), dir) > 0) {
                return true;
            }
        }
        return false;
    }

    /** The signal of the block at pos, read from its neighbour on the side opposite to dir. */
    default int signalFrom(BlockPos pos, Direction dir) {
        BlockState state = m_8055_(pos);
        int signal = state.m_60734_().m_6378_(state, this, pos, dir);
        if (state.isConductor()) {
            signal = Math.max(signal, directSignalInto(pos));
        }
        return signal;
    }

    /** The strongest direct signal the neighbours of pos send into it. */
    default int directSignalInto(BlockPos pos) {
        int best = 0;
        for (Direction dir : Direction.values()) {
            BlockPos from = pos.m_121945_(dir);
            BlockState state = m_8055_(from);
            best = Math.max(best, state.m_60734_().m_6376_(state, this, from, dir));
        }
        return best;
    }
}
