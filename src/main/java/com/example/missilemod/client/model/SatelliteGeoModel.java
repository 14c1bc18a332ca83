/*
 * Gives GeckoLib the geometry, texture and animation locations for the satellite block entity, the
 * same three paths for every instance.
 */
package com.example.missilemod.client.model;

import com.example.missilemod.blockentity.SatelliteBlockEntity;

import net.minecraft.resources.ResourceLocation;

import software.bernie.geckolib.model.GeoModel;

public class SatelliteGeoModel extends GeoModel<SatelliteBlockEntity> {
    /**
     * The argument is unused; each getter builds a new ResourceLocation under missilemod whose
     * path sits in the geo, textures/block or animations folder.
     */
    @Override
    public ResourceLocation getModelResource(SatelliteBlockEntity object) {
        return new ResourceLocation("missilemod", "geo/satellite.geo.json");
    }

    @Override
    public ResourceLocation getTextureResource(SatelliteBlockEntity object) {
        return new ResourceLocation("missilemod", "textures/block/satellite.png");
    }

    @Override
    public ResourceLocation getAnimationResource(SatelliteBlockEntity animatable) {
        return new ResourceLocation("missilemod", "animations/satellite.animation.json");
    }
}
