// Part of the stand-in for GeckoLib 4 (see README): not GeckoLib's code.
package software.bernie.geckolib.core.object;

public enum PlayState {
    CONTINUE,
    STOP
}
