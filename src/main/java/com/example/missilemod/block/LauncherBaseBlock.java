/*
 * Places a launcher base that holds a LauncherBaseBlockEntity, ticks it with
 * LauncherBaseBlockEntity.serverTick, opens the entity's menu on use and feeds the entity redstone
 * power. Power reaches the entity through onRedstoneChanged, called with level.m_276867_(pos) on
 * every neighbour change and once when the block is newly placed. That placement call gives the
 * entity the current power even if no neighbour changes afterwards. The value is forwarded on
 * every neighbour update, whether or not it changed, so any edge tracking has to happen in the
 * entity.
 */
package com.example.missilemod.block;

import com.example.missilemod.blockentity.LauncherBaseBlockEntity;
import com.example.missilemod.init.ModBlockEntities;

import javax.annotation.Nullable;

import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.MenuProvider;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.BaseEntityBlock;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.RenderShape;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.entity.BlockEntityTicker;
import net.minecraft.world.level.block.entity.BlockEntityType;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraftforge.network.NetworkHooks;

public class LauncherBaseBlock extends BaseEntityBlock {

    public LauncherBaseBlock(BlockBehaviour.Properties properties) {
        super(properties);
    }

    @Override
    public RenderShape m_7514_(BlockState state) {
        return RenderShape.MODEL;
    }

    @Nullable
    @Override
    public BlockEntity m_142194_(BlockPos pos, BlockState state) {
        return new LauncherBaseBlockEntity(pos, state);
    }

    @Nullable
    @Override
    public <T extends BlockEntity> BlockEntityTicker<T> m_142354_(Level level, BlockState state, BlockEntityType<T> type) {
        // No ticker while level.f_46443_ is true, and none for any type but LAUNCHER_BASE.
        return level.f_46443_
            ? null
            : m_152132_(type, ModBlockEntities.LAUNCHER_BASE.get(),
                (lvl, pos, st, be) -> LauncherBaseBlockEntity.serverTick(lvl, pos, st, be));
    }

    @Override
    public InteractionResult m_6227_(BlockState state, Level level, BlockPos pos, Player player,
                                 InteractionHand hand, BlockHitResult hit) {
        if (!level.f_46443_) {
            BlockEntity be = level.m_7702_(pos);
            if (be instanceof MenuProvider menuProvider && player instanceof ServerPlayer serverPlayer) {
                // The base's position goes into the open request as extra data.
                NetworkHooks.openScreen(serverPlayer, menuProvider, buf -> buf.m_130064_(pos));
            }
        }
        return InteractionResult.m_19078_(level.f_46443_);
    }

    /**
     * Transmet la puissance redstone effective a la base : un front montant declenche le tir.
     */
    @Override
    public void m_6861_(BlockState state, Level level, BlockPos pos, Block neighborBlock, BlockPos neighborPos, boolean isMoving) {
        // The superclass handling runs first; the power is then read fresh at pos rather than
        // taken from the neighbour.
        super.m_6861_(state, level, pos, neighborBlock, neighborPos, isMoving);
        var be = level.m_7702_(pos);
        // If no LauncherBaseBlockEntity is at pos yet, the update is simply dropped.
        if (be instanceof LauncherBaseBlockEntity base) {
            base.onRedstoneChanged(level.m_276867_(pos));
        }
    }

    /** Verifie immediatement la puissance effective au placement de la base. */
    @Override
    public void m_6807_(BlockState state, Level level, BlockPos pos, BlockState oldState, boolean isMoving) {
        super.m_6807_(state, level, pos, oldState, isMoving);
        // Skips the call when oldState.m_60713_ reports the same block as state, so only a real
        // placement of the base, not a state change of an existing one, starts this check.
        if (!oldState.m_60713_(state.m_60734_())) {
            var be = level.m_7702_(pos);
            if (be instanceof LauncherBaseBlockEntity base) {
                base.onRedstoneChanged(level.m_276867_(pos));
            }
        }
    }
}
