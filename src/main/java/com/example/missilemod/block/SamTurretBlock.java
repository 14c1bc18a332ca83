/*
 * Places a SAM turret that holds a SamTurretBlockEntity, ticks it with
 * SamTurretBlockEntity.serverTick and opens the entity's menu on use, writing the turret's
 * position into the request. It draws through a block entity renderer and has no orientation
 * property. Tier upgrades reach the same entity separately through SamUpgradePacket, which checks
 * that the player's open SamTurretMenu belongs to the turret at the packet's position.
 */
package com.example.missilemod.block;

import com.example.missilemod.blockentity.SamTurretBlockEntity;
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
import net.minecraft.world.level.block.RenderShape;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.entity.BlockEntityTicker;
import net.minecraft.world.level.block.entity.BlockEntityType;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraftforge.network.NetworkHooks;

public class SamTurretBlock extends BaseEntityBlock {

    public SamTurretBlock(BlockBehaviour.Properties properties) {
        super(properties);
    }

    @Override
    public RenderShape m_7514_(BlockState state) {
        // ENTITYBLOCK_ANIMATED leaves drawing to a block entity renderer instead of a block model.
        return RenderShape.ENTITYBLOCK_ANIMATED;
    }

    @Nullable
    @Override
    public BlockEntity m_142194_(BlockPos pos, BlockState state) {
        return new SamTurretBlockEntity(pos, state);
    }

    @Nullable
    @Override
    public <T extends BlockEntity> BlockEntityTicker<T> m_142354_(Level level, BlockState state, BlockEntityType<T> type) {
        // No ticker while level.f_46443_ is true, and none for any type but SAM_TURRET.
        return level.f_46443_
            ? null
            : m_152132_(type, ModBlockEntities.SAM_TURRET.get(),
                (lvl, pos, st, be) -> SamTurretBlockEntity.serverTick(lvl, pos, st, be));
    }

    @Override
    public InteractionResult m_6227_(BlockState state, Level level, BlockPos pos, Player player,
                                 InteractionHand hand, BlockHitResult hit) {
        if (!level.f_46443_) {
            BlockEntity be = level.m_7702_(pos);
            // A block entity that is not a MenuProvider, or a player that is not a ServerPlayer,
            // gets no screen.
            if (be instanceof MenuProvider menuProvider && player instanceof ServerPlayer serverPlayer) {
                NetworkHooks.openScreen(serverPlayer, menuProvider, buf -> buf.m_130064_(pos));
            }
        }
        // The same result comes back whether or not a screen opened.
        return InteractionResult.m_19078_(level.f_46443_);
    }
}
