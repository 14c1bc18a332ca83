/*
 * Maps every SAM missile entity to one fixed geometry, texture and animation path in the
 * missilemod namespace.
 */
package com.example.missilemod.client.model;

import com.example.missilemod.entity.SamMissileEntity;

import net.minecraft.resources.ResourceLocation;

import software.bernie.geckolib.model.GeoModel;

public class SamMissileGeoModel extends GeoModel<SamMissileEntity> {
    @Override
    public ResourceLocation getModelResource(SamMissileEntity animatable) {
        return new ResourceLocation("missilemod", "geo/sam_missile.geo.json");
    }

    /**
     * Unlike the block models, this texture sits under textures/entity; like the other getters it
     * ignores its argument and builds a new location per call.
     */
    @Override
    public ResourceLocation getTextureResource(SamMissileEntity animatable) {
        return new ResourceLocation("missilemod", "textures/entity/sam_missile.png");
    }

    @Override
    public ResourceLocation getAnimationResource(SamMissileEntity animatable) {
        return new ResourceLocation("missilemod", "animations/sam_missile.animation.json");
    }
}
