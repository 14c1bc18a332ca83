/*
 * Supplies GeckoLib with the model, texture and animation paths for the alarm block entity, all
 * fixed under the missilemod namespace so every alarm shares the same assets.
 */
package com.example.missilemod.client.model;

import com.example.missilemod.blockentity.AlarmBlockEntity;

import net.minecraft.resources.ResourceLocation;

import software.bernie.geckolib.model.GeoModel;

public class AlarmGeoModel extends GeoModel<AlarmBlockEntity> {
    /**
     * The passed entity is never read; a new ResourceLocation is built on each call.
     */
    @Override
    public ResourceLocation getModelResource(AlarmBlockEntity object) {
        return new ResourceLocation("missilemod", "geo/alarm.geo.json");
    }

    @Override
    public ResourceLocation getTextureResource(AlarmBlockEntity object) {
        return new ResourceLocation("missilemod", "textures/block/alarm.png");
    }

    @Override
    public ResourceLocation getAnimationResource(AlarmBlockEntity animatable) {
        return new ResourceLocation("missilemod", "animations/alarm.animation.json");
    }
}
