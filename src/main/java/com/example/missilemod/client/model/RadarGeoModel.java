/*
 * Supplies fixed radar asset paths to GeckoLib and, after the normal animation step, turns the
 * dish bone to a tracking yaw taken from the block entity, but only while it reports both power
 * and a target.
 */
package com.example.missilemod.client.model;

import com.example.missilemod.blockentity.RadarBlockEntity;

import net.minecraft.resources.ResourceLocation;

import software.bernie.geckolib.core.animatable.model.CoreGeoBone;
import software.bernie.geckolib.core.animation.AnimationState;
import software.bernie.geckolib.model.GeoModel;

public class RadarGeoModel extends GeoModel<RadarBlockEntity> {
    /**
     * Looked up verbatim, spaces included; if no bone has this name the rotation below is skipped.
     */
    private static final String DISH_BONE_NAME = "antenne mobile";

    @Override
    public ResourceLocation getModelResource(RadarBlockEntity animatable) {
        return new ResourceLocation("missilemod", "geo/radar.geo.json");
    }

    @Override
    public ResourceLocation getTextureResource(RadarBlockEntity animatable) {
        return new ResourceLocation("missilemod", "textures/block/radar.png");
    }

    @Override
    public ResourceLocation getAnimationResource(RadarBlockEntity animatable) {
        return new ResourceLocation("missilemod", "animations/radar.animation.json");
    }

    @Override
    public void setCustomAnimations(RadarBlockEntity animatable, long instanceId, AnimationState<RadarBlockEntity> animationState) {
        // Called first, so the yaw set below is written after anything the base step does in this
        // call.
        super.setCustomAnimations(animatable, instanceId, animationState);

        if (!animatable.isClientPowered() || !animatable.isClientHasTarget()) {
            return;
        }

        CoreGeoBone dish = this.getAnimationProcessor().getBone(DISH_BONE_NAME);
        if (dish == null) {
            return;
        }

        // The tracking yaw is fetched only when both flags hold and the bone exists; otherwise the
        // dish's rotation is left as it was.
        float yaw = animatable.updateAndGetClientTrackingYaw();
        dish.setRotY(yaw);
    }
}
