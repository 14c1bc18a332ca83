// Part of the stand-in for Minecraft 1.20.1 (see README): not Mojang's code.
package net.minecraft.client.model.geom.builders;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/** Collects boxes: each takes the texture offset and mirror flag current when it is added. */
public class CubeListBuilder {
    /** A box as defined: origin and size in model pixels. */
    public record Box(int texU, int texV, float x, float y, float z, float width, float height, float depth,
                      CubeDeformation deformation, boolean mirror) {
    }

    private final List<Box> boxes = new ArrayList<>();
    private int texU;
    private int texV;
    private boolean mirror;

    /** create */
    public static CubeListBuilder m_171558_() {
        return new CubeListBuilder();
    }

    /** texOffs */
    public CubeListBuilder m_171514_(int u, int v) {
        texU = u;
        texV = v;
        return this;
    }

    /** mirror() */
    public CubeListBuilder m_171480_() {
        return m_171555_(true);
    }

    /** mirror(boolean) */
    public CubeListBuilder m_171555_(boolean mirror) {
        this.mirror = mirror;
        return this;
    }

    /** addBox */
    public CubeListBuilder m_171488_(float x, float y, float z, float width, float height, float depth,
                                     CubeDeformation deformation) {
        boxes.add(new Box(texU, texV, x, y, z, width, height, depth, deformation, mirror));
        return this;
    }

    public List<Box> boxes() {
        return Collections.unmodifiableList(boxes);
    }
}
