// Part of the stand-in for GeckoLib 4 (see README): not GeckoLib's code.
package software.bernie.geckolib.cache.object;

import software.bernie.geckolib.core.animatable.model.CoreGeoBone;

/** A bone read from a .geo.json file, with the rotation an animation or the model gave it. */
public class GeoBone implements CoreGeoBone {
    private final String name;
    private float rotX;
    private float rotY;

    public GeoBone(String name) {
        this.name = name;
    }

    @Override
    public String getName() {
        return name;
    }

    @Override
    public float getRotX() {
        return rotX;
    }

    @Override
    public float getRotY() {
        return rotY;
    }

    @Override
    public void setRotX(float rotX) {
        this.rotX = rotX;
    }

    @Override
    public void setRotY(float rotY) {
        this.rotY = rotY;
    }
}
