/*
 * Defines the radar block. Its block entity ticks on both sides, a right-click opens its menu on
 * the server, and the block emits a full redstone signal while the radar reports an alarm. The
 * client ticker runs RadarBlockEntity.clientTick and the server ticker runs serverTick. The menu
 * opens through NetworkHooks with the block position written to the buffer, so the client receives
 * the position along with the open request.
 */
package com.example.missilemod.block;

import com.example.missilemod.blockentity.RadarBlockEntity;
import com.example.missilemod.init.ModBlockEntities;

import javax.annotation.Nullable;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.MenuProvider;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.BlockGetter;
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

public class RadarBlock extends BaseEntityBlock {

    public RadarBlock(BlockBehaviour.Properties properties) {
        super(properties);
    }

    @Override
    public RenderShape m_7514_(BlockState state) {
        // The block has no static model, so it is drawn only by RadarBlockRenderer.
        return RenderShape.ENTITYBLOCK_ANIMATED;
    }

    @Nullable
    @Override
    public BlockEntity m_142194_(BlockPos pos, BlockState state) {
        return new RadarBlockEntity(pos, state);
    }

    @Nullable
    @Override
    public <T extends BlockEntity> BlockEntityTicker<T> m_142354_(Level level, BlockState state, BlockEntityType<T> type) {
        // Other block entity types get null here, so the helper calls below always receive a
        // matching type.
        if (type != ModBlockEntities.RADAR.get()) return null;
        if (level.f_46443_) {
            return m_152132_(type, ModBlockEntities.RADAR.get(),
                (lvl, pos, st, be) -> RadarBlockEntity.clientTick(lvl, pos, st, be));
        }
        return m_152132_(type, ModBlockEntities.RADAR.get(),
            (lvl, pos, st, be) -> RadarBlockEntity.serverTick(lvl, pos, st, be));
    }

    @Override
    public InteractionResult m_6227_(BlockState state, Level level, BlockPos pos, Player player,
                                 InteractionHand hand, BlockHitResult hit) {
        if (!level.f_46443_) {
            BlockEntity be = level.m_7702_(pos);
            if (be instanceof MenuProvider menuProvider && player instanceof ServerPlayer serverPlayer) {
                // The menu opens only when the block entity is a MenuProvider and the player is a
                // ServerPlayer. Otherwise the click does nothing on the server.
                NetworkHooks.openScreen(serverPlayer, menuProvider, buf -> buf.m_130064_(pos));
            }
        }
        // The result depends only on the side, not on whether a menu was opened.
        return InteractionResult.m_19078_(level.f_46443_);
    }

    @Override
    public boolean m_7899_(BlockState state) {
        // Marks the block as a redstone source, so neighbors query the two signal methods below.
        return true;
    }

    @Override
    public int m_6378_(BlockState state, BlockGetter level, BlockPos pos, Direction direction) {
        // Returns 15, full strength, in every direction while isAlarm is true. Returns 0
        // otherwise, including when the block entity is missing.
        return level.m_7702_(pos) instanceof RadarBlockEntity radar && radar.isAlarm() ? 15 : 0;
    }

    @Override
    public int m_6376_(BlockState state, BlockGetter level, BlockPos pos, Direction direction) {
        // The strong signal equals the weak one, so an alarm also powers blocks on the far side of
        // a solid block touching the radar.
        return m_6378_(state, level, pos, direction);
    }
}
