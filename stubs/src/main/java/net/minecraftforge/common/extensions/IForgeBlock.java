// Part of the stand-in for Minecraft/Forge/GeckoLib (see README): not Forge's code.
package net.minecraftforge.common.extensions;

import javax.annotation.Nullable;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.state.BlockState;

// Forge's hooks on Block (Block implements this).
public interface IForgeBlock {
    // Called when fire or flint and steel ignites the block; TntBlock primes itself here.
    default void onCaughtFire(BlockState state, Level level, BlockPos pos, @Nullable Direction direction,
                              @Nullable LivingEntity igniter) {
    }
}
