package com.example.missilemod.block;

import com.example.missilemod.entity.PoweredPrimedTnt;
import com.example.missilemod.util.WarheadType;

import javax.annotation.Nullable;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.TntBlock;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraft.world.level.block.state.BlockState;

/**
 * TNT au comportement vanilla, portant en plus un multiplicateur de puissance.
 */
public class PoweredTntBlock extends TntBlock {

    /**
     * Fixed per block instance, so each power level needs its own registered block.
     */
    private final float powerMultiplier;

    public PoweredTntBlock(BlockBehaviour.Properties props, float powerMultiplier) {
        super(props);
        this.powerMultiplier = powerMultiplier;
    }

    public float getPowerMultiplier() {
        return powerMultiplier;
    }

    /**
     * Amorce une PoweredPrimedTnt a la place de la TNT vanilla ; l'appelant (TntBlock) retire le bloc.
     */
    @Override
    public void onCaughtFire(BlockState state, Level level, BlockPos pos, @Nullable Direction direction, @Nullable LivingEntity igniter) {
        if (!level.f_46443_) {
            // Spawned on the server only. Centred on x/z at the block's bottom, with power
            // TNT_POWER times the multiplier, so a multiplier of 2 doubles it.
            level.m_7967_(new PoweredPrimedTnt(level, pos.m_123341_() + 0.5D, pos.m_123342_(), pos.m_123343_() + 0.5D,
                igniter, WarheadType.TNT_POWER * getPowerMultiplier()));
        }
    }
}
