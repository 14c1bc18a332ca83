/*
 * Draws the radar block entity with GeckoLib using a RadarGeoModel. Unlike the controller and
 * satellite renderers it overrides nothing, so drawing follows GeckoLib's default pipeline
 * whichever way the block faces.
 */
package com.example.missilemod.client.renderer;

import com.example.missilemod.blockentity.RadarBlockEntity;
import com.example.missilemod.client.model.RadarGeoModel;

import net.minecraft.client.renderer.blockentity.BlockEntityRendererProvider;

import software.bernie.geckolib.renderer.GeoBlockRenderer;

/**
 * Renderer for the radar block. No custom rotation is applied.
 */
public class RadarBlockRenderer extends GeoBlockRenderer<RadarBlockEntity> {

    public RadarBlockRenderer(BlockEntityRendererProvider.Context context) {
        super(new RadarGeoModel());
    }
}
