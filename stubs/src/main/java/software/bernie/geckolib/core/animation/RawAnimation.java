// Part of the stand-in for GeckoLib 4 (see README): not GeckoLib's code.
package software.bernie.geckolib.core.animation;

import java.util.ArrayList;
import java.util.List;

/** A list of named animation stages, each played once, looped or held on its last frame. */
public final class RawAnimation {
    public enum LoopType { PLAY_ONCE, LOOP, HOLD_ON_LAST_FRAME }

    public record Stage(String animationName, LoopType loopType) {
    }

    private final List<Stage> stages = new ArrayList<>();

    private RawAnimation() {
    }

    public static RawAnimation begin() {
        return new RawAnimation();
    }

    public RawAnimation thenPlay(String name) {
        return then(name, LoopType.PLAY_ONCE);
    }

    public RawAnimation thenLoop(String name) {
        return then(name, LoopType.LOOP);
    }

    public RawAnimation thenPlayAndHold(String name) {
        return then(name, LoopType.HOLD_ON_LAST_FRAME);
    }

    private RawAnimation then(String name, LoopType loopType) {
        stages.add(new Stage(name, loopType));
        return this;
    }

    public List<Stage> getAnimationStages() {
        return stages;
    }
}
