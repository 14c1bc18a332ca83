/*
 * Places a generator block that holds a DebugGeneratorBlockEntity and ticks it through
 * DebugGeneratorBlockEntity.serverTick. It has no use handler and no orientation, draws from its
 * block model and keeps no state of its own.
 */
package com.example.missilemod.block;

import com.example.missilemod.blockentity.DebugGeneratorBlockEntity;
import com.example.missilemod.init.ModBlockEntities;

import javax.annotation.Nullable;

import net.minecraft.core.BlockPos;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.BaseEntityBlock;
import net.minecraft.world.level.block.RenderShape;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.entity.BlockEntityTicker;
import net.minecraft.world.level.block.entity.BlockEntityType;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraft.world.level.block.state.BlockState;

public class DebugGeneratorBlock extends BaseEntityBlock {

    public DebugGeneratorBlock(BlockBehaviour.Properties properties) {
        super(properties);
    }

    @Override
    public RenderShape m_7514_(BlockState state) {
        return RenderShape.MODEL;
    }

    @Nullable
    @Override
    public BlockEntity m_142194_(BlockPos pos, BlockState state) {
        return new DebugGeneratorBlockEntity(pos, state);
    }

    @Nullable
    @Override
    public <T extends BlockEntity> BlockEntityTicker<T> m_142354_(Level level, BlockState state, BlockEntityType<T> type) {
        // m_152132_ yields the ticker only for the DEBUG_GENERATOR type, and nothing is returned
        // while level.f_46443_ is true, so entities in such a level never tick from here.
        return level.f_46443_
            ? null
            : m_152132_(type, ModBlockEntities.DEBUG_GENERATOR.get(),
                (lvl, pos, st, be) -> DebugGeneratorBlockEntity.serverTick(lvl, pos, st, be));
    }
}
