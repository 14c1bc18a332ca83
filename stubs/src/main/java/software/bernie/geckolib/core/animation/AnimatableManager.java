// Part of the stand-in for GeckoLib 4 (see README): not GeckoLib's code.
package software.bernie.geckolib.core.animation;

import java.util.LinkedHashMap;
import java.util.Map;

import software.bernie.geckolib.core.animatable.GeoAnimatable;

/** The controllers of one animatable instance, registered once by the animatable. */
public class AnimatableManager<T extends GeoAnimatable> {
    private final Map<String, AnimationController<T>> controllers = new LinkedHashMap<>();

    @SuppressWarnings("unchecked")
    public AnimatableManager(GeoAnimatable animatable) {
        animatable.registerControllers(new ControllerRegistrar(controllers));
    }

    public Map<String, AnimationController<T>> getAnimationControllers() {
        return controllers;
    }

    /**
     * A null controllerName triggers nothing here, whereas GeckoLib tries each controller in turn.
     */
    public void tryTriggerAnimation(String controllerName, String animName) {
        AnimationController<T> controller = controllers.get(controllerName);
        if (controller != null) controller.tryTriggerAnimation(animName);
    }

    @SuppressWarnings({"rawtypes", "unchecked"})
    public static final class ControllerRegistrar {
        private final Map controllers;

        ControllerRegistrar(Map controllers) {
            this.controllers = controllers;
        }

        public ControllerRegistrar add(AnimationController<?>... toAdd) {
            for (AnimationController<?> controller : toAdd) controllers.put(controller.getName(), controller);
            return this;
        }
    }
}
