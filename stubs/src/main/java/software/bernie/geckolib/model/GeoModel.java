// Part of the stand-in for GeckoLib 4 (see README): not GeckoLib's code.
package software.bernie.geckolib.model;

import com.google.gson.JsonObject;

import java.util.HashMap;
import java.util.Map;
import java.util.Set;

import net.minecraft.resources.ResourceLocation;

import software.bernie.geckolib.cache.object.BakedGeoModel;
import software.bernie.geckolib.cache.object.GeoBone;
import software.bernie.geckolib.core.animatable.GeoAnimatable;
import software.bernie.geckolib.core.animation.AnimatableManager;
import software.bernie.geckolib.core.animation.AnimationController;
import software.bernie.geckolib.core.animation.AnimationProcessor;
import software.bernie.geckolib.core.animation.AnimationState;

/** Resources of an animatable; runs its controllers, then the model's custom animations. */
public abstract class GeoModel<T extends GeoAnimatable> {
    private static final Map<ResourceLocation, BakedGeoModel> MODELS = new HashMap<>();
    private static final Map<ResourceLocation, Set<String>> ANIMATIONS = new HashMap<>();
    private final AnimationProcessor processor = new AnimationProcessor();

    public abstract ResourceLocation getModelResource(T animatable);

    public abstract ResourceLocation getTextureResource(T animatable);

    public abstract ResourceLocation getAnimationResource(T animatable);

    public void setCustomAnimations(T animatable, long instanceId, AnimationState<T> animationState) {
    }

    public AnimationProcessor getAnimationProcessor() {
        return processor;
    }

    public BakedGeoModel getBakedModel(ResourceLocation location) {
        // The model is loaded on first request and kept for the whole run, not read at resource
        // reload as GeckoLib does.
        return MODELS.computeIfAbsent(location, BakedGeoModel::load);
    }

    /** One frame: bones back to rest, controllers run (an animation the file lacks does not play), custom animations. */
    public void handleAnimations(T animatable, long instanceId, AnimationState<T> state) {
        BakedGeoModel model = getBakedModel(getModelResource(animatable));
        for (GeoBone bone : model.getBones().values()) {
            // Rest means zero rotation here, while GeckoLib puts each bone back to the rotation
            // its geometry file gives it.
            bone.setRotX(0);
            bone.setRotY(0);
        }
        processor.setActiveModel(model.getBones());
        Set<String> declared = ANIMATIONS.computeIfAbsent(getAnimationResource(animatable),
                location -> {
                    JsonObject animations = BakedGeoModel.readJson(location).getAsJsonObject("animations");
                    return animations == null ? Set.of() : animations.keySet();
                });
        AnimatableManager<T> manager = animatable.getAnimatableInstanceCache().getManagerForId(instanceId);
        for (AnimationController<T> controller : manager.getAnimationControllers().values()) {
            controller.process(state, declared);
        }
        setCustomAnimations(animatable, instanceId, state);
    }
}
