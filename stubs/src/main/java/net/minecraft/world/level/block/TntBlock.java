// Part of the stand-in for Minecraft/Forge/GeckoLib (see README): not Mojang's code.
package net.minecraft.world.level.block;

import javax.annotation.Nullable;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.item.PrimedTnt;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.gameevent.GameEvent;

/** TNT: powered by redstone it is primed (onCaughtFire) and the block goes away. */
public class TntBlock extends Block {
    /**
     * Unlike vanilla TNT, this stub has no unstable state property and no hooks for flint and
     * steel, burning projectiles or a nearby explosion, so only redstone power primes it here.
     */
    public TntBlock(BlockBehaviour.Properties properties) {
        super(properties);
    }

    /** Primes a vanilla PrimedTnt at the block, with its sound and game event. */
    @Override
    public void onCaughtFire(BlockState state, Level level, BlockPos pos, @Nullable Direction face,
                             @Nullable LivingEntity igniter) {
        prime(level, pos, igniter);
    }

    private static void prime(Level level, BlockPos pos, @Nullable LivingEntity igniter) {
        if (level.f_46443_) {
            return;
        }
        PrimedTnt tnt = new PrimedTnt(level, pos.m_123341_() + 0.5, pos.m_123342_(), pos.m_123343_() + 0.5, igniter);
        level.m_7967_(tnt);
        level.m_6263_(null, tnt.m_20185_(), tnt.m_20186_(), tnt.m_20189_(), SoundEvents.f_12512_, SoundSource.BLOCKS,
            1.0F, 1.0F);
        level.m_142346_(igniter, GameEvent.f_157776_, pos);
    }

    @Override
    public void m_6807_(BlockState state, Level level, BlockPos pos, BlockState oldState, boolean isMoving) {
        if (!oldState.m_60713_(state.m_60734_()) && level.m_276867_(pos)) {
            onCaughtFire(state, level, pos, null, null);
            level.m_7471_(pos, false);
        }
    }

    @Override
    public void m_6861_(BlockState state, Level level, BlockPos pos, Block neighborBlock, BlockPos neighborPos,
                        boolean isMoving) {
        if (level.m_276867_(pos)) {
            onCaughtFire(state, level, pos, null, null);
            level.m_7471_(pos, false);
        }
    }
}
