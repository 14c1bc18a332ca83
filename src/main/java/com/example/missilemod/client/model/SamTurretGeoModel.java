/*
 * Gives GeckoLib fixed asset paths for the SAM turret and, while the block entity reports itself
 * active, aims two bones each frame from one yaw/pitch pair it supplies.
 */
package com.example.missilemod.client.model;

import com.example.missilemod.blockentity.SamTurretBlockEntity;

import net.minecraft.resources.ResourceLocation;

import software.bernie.geckolib.core.animatable.model.CoreGeoBone;
import software.bernie.geckolib.core.animation.AnimationState;
import software.bernie.geckolib.model.GeoModel;

public class SamTurretGeoModel extends GeoModel<SamTurretBlockEntity> {
    /**
     * Both names are matched verbatim, accents and parentheses included.
     */
    private static final String BASE_BONE_NAME = "tourelle centrale (caméra)";
    private static final String CANNON_BONE_NAME = "tourelle secondaire (missile)";

    @Override
    public ResourceLocation getModelResource(SamTurretBlockEntity animatable) {
        return new ResourceLocation("missilemod", "geo/sam_turret.geo.json");
    }

    @Override
    public ResourceLocation getTextureResource(SamTurretBlockEntity animatable) {
        return new ResourceLocation("missilemod", "textures/block/sam_turret.png");
    }

    @Override
    public ResourceLocation getAnimationResource(SamTurretBlockEntity animatable) {
        return new ResourceLocation("missilemod", "animations/sam_turret.animation.json");
    }

    @Override
    public void setCustomAnimations(SamTurretBlockEntity animatable, long instanceId, AnimationState<SamTurretBlockEntity> animationState) {
        super.setCustomAnimations(animatable, instanceId, animationState);

        if (!animatable.isClientActive()) {
            return;
        }

        CoreGeoBone base = this.getAnimationProcessor().getBone(BASE_BONE_NAME);
        CoreGeoBone cannon = this.getAnimationProcessor().getBone(CANNON_BONE_NAME);
        // Both bones must exist; if either is missing neither is rotated, so the two never end up
        // on different yaws.
        if (base == null || cannon == null) {
            return;
        }

        // Index 0 holds yaw and index 1 pitch; the array is fetched only after the active check
        // and the bone lookups pass.
        float[] yawPitch = animatable.updateAndGetClientTrackingYawPitch();
        float yaw = yawPitch[0];
        float pitch = yawPitch[1];

        // Base and cannon turn together on yaw, while only the cannon tilts, with pitch negated: a
        // pitch of 0.3 becomes a rotation of -0.3.
        base.setRotY(yaw);
        cannon.setRotY(yaw);
        cannon.setRotX(-pitch);
    }
}
