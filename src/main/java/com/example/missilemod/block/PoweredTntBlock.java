package com.example.missilemod.block;

import net.minecraft.world.level.block.TntBlock;
import net.minecraft.world.level.block.state.BlockBehaviour;

/**
 * TNT au comportement vanilla, portant en plus un multiplicateur de puissance.
 */
public class PoweredTntBlock extends TntBlock {

    private final float powerMultiplier;

    public PoweredTntBlock(BlockBehaviour.Properties props, float powerMultiplier) {
        super(props);
        this.powerMultiplier = powerMultiplier;
    }

    public float getPowerMultiplier() {
        return powerMultiplier;
    }
}
