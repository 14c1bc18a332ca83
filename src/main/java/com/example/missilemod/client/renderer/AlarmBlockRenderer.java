/*
 * Draws the alarm block entity through GeckoLib's GeoBlockRenderer, giving it one AlarmGeoModel
 * that this renderer instance uses for every alarm it draws.
 */
package com.example.missilemod.client.renderer;

import com.example.missilemod.blockentity.AlarmBlockEntity;
import com.example.missilemod.client.model.AlarmGeoModel;

import net.minecraft.client.renderer.blockentity.BlockEntityRendererProvider;

import software.bernie.geckolib.renderer.GeoBlockRenderer;

public class AlarmBlockRenderer extends GeoBlockRenderer<AlarmBlockEntity> {

    public AlarmBlockRenderer(BlockEntityRendererProvider.Context context) {
        super(new AlarmGeoModel());
    }
}
