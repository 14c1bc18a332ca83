/*
 * Turns whatever missile stack a launcher pad holds into a 3D model standing above the pad, and
 * draws nothing when the stack is empty. The four tier models are baked once in the constructor
 * from the context's model set and reused for every pad. On each frame the render method picks a
 * model and a texture from the stack's tier, raises the pose above the block centre, turns it by
 * the block's FACING, flips it upright, and draws it.
 */
package com.example.missilemod.client.renderer;

import com.example.missilemod.block.LauncherPadBlock;
import com.example.missilemod.blockentity.LauncherPadBlockEntity;
import com.example.missilemod.client.model.MissileT1Model;
import com.example.missilemod.client.model.MissileT2Model;
import com.example.missilemod.client.model.MissileT3Model;
import com.example.missilemod.client.model.MissileT4Model;
import com.example.missilemod.entity.MissileEntity;
import com.example.missilemod.util.MissileData;
import com.example.missilemod.util.MissileTier;
import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.blaze3d.vertex.VertexConsumer;
import com.mojang.math.Axis;

import net.minecraft.client.model.EntityModel;
import net.minecraft.client.model.geom.EntityModelSet;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.RenderType;
import net.minecraft.client.renderer.blockentity.BlockEntityRenderer;
import net.minecraft.client.renderer.blockentity.BlockEntityRendererProvider;
import net.minecraft.client.renderer.texture.OverlayTexture;
import net.minecraft.core.Direction;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.item.ItemStack;

/**
 * Draws a tier-specific missile model resting on the launch pad.
 * Uses the pad's own stored ItemStack to decide which model + texture to render.
 */
public class LauncherPadRenderer implements BlockEntityRenderer<LauncherPadBlockEntity> {

    /**
     * These are the same four texture paths that the missile entity and item renderers use, so a
     * tier looks the same on the pad, in flight and in hand.
     */
    private static final ResourceLocation TEXTURE_T1 =
            new ResourceLocation("missilemod", "textures/entity/missile_t1.png");
    private static final ResourceLocation TEXTURE_T2 =
            new ResourceLocation("missilemod", "textures/entity/missile_t2.png");
    private static final ResourceLocation TEXTURE_T3 =
            new ResourceLocation("missilemod", "textures/entity/missile_t3.png");
    private static final ResourceLocation TEXTURE_T4 =
            new ResourceLocation("missilemod", "textures/entity/missile_t4.png");

    /**
     * Each field is built once from its layer definition; a render call only selects one of them
     * and never rebuilds it.
     */
    private final MissileT1Model modelT1;
    private final MissileT2Model modelT2;
    private final MissileT3Model modelT3;
    private final MissileT4Model modelT4;

    public LauncherPadRenderer(BlockEntityRendererProvider.Context context) {
        EntityModelSet models = context.m_173585_();
        this.modelT1 = new MissileT1Model(models.m_171103_(MissileT1Model.LAYER_LOCATION));
        this.modelT2 = new MissileT2Model(models.m_171103_(MissileT2Model.LAYER_LOCATION));
        this.modelT3 = new MissileT3Model(models.m_171103_(MissileT3Model.LAYER_LOCATION));
        this.modelT4 = new MissileT4Model(models.m_171103_(MissileT4Model.LAYER_LOCATION));
    }

    @Override
    public void m_6922_(LauncherPadBlockEntity pad, float partialTick, PoseStack poseStack,
                        MultiBufferSource buffer, int packedLight, int packedOverlay) {
        ItemStack missile = pad.getMissile();
        // An empty stack means no missile is loaded, so the method returns before touching the
        // pose stack or requesting a buffer.
        if (missile.m_41619_()) return;

        // Both switches list all four tiers with no default, so adding a constant to MissileTier
        // stops this from compiling until a model and a texture are added here.
        MissileTier tier = MissileData.getTier(missile);
        EntityModel<MissileEntity> model = switch (tier) {
            case T1 -> modelT1;
            case T2 -> modelT2;
            case T3 -> modelT3;
            case T4 -> modelT4;
        };
        ResourceLocation texture = switch (tier) {
            case T1 -> TEXTURE_T1;
            case T2 -> TEXTURE_T2;
            case T3 -> TEXTURE_T3;
            case T4 -> TEXTURE_T4;
        };

        Direction facing = pad.m_58900_().m_61143_(LauncherPadBlock.FACING);

        // The offsets that follow are applied in order. x and z of 0.5 centre the model on the
        // block, and y of 1.6 lifts it above the pad. The rotation and the flip then act around
        // that raised point.
        poseStack.m_85836_();
        // Position above the pad.
        poseStack.m_85837_(0.5, 1.6, 0.5);
        // Rotate to match facing.
        poseStack.m_252781_(Axis.f_252436_.m_252977_(yRotFor(facing)));
        // Flip right-side up.
        poseStack.m_85841_(1f, -1f, 1f);

        // The buffer's render type is built from the chosen texture, so each tier's geometry is
        // drawn with its own texture.
        VertexConsumer vc = buffer.m_6299_(RenderType.m_110458_(texture));
        // The model is drawn with the pad's packed light, the default overlay constant and a full
        // white, fully opaque tint.
        model.m_7695_(poseStack, vc, packedLight, OverlayTexture.f_118083_,
                1f, 1f, 1f, 1f);
        poseStack.m_85849_();
    }

    /**
     * Uses the same table as the GeckoLib block renderers: south 180, west 90, east 270 and
     * everything else 0 degrees. No shift back is needed after the turn, because the pose is
     * already centred on the block when the rotation is applied.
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
