/*
 * Draws the SamTurretBlockEntity with GeckoLib's block renderer and one SamTurretGeoModel. It
 * applies no transforms of its own, so the block's placement direction never turns the model.
 */
package com.example.missilemod.client.renderer;

import com.example.missilemod.blockentity.SamTurretBlockEntity;
import com.example.missilemod.client.model.SamTurretGeoModel;

import net.minecraft.client.renderer.blockentity.BlockEntityRendererProvider;

import software.bernie.geckolib.renderer.GeoBlockRenderer;

public class SamTurretBlockRenderer extends GeoBlockRenderer<SamTurretBlockEntity> {

    public SamTurretBlockRenderer(BlockEntityRendererProvider.Context context) {
        super(new SamTurretGeoModel());
    }
}
