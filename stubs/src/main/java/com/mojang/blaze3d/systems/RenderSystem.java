// Part of the stand-in for Minecraft 1.20.1 (see README): not Mojang's code.
package com.mojang.blaze3d.systems;

/** Render state the mod sets and reads back: fog range and shader colour, kept as plain values. */
public final class RenderSystem {
    private static float shaderFogStart = 0.0F;
    private static float shaderFogEnd = 1.0F;
    private static final float[] shaderColor = {1.0F, 1.0F, 1.0F, 1.0F};

    private RenderSystem() {
    }

    public static float getShaderFogStart() {
        return shaderFogStart;
    }

    public static float getShaderFogEnd() {
        return shaderFogEnd;
    }

    public static void setShaderFogStart(float start) {
        shaderFogStart = start;
    }

    public static void setShaderFogEnd(float end) {
        shaderFogEnd = end;
    }

    public static void setShaderColor(float red, float green, float blue, float alpha) {
        shaderColor[0] = red;
        shaderColor[1] = green;
        shaderColor[2] = blue;
        shaderColor[3] = alpha;
    }

    /** A copy of the current shader colour (r, g, b, a). */
    public static float[] getShaderColor() {
        return shaderColor.clone();
    }
}
