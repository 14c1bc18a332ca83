/*
 * Draws the satellite block entity with GeckoLib and aligns it with the block's FACING property.
 * preRender reads FACING from the block state, rotates the pose about the block's vertical centre
 * line by the yaw from yRotFor, and only then hands off to GeckoLib's own pre-render step. Because
 * the rotation is applied first, every bone and animation GeckoLib draws afterwards inherits the
 * turn.
 */
package com.example.missilemod.client.renderer;

import com.example.missilemod.block.SatelliteBlock;
import com.example.missilemod.blockentity.SatelliteBlockEntity;
import com.example.missilemod.client.model.SatelliteGeoModel;
import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.blaze3d.vertex.VertexConsumer;
import com.mojang.math.Axis;

import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.blockentity.BlockEntityRendererProvider;
import net.minecraft.core.Direction;

import software.bernie.geckolib.cache.object.BakedGeoModel;
import software.bernie.geckolib.renderer.GeoBlockRenderer;

public class SatelliteBlockRenderer extends GeoBlockRenderer<SatelliteBlockEntity> {

    public SatelliteBlockRenderer(BlockEntityRendererProvider.Context context) {
        super(new SatelliteGeoModel());
    }

    @Override
    public void preRender(PoseStack poseStack, SatelliteBlockEntity animatable, BakedGeoModel model,
                          MultiBufferSource bufferSource, VertexConsumer buffer,
                          boolean isReRender, float partialTick, int packedLight, int packedOverlay,
                          float red, float green, float blue, float alpha) {
        // FACING comes from the live block state, so the model follows the block's current
        // orientation on every frame.
        Direction facing = animatable.m_58900_().m_61143_(SatelliteBlock.FACING);
        // The shift to the centre, the Y turn and the shift back pivot the model on the middle of
        // its cell. Dropping either shift would move the model off its block for any facing other
        // than north.
        poseStack.m_85837_(0.5, 0.5, 0.5);
        poseStack.m_252781_(Axis.f_252436_.m_252977_(yRotFor(facing)));
        poseStack.m_85837_(-0.5, -0.5, -0.5);
        super.preRender(poseStack, animatable, model, bufferSource, buffer, isReRender,
                partialTick, packedLight, packedOverlay, red, green, blue, alpha);
    }

    /**
     * Maps facing to degrees about Y: south 180, west 90, east 270. North, up and down all map to
     * 0.
     */
    private static float yRotFor(Direction facing) {
        return switch (facing) {
            case SOUTH -> 180f;
            case WEST -> 90f;
            case EAST -> 270f;
            default -> 0f;
        };
    }
}
