// Part of the stand-in for GeckoLib 4 (see README): not GeckoLib's code.
package software.bernie.geckolib.renderer;

import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.blaze3d.vertex.VertexConsumer;

import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.RenderType;
import net.minecraft.client.renderer.entity.EntityRenderer;
import net.minecraft.client.renderer.entity.EntityRendererProvider;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.Entity;

import software.bernie.geckolib.cache.object.BakedGeoModel;
import software.bernie.geckolib.core.animatable.GeoAnimatable;
import software.bernie.geckolib.core.animation.AnimationState;
import software.bernie.geckolib.model.GeoModel;

public class GeoEntityRenderer<T extends Entity & GeoAnimatable> extends EntityRenderer<T> {
    protected final GeoModel<T> model;

    public GeoEntityRenderer(EntityRendererProvider.Context context, GeoModel<T> model) {
        super(context);
        this.model = model;
    }

    public GeoModel<T> getGeoModel() {
        return model;
    }

    @Override
    public ResourceLocation m_5478_(T animatable) {
        return model.getTextureResource(animatable);
    }

    @Override
    public void m_7392_(T animatable, float entityYaw, float partialTick, PoseStack poseStack,
                        MultiBufferSource bufferSource, int packedLight) {
        BakedGeoModel baked = model.getBakedModel(model.getModelResource(animatable));
        // The instance id comes from the two UUID halves XORed together, while GeckoLib's entity
        // renderer uses the entity's numeric id.
        long id = animatable.m_20148_().getMostSignificantBits() ^ animatable.m_20148_().getLeastSignificantBits();
        model.handleAnimations(animatable, id, new AnimationState<>(animatable));
        VertexConsumer buffer = bufferSource.m_6299_(RenderType.m_110458_(m_5478_(animatable)));
        poseStack.m_85836_();
        // No cubes are drawn: preRender is an empty hook and nothing follows it, whereas GeckoLib
        // renders the baked model here.
        preRender(poseStack, animatable, baked, bufferSource, buffer, false, partialTick, packedLight, 0, 1, 1, 1, 1);
        poseStack.m_85849_();
    }

    public void preRender(PoseStack poseStack, T animatable, BakedGeoModel model, MultiBufferSource bufferSource,
                          VertexConsumer buffer, boolean isReRender, float partialTick, int packedLight,
                          int packedOverlay, float red, float green, float blue, float alpha) {
    }
}
