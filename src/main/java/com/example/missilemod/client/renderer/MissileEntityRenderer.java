/*
 * Draws in-flight missile entities with one of four baked models, chosen by the entity's tier and
 * pointed along its pitch and yaw. The render method interpolates between the previous and current
 * rotation by the partial tick. It then applies yaw, then pitch, then a 180-degree flip, and draws
 * the model with the texture returned by the texture-lookup override. Fog is pushed out for that
 * one draw and restored at once, and the base renderer runs last, after the pose has been
 * restored.
 */
package com.example.missilemod.client.renderer;

import com.example.missilemod.client.model.MissileT1Model;
import com.example.missilemod.client.model.MissileT2Model;
import com.example.missilemod.client.model.MissileT3Model;
import com.example.missilemod.client.model.MissileT4Model;
import com.example.missilemod.entity.MissileEntity;
import com.mojang.blaze3d.systems.RenderSystem;
import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.blaze3d.vertex.VertexConsumer;
import com.mojang.math.Axis;

import net.minecraft.client.model.EntityModel;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.RenderType;
import net.minecraft.client.renderer.entity.EntityRenderer;
import net.minecraft.client.renderer.entity.EntityRendererProvider;
import net.minecraft.client.renderer.texture.OverlayTexture;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.util.Mth;

public class MissileEntityRenderer extends EntityRenderer<MissileEntity> {

    private static final ResourceLocation TEXTURE_T1 =
            new ResourceLocation("missilemod", "textures/entity/missile_t1.png");
    private static final ResourceLocation TEXTURE_T2 =
            new ResourceLocation("missilemod", "textures/entity/missile_t2.png");
    private static final ResourceLocation TEXTURE_T3 =
            new ResourceLocation("missilemod", "textures/entity/missile_t3.png");
    private static final ResourceLocation TEXTURE_T4 =
            new ResourceLocation("missilemod", "textures/entity/missile_t4.png");

    private final MissileT1Model modelT1;
    private final MissileT2Model modelT2;
    private final MissileT3Model modelT3;
    private final MissileT4Model modelT4;

    public MissileEntityRenderer(EntityRendererProvider.Context context) {
        super(context);
        // Entity shadow radius.
        this.f_114477_ = 0.3f;
        // Each tier model is baked once from its layer here and reused for every missile entity
        // this renderer draws.
        this.modelT1 = new MissileT1Model(context.m_174023_(MissileT1Model.LAYER_LOCATION));
        this.modelT2 = new MissileT2Model(context.m_174023_(MissileT2Model.LAYER_LOCATION));
        this.modelT3 = new MissileT3Model(context.m_174023_(MissileT3Model.LAYER_LOCATION));
        this.modelT4 = new MissileT4Model(context.m_174023_(MissileT4Model.LAYER_LOCATION));
    }

    /**
     * The texture is looked up by tier, and the render method calls this same lookup, so the
     * texture the base class reports and the texture the model is drawn with always agree.
     */
    @Override
    public ResourceLocation m_5478_(MissileEntity entity) {
        return switch (entity.getTier()) {
            case T1 -> TEXTURE_T1;
            case T2 -> TEXTURE_T2;
            case T3 -> TEXTURE_T3;
            case T4 -> TEXTURE_T4;
        };
    }

    /**
     * This switch must list the same four tiers as the texture switch above; the two are extended
     * together.
     */
    private EntityModel<MissileEntity> modelFor(MissileEntity entity) {
        return switch (entity.getTier()) {
            case T1 -> modelT1;
            case T2 -> modelT2;
            case T3 -> modelT3;
            case T4 -> modelT4;
        };
    }

    @Override
    public void m_7392_(MissileEntity entity, float entityYaw, float partialTicks,
                        PoseStack poseStack, MultiBufferSource buffer, int packedLight) {
        poseStack.m_85836_();

        // Interpolate orientation between ticks so the rotation stays smooth.
        float xRot = Mth.m_14179_(partialTicks, entity.f_19860_, entity.m_146909_());
        // Worked example: with partialTicks 0.5, a previous yaw of 80 and a current yaw of 90,
        // yRot comes out as 85. The model therefore moves half-way between the two tick poses
        // instead of snapping from one to the other.
        float yRot = Mth.m_14179_(partialTicks, entity.f_19859_, entity.m_146908_());

        // Rotate so the model nose points along travel direction.
        poseStack.m_252781_(Axis.f_252436_.m_252977_(yRot - 180f));
        // Yaw is applied before pitch, so pitch tilts the missile about its already-turned side
        // axis. Swapping the two would tilt it around the world axis and skew the nose for any
        // non-zero yaw.
        poseStack.m_252781_(Axis.f_252529_.m_252977_(xRot));
        // Entity models are authored upside-down (Y-down); flip to right-side-up.
        poseStack.m_252781_(Axis.f_252403_.m_252977_(180f));

        EntityModel<MissileEntity> model = modelFor(entity);
        // The buffer type comes from the same texture lookup as the model's tier, which keeps
        // geometry and texture matched.
        VertexConsumer vc = buffer.m_6299_(RenderType.m_110458_(m_5478_(entity)));
        // Push fog out of range while drawing the missile, then restore it.
        float prevFogStart = RenderSystem.getShaderFogStart();
        float prevFogEnd = RenderSystem.getShaderFogEnd();
        // Fog state lives globally in RenderSystem, so the old start and end are saved first. Both
        // are then set to very large values so the missile is drawn clear of fog, and both are put
        // back right after the draw so later geometry sees the fog it expects.
        RenderSystem.setShaderFogStart(1.7014117E38F);
        RenderSystem.setShaderFogEnd(Float.MAX_VALUE);
        model.m_7695_(poseStack, vc, packedLight, OverlayTexture.f_118083_,
                1.0f, 1.0f, 1.0f, 1.0f);
        RenderSystem.setShaderFogStart(prevFogStart);
        RenderSystem.setShaderFogEnd(prevFogEnd);

        poseStack.m_85849_();
        // The pose is restored before this call, so anything the base renderer draws is not
        // rotated or flipped along with the missile.
        super.m_7392_(entity, entityYaw, partialTicks, poseStack, buffer, packedLight);
    }
}
