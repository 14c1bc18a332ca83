/*
 * Draws the missile item by reusing the same four tier models as the entity renderer, shrunk to
 * item size. The constructor bakes the models from the running client's entity model set. On each
 * render call the method reads the tier from the stack, picks the model and texture, and centres,
 * flips and shrinks the pose before drawing.
 */
package com.example.missilemod.client.renderer;

import com.example.missilemod.client.model.MissileT1Model;
import com.example.missilemod.client.model.MissileT2Model;
import com.example.missilemod.client.model.MissileT3Model;
import com.example.missilemod.client.model.MissileT4Model;
import com.example.missilemod.entity.MissileEntity;
import com.example.missilemod.util.MissileData;
import com.example.missilemod.util.MissileTier;
import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.blaze3d.vertex.VertexConsumer;

import net.minecraft.client.Minecraft;
import net.minecraft.client.model.EntityModel;
import net.minecraft.client.model.geom.EntityModelSet;
import net.minecraft.client.renderer.BlockEntityWithoutLevelRenderer;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.RenderType;
import net.minecraft.client.renderer.texture.OverlayTexture;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.item.ItemDisplayContext;
import net.minecraft.world.item.ItemStack;

/**
 * Renders a tier-appropriate missile model for the missile item.
 *
 * The models follow Minecraft's entity convention (upside-down),
 * so the model is flipped on Y before drawing.
 */
public class MissileItemRenderer extends BlockEntityWithoutLevelRenderer {

    /**
     * These texture paths match the entity and pad renderers, so an item and the missile it
     * becomes share a look.
     */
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

    /**
     * Both the base-class arguments and the four tier models come from the running client
     * instance. The models are baked once here and reused for every item draw.
     */
    public MissileItemRenderer() {
        super(Minecraft.m_91087_().m_167982_(),
              Minecraft.m_91087_().m_167973_());
        EntityModelSet models = Minecraft.m_91087_().m_167973_();
        this.modelT1 = new MissileT1Model(models.m_171103_(MissileT1Model.LAYER_LOCATION));
        this.modelT2 = new MissileT2Model(models.m_171103_(MissileT2Model.LAYER_LOCATION));
        this.modelT3 = new MissileT3Model(models.m_171103_(MissileT3Model.LAYER_LOCATION));
        this.modelT4 = new MissileT4Model(models.m_171103_(MissileT4Model.LAYER_LOCATION));
    }

    /**
     * The tier is read from the stack's data rather than from the item type, so two stacks of the
     * same item can show different missiles.
     */
    public void m_108829_(ItemStack stack, ItemDisplayContext displayContext,
                          PoseStack poseStack, MultiBufferSource buffer,
                          int packedLight, int packedOverlay) {
        MissileTier tier = MissileData.getTier(stack);
        EntityModel<MissileEntity> model = switch (tier) {
            case T1 -> modelT1;
            case T2 -> modelT2;
            case T3 -> modelT3;
            case T4 -> modelT4;
        };
        // Like the model switch above, this switch lists every tier with no default, so the two
        // must be kept in step whenever a tier is added.
        ResourceLocation texture = switch (tier) {
            case T1 -> TEXTURE_T1;
            case T2 -> TEXTURE_T2;
            case T3 -> TEXTURE_T3;
            case T4 -> TEXTURE_T4;
        };

        poseStack.m_85836_();
        // The centre shift applies first, then the Y flip, then the 0.25 scale. The model is
        // therefore flipped and shrunk around the item's centre: one unit of model space ends as
        // 0.25 along x and z and as -0.25 along y.
        poseStack.m_85837_(0.5, 0.5, 0.5);
        // Flip to right-side-up for item rendering (all display contexts).
        poseStack.m_85841_(1f, -1f, 1f);
        // Shrink so it fits nicely in the hand/inventory slot.
        poseStack.m_85841_(0.25f, 0.25f, 0.25f);

        // The model is drawn with the incoming packed light, the default overlay constant and a
        // full white, opaque tint.
        VertexConsumer vc = buffer.m_6299_(RenderType.m_110458_(texture));
        model.m_7695_(poseStack, vc, packedLight, OverlayTexture.f_118083_,
                1f, 1f, 1f, 1f);
        poseStack.m_85849_();
    }
}
