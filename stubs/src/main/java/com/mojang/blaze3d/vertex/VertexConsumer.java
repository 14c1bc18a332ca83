// Part of the stand-in for Minecraft 1.20.1 (see README): not Mojang's code.
package com.mojang.blaze3d.vertex;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.client.renderer.RenderType;
import net.minecraft.resources.ResourceLocation;

import org.joml.Matrix4f;

/** A recording buffer: its render type (and so its texture) and every part drawn into it. */
public class VertexConsumer {
    /** One drawn part: its name, how many cubes, the pose it was drawn with, light, overlay and colour. */
    public record Draw(String part, int cubes, Matrix4f pose, int packedLight, int packedOverlay,
                       float red, float green, float blue, float alpha) {
    }

    public final RenderType renderType;
    public final List<Draw> draws = new ArrayList<>();

    public VertexConsumer(RenderType renderType) {
        this.renderType = renderType;
    }

    public ResourceLocation texture() {
        return renderType == null ? null : renderType.texture;
    }

    /** Records a drawn part with a copy of the current pose. */
    public void draw(String part, int cubes, PoseStack pose, int packedLight, int packedOverlay,
                     float red, float green, float blue, float alpha) {
        // Mojang's VertexConsumer is an interface fed vertices; this stub records named parts.
        draws.add(new Draw(part, cubes, new Matrix4f(pose.last()), packedLight, packedOverlay, red, green, blue, alpha));
    }
}
