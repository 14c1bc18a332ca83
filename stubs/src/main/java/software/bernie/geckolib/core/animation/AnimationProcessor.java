// Part of the stand-in for GeckoLib 4 (see README): not GeckoLib's code.
package software.bernie.geckolib.core.animation;

import java.util.HashMap;
import java.util.Map;

import software.bernie.geckolib.core.animatable.model.CoreGeoBone;

/** The bones of the model being animated, by name. */
public class AnimationProcessor {
    private final Map<String, CoreGeoBone> bones = new HashMap<>();

    public void setActiveModel(Map<String, ? extends CoreGeoBone> modelBones) {
        bones.clear();
        bones.putAll(modelBones);
    }

    public CoreGeoBone getBone(String boneName) {
        return bones.get(boneName);
    }
}
