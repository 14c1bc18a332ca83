// Part of the stand-in for Minecraft 1.20.1 (see README): not Mojang's code.
package net.minecraft.client.model.geom.builders;

/** How far a box grows on each side, in model pixels. */
public class CubeDeformation {
    public final float growX;
    public final float growY;
    public final float growZ;

    public CubeDeformation(float grow) {
        this.growX = grow;
        this.growY = grow;
        this.growZ = grow;
    }
}
