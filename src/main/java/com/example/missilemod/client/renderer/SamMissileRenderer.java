/*
 * Draws SamMissileEntity instances with GeckoLib's entity renderer and a SamMissileGeoModel. Its
 * shadow radius of 0.3 matches the tiered missile entities drawn by the other entity renderer.
 */
package com.example.missilemod.client.renderer;

import com.example.missilemod.client.model.SamMissileGeoModel;
import com.example.missilemod.entity.SamMissileEntity;

import net.minecraft.client.renderer.entity.EntityRendererProvider;

import software.bernie.geckolib.renderer.GeoEntityRenderer;

public class SamMissileRenderer extends GeoEntityRenderer<SamMissileEntity> {

    public SamMissileRenderer(EntityRendererProvider.Context context) {
        super(context, new SamMissileGeoModel());
        // Entity shadow radius.
        this.f_114477_ = 0.3f;
    }
}
