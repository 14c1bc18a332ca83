// Part of the stand-in for GeckoLib 4 (see README): not GeckoLib's code.
package software.bernie.geckolib.core.animation;

import java.util.HashMap;
import java.util.Map;
import java.util.Set;

import software.bernie.geckolib.core.animatable.GeoAnimatable;
import software.bernie.geckolib.core.object.PlayState;

/** Runs its handler each frame; keeps the animation the handler (or a trigger) asked for. */
public class AnimationController<T extends GeoAnimatable> {
    @FunctionalInterface
    public interface AnimationStateHandler<A extends GeoAnimatable> {
        PlayState handle(AnimationState<A> state);
    }

    private final T animatable;
    private final String name;
    private final AnimationStateHandler<T> handler;
    private final Map<String, RawAnimation> triggerableAnimations = new HashMap<>();
    private RawAnimation currentAnimation;
    private RawAnimation triggeredAnimation;
    private boolean playing;

    /** Animations switch at once: transitionTickTime is not used. */
    public AnimationController(T animatable, String name, int transitionTickTime, AnimationStateHandler<T> handler) {
        this.animatable = animatable;
        this.name = name;
        this.handler = handler;
    }

    public AnimationController<T> triggerableAnim(String name, RawAnimation animation) {
        triggerableAnimations.put(name, animation);
        return this;
    }

    public void setAnimation(RawAnimation animation) {
        currentAnimation = animation;
    }

    public boolean tryTriggerAnimation(String animName) {
        RawAnimation anim = triggerableAnimations.get(animName);
        if (anim == null) return false;
        triggeredAnimation = anim;
        return true;
    }

    public String getName() {
        return name;
    }

    /** Runs the handler: a triggered animation plays regardless, STOP stops the current one;
     *  an animation that the model's animation file does not declare does not play. */
    public void process(AnimationState<T> state, Set<String> declaredAnimations) {
        state.withController(this);
        PlayState result = handler.handle(state);
        RawAnimation anim = triggeredAnimation != null ? triggeredAnimation : result == PlayState.CONTINUE ? currentAnimation : null;
        playing = anim != null && anim.getAnimationStages().stream().allMatch(s -> declaredAnimations.contains(s.animationName()));
    }

    /** The animation playing after the last frame, or null. */
    public RawAnimation getCurrentAnimation() {
        if (!playing) return null;
        return triggeredAnimation != null ? triggeredAnimation : currentAnimation;
    }

    public T getAnimatable() {
        return animatable;
    }
}
