/*
 * Points GeckoLib at fixed geometry, texture and animation resources in the missilemod namespace
 * for every controller block entity.
 */
package com.example.missilemod.client.model;

import com.example.missilemod.blockentity.ControllerBlockEntity;

import net.minecraft.resources.ResourceLocation;

import software.bernie.geckolib.model.GeoModel;

public class ControllerGeoModel extends GeoModel<ControllerBlockEntity> {
    /**
     * None of the three getters reads its argument, so all controllers render with identical
     * assets; each call builds a fresh ResourceLocation.
     */
    @Override
    public ResourceLocation getModelResource(ControllerBlockEntity object) {
        return new ResourceLocation("missilemod", "geo/controller.geo.json");
    }

    @Override
    public ResourceLocation getTextureResource(ControllerBlockEntity object) {
        return new ResourceLocation("missilemod", "textures/block/controller.png");
    }

    @Override
    public ResourceLocation getAnimationResource(ControllerBlockEntity animatable) {
        return new ResourceLocation("missilemod", "animations/controller.animation.json");
    }
}
