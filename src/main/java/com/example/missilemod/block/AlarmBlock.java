/*
 * Defines a small alarm block shaped as two stacked boxes and drawn by its block entity renderer.
 * It passes redstone state to its AlarmBlockEntity: the neighbor-change hook and the placement
 * hook both read the redstone signal at the position and pass the result to setPowered. Only the
 * client gets a ticker, which runs AlarmBlockEntity.clientTick.
 */
package com.example.missilemod.block;

import com.example.missilemod.blockentity.AlarmBlockEntity;
import com.example.missilemod.init.ModBlockEntities;

import net.minecraft.core.BlockPos;
import net.minecraft.world.level.BlockGetter;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.BaseEntityBlock;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.RenderShape;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.entity.BlockEntityTicker;
import net.minecraft.world.level.block.entity.BlockEntityType;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.shapes.CollisionContext;
import net.minecraft.world.phys.shapes.Shapes;
import net.minecraft.world.phys.shapes.VoxelShape;

public class AlarmBlock extends BaseEntityBlock {

    /**
     * The shape joins two boxes measured in sixteenths of a block: a 6x3x6 base (5 to 11 across, 0
     * to 3 high) and a 4x4x4 top (6 to 10 across, 3 to 7 high). The block is therefore 7 pixels
     * tall.
     */
    private static final VoxelShape SHAPE = Shapes.m_83110_(
        Block.m_49796_(5, 0, 5, 11, 3, 11),
        Block.m_49796_(6, 3, 6, 10, 7, 10)
    );

    public AlarmBlock(BlockBehaviour.Properties props) {
        super(props);
    }

    @Override
    public VoxelShape m_5940_(BlockState state, BlockGetter level, BlockPos pos, CollisionContext context) {
        return SHAPE;
    }

    @Override
    public RenderShape m_7514_(BlockState state) {
        // ENTITYBLOCK_ANIMATED skips the static block model, so the alarm is visible only through
        // AlarmBlockRenderer.
        return RenderShape.ENTITYBLOCK_ANIMATED;
    }

    @Override
    public BlockEntity m_142194_(BlockPos pos, BlockState state) {
        return new AlarmBlockEntity(pos, state);
    }

    /**
     * Reevalue la puissance redstone effective a chaque notification de voisin.
     */
    @Override
    public void m_6861_(BlockState state, Level level, BlockPos pos, Block neighborBlock, BlockPos neighborPos, boolean isMoving) {
        // super runs first to keep the inherited neighbor handling. The block entity may be
        // missing or of another type, which is why the instanceof guard is needed.
        super.m_6861_(state, level, pos, neighborBlock, neighborPos, isMoving);
        var be = level.m_7702_(pos);
        if (be instanceof AlarmBlockEntity alarm) {
            alarm.setPowered(level.m_276867_(pos));
        }
    }

    /** Verifie immediatement la puissance effective au placement de l'alarme. */
    @Override
    public void m_6807_(BlockState state, Level level, BlockPos pos, BlockState oldState, boolean isMoving) {
        super.m_6807_(state, level, pos, oldState, isMoving);
        // The check is skipped when the old state was already this block, as in a state change in
        // place, so only a real placement triggers it. Later changes are picked up by neighbor
        // updates.
        if (!oldState.m_60713_(state.m_60734_())) {
            var be = level.m_7702_(pos);
            if (be instanceof AlarmBlockEntity alarm) {
                alarm.setPowered(level.m_276867_(pos));
            }
        }
    }

    @Override
    public <T extends BlockEntity> BlockEntityTicker<T> m_142354_(Level level, BlockState state, BlockEntityType<T> type) {
        // The server gets no ticker (null). On the client, m_152132_ returns the ticker only when
        // type matches ALARM and returns null otherwise.
        return level.f_46443_
            ? m_152132_(type, ModBlockEntities.ALARM.get(),
                (l, pos, st, be) -> AlarmBlockEntity.clientTick(l, pos, st, be))
            : null;
    }
}
