/*
 * Places an oriented satellite that holds a SatelliteBlockEntity, ticks it with
 * SatelliteBlockEntity.serverTick and opens the entity's menu on use. FACING is declared in the
 * state definition, defaults to NORTH and is set at placement from the placing player's direction.
 * The satellite is drawn through a block entity renderer, which reads FACING, rather than from a
 * block model. Opening the screen writes the satellite's position into the request, as the other
 * menu blocks do.
 */
package com.example.missilemod.block;

import com.example.missilemod.blockentity.SatelliteBlockEntity;
import com.example.missilemod.init.ModBlockEntities;

import javax.annotation.Nullable;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.MenuProvider;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.context.BlockPlaceContext;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.BaseEntityBlock;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.HorizontalDirectionalBlock;
import net.minecraft.world.level.block.RenderShape;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.entity.BlockEntityTicker;
import net.minecraft.world.level.block.entity.BlockEntityType;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.StateDefinition;
import net.minecraft.world.level.block.state.properties.DirectionProperty;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraftforge.network.NetworkHooks;

public class SatelliteBlock extends BaseEntityBlock {

    /** Orientation lue par SatelliteBlockRenderer. */
    public static final DirectionProperty FACING = HorizontalDirectionalBlock.f_54117_;

    public SatelliteBlock(BlockBehaviour.Properties properties) {
        super(properties);
        // NORTH becomes the default FACING, used by any state of this block made without a
        // placement context.
        this.m_49959_(this.m_49965_().m_61090_().m_61124_(FACING, Direction.NORTH));
    }

    @Override
    protected void m_7926_(StateDefinition.Builder<Block, BlockState> builder) {
        // FACING must be declared here, because the constructor and placement both set it on this
        // block's states.
        builder.m_61104_(FACING);
    }

    /** Tourne le satellite vers le joueur qui le pose. */
    @Override
    public BlockState m_5573_(BlockPlaceContext context) {
        return this.m_49966_().m_61124_(FACING, context.m_8125_().m_122424_());
    }

    @Override
    public RenderShape m_7514_(BlockState state) {
        // ENTITYBLOCK_ANIMATED hands all drawing to the block entity renderer.
        return RenderShape.ENTITYBLOCK_ANIMATED;
    }

    @Nullable
    @Override
    public BlockEntity m_142194_(BlockPos pos, BlockState state) {
        return new SatelliteBlockEntity(pos, state);
    }

    @Nullable
    @Override
    public <T extends BlockEntity> BlockEntityTicker<T> m_142354_(Level level, BlockState state, BlockEntityType<T> type) {
        // No ticker while level.f_46443_ is true, and none for any type but SATELLITE.
        return level.f_46443_
            ? null
            : m_152132_(type, ModBlockEntities.SATELLITE.get(),
                (lvl, pos, st, be) -> SatelliteBlockEntity.serverTick(lvl, pos, st, be));
    }

    @Override
    public InteractionResult m_6227_(BlockState state, Level level, BlockPos pos, Player player,
                                 InteractionHand hand, BlockHitResult hit) {
        if (!level.f_46443_) {
            BlockEntity be = level.m_7702_(pos);
            // Both conditions must hold for a screen to open; otherwise the use does nothing
            // beyond returning the result below.
            if (be instanceof MenuProvider menuProvider && player instanceof ServerPlayer serverPlayer) {
                NetworkHooks.openScreen(serverPlayer, menuProvider, buf -> buf.m_130064_(pos));
            }
        }
        // The result depends only on level.f_46443_.
        return InteractionResult.m_19078_(level.f_46443_);
    }
}
