// Part of the stand-in for Minecraft/Forge/GeckoLib (see README): not Mojang's code.
package net.minecraft.world.level.chunk;

import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.Map;

import net.minecraft.core.BlockPos;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockState;

/** The non-air block states and the block entities of one chunk. */
public class LevelChunk extends ChunkAccess {
    private final Map<BlockPos, BlockState> states = new LinkedHashMap<>();
    private final Map<BlockPos, BlockEntity> blockEntities = new LinkedHashMap<>();

    public Map<BlockPos, BlockEntity> m_62954_() {
        return blockEntities;
    }

    public BlockState stateAt(BlockPos pos) {
        BlockState state = states.get(pos);
        return state == null ? Blocks.f_50016_.m_49966_() : state;
    }

    /** Stores the state as is (air clears the position); no game logic. */
    public void setStateAt(BlockPos pos, BlockState state) {
        if (state.m_60795_()) {
            states.remove(pos);
        } else {
            states.put(pos.m_7949_(), state);
        }
    }

    /** The non-air states of this chunk, by position. */
    public Map<BlockPos, BlockState> blockStates() {
        return Collections.unmodifiableMap(states);
    }
}
