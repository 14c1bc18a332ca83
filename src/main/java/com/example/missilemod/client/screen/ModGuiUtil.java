/*
 * Static drawing helpers: one draws a tinted region of the vanilla furnace texture as an inventory
 * backdrop, the other draws a filled energy bar with a centred stored/max label.
 */
package com.example.missilemod.client.screen;

import com.mojang.blaze3d.systems.RenderSystem;

import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.resources.ResourceLocation;

public final class ModGuiUtil {

    private static final ResourceLocation VANILLA_INV_TEXTURE =
            new ResourceLocation("textures/gui/container/furnace.png");

    private static final float TINT_R = 0.86f;
    private static final float TINT_G = 0.90f;
    private static final float TINT_B = 1.00f;

    private ModGuiUtil() {}

    public static void renderVanillaInventoryPanel(GuiGraphics g, int x, int y) {
        // The shader colour is reset to white right after the blit so later drawing is not tinted.
        RenderSystem.setShaderColor(TINT_R, TINT_G, TINT_B, 1.0f);
        g.m_280218_(VANILLA_INV_TEXTURE, x - 1, y - 1, 7, 83, 162, 96);
        RenderSystem.setShaderColor(1, 1, 1, 1);
    }

    public static void renderEnergyBar(GuiGraphics g, Font font, int x, int y,
                                       int width, int height, int stored, int max) {
        g.m_280509_(x - 1, y - 1, x + width + 1, y + height + 1, 0xFF3A3A3A);
        g.m_280509_(x,     y,     x + width,     y + height,     0xFF0F0F0F);

        // Zero or negative max gives an empty bar instead of dividing; otherwise the ratio is
        // capped at 1. Example: 30 of 100 on a 50-pixel bar fills 15.
        int filled = max <= 0 ? 0 : (int) (width * Math.min(1.0, (double) stored / max));
        if (filled > 0) {
            g.m_280509_(x,      y, x + filled, y + height,                0xFFAA2200);
            g.m_280509_(x,      y, x + filled, y + Math.max(1, height/3), 0xFFEE5522);
        }

        String label = stored + " / " + max + " FE";
        // Vertical offset (height - 8) / 2, e.g. height 10 gives 1.
        g.m_280137_(font, label, x + width / 2, y + (height - 8) / 2, 0xFFFFFF);
    }
}
