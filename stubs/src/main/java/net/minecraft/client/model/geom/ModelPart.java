// Part of the stand-in for Minecraft 1.20.1 (see README): not Mojang's code.
package net.minecraft.client.model.geom;

import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.NoSuchElementException;

import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.blaze3d.vertex.VertexConsumer;

import org.joml.Quaternionf;

/** A baked model part: its cubes, its pose and its named children. Rendering records it into the buffer. */
public final class ModelPart {
    /** A baked box, in model pixels (deformation applied), with its texture offset. */
    public record Cube(float minX, float minY, float minZ, float maxX, float maxY, float maxZ,
                       int texU, int texV, boolean mirror) {
    }

    public final String name;
    public final List<Cube> cubes;
    public final Map<String, ModelPart> children;
    public float x;
    public float y;
    public float z;
    public float xRot;
    public float yRot;
    public float zRot;
    public boolean visible = true;

    public ModelPart(String name, List<Cube> cubes, Map<String, ModelPart> children) {
        this.name = name;
        this.cubes = List.copyOf(cubes);
        this.children = Collections.unmodifiableMap(children);
    }

    public void loadPose(PartPose pose) {
        x = pose.x;
        y = pose.y;
        z = pose.z;
        xRot = pose.xRot;
        yRot = pose.yRot;
        zRot = pose.zRot;
    }

    /** getChild */
    public ModelPart m_171324_(String name) {
        ModelPart child = children.get(name);
        if (child == null) {
            throw new NoSuchElementException("Can't find part " + name);
        }
        return child;
    }

    /** render: records this part (if it has cubes) and its children into the buffer, under this part's pose. */
    public void m_104306_(PoseStack poseStack, VertexConsumer buffer, int packedLight, int packedOverlay,
                          float red, float green, float blue, float alpha) {
        if (!visible || (cubes.isEmpty() && children.isEmpty())) {
            return;
        }
        poseStack.m_85836_();
        poseStack.m_252880_(x / 16.0F, y / 16.0F, z / 16.0F);
        if (xRot != 0 || yRot != 0 || zRot != 0) {
            poseStack.m_252781_(new Quaternionf().rotationZYX(zRot, yRot, xRot));
        }
        if (!cubes.isEmpty()) {
            buffer.draw(name, cubes.size(), poseStack, packedLight, packedOverlay, red, green, blue, alpha);
        }
        for (ModelPart child : children.values()) {
            child.m_104306_(poseStack, buffer, packedLight, packedOverlay, red, green, blue, alpha);
        }
        poseStack.m_85849_();
    }
}
