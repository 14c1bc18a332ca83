// Part of the stand-in for Minecraft 1.20.1 (see README): not Mojang's code.
package net.minecraft.client.gui;

import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Deque;
import java.util.List;

import com.mojang.blaze3d.systems.RenderSystem;
import com.mojang.blaze3d.vertex.PoseStack;

import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.item.ItemStack;

import org.joml.Vector3f;

/**
 * Records what is drawn, in plain public lists. Positions are screen positions: the pose's
 * translation and scale are applied. Drawn text keeps its formatting codes ({@link Text#plain()} strips them).
 */
public class GuiGraphics {
    /** A string drawn at (x, y) (its left edge; centered strings record where they start). */
    public record Text(String text, int x, int y, int color, boolean shadow, boolean centered) {
        public String plain() {
            return Font.strip(text);
        }
    }

    public record Fill(int x1, int y1, int x2, int y2, int color) {
    }

    /** A textured quad; tint is the shader colour at the time. */
    public record Blit(ResourceLocation texture, int x, int y, float u, float v, int width, int height,
                       int textureWidth, int textureHeight, float[] tint) {
    }

    public record Item(ItemStack stack, int x, int y) {
    }

    public record Tooltip(List<Component> lines, int x, int y) {
    }

    public record Scissor(int x1, int y1, int x2, int y2) {
    }

    private final PoseStack pose = new PoseStack();
    public final List<Text> texts = new ArrayList<>();
    public final List<Fill> fills = new ArrayList<>();
    public final List<Blit> blits = new ArrayList<>();
    public final List<Item> items = new ArrayList<>();
    public final List<Tooltip> tooltips = new ArrayList<>();
    /** Every enableScissor call. */
    public final List<Scissor> scissors = new ArrayList<>();
    /** The scissor areas in effect now (innermost first). */
    public final Deque<Scissor> scissorStack = new ArrayDeque<>();

    /** pose */
    public PoseStack m_280168_() {
        return pose;
    }

    /** drawString: returns the x after the text. */
    public int m_280056_(Font font, String text, int x, int y, int color, boolean dropShadow) {
        int[] p = at(x, y);
        texts.add(new Text(text, p[0], p[1], color, dropShadow, false));
        return x + font.m_92895_(text) + (dropShadow ? 1 : 0);
    }

    /** drawCenteredString: centered on x, with shadow. */
    public void m_280137_(Font font, String text, int x, int y, int color) {
        int[] p = at(x - font.m_92895_(text) / 2, y);
        texts.add(new Text(text, p[0], p[1], color, true, true));
    }

    /** fill */
    public void m_280509_(int x1, int y1, int x2, int y2, int color) {
        int[] a = at(x1, y1);
        int[] b = at(x2, y2);
        fills.add(new Fill(Math.min(a[0], b[0]), Math.min(a[1], b[1]), Math.max(a[0], b[0]), Math.max(a[1], b[1]), color));
    }

    /** blit (256x256 texture) */
    public void m_280218_(ResourceLocation texture, int x, int y, int u, int v, int width, int height) {
        m_280163_(texture, x, y, u, v, width, height, 256, 256);
    }

    /** blit */
    public void m_280163_(ResourceLocation texture, int x, int y, float u, float v, int width, int height,
                          int textureWidth, int textureHeight) {
        int[] p = at(x, y);
        blits.add(new Blit(texture, p[0], p[1], u, v, width, height, textureWidth, textureHeight,
                RenderSystem.getShaderColor()));
    }

    /** renderItem */
    public void m_280480_(ItemStack stack, int x, int y) {
        int[] p = at(x, y);
        items.add(new Item(stack, p[0], p[1]));
    }

    /** renderTooltip */
    public void m_280557_(Font font, Component text, int mouseX, int mouseY) {
        tooltips.add(new Tooltip(List.of(text), mouseX, mouseY));
    }

    /** renderComponentTooltip */
    public void m_280666_(Font font, List<Component> lines, int mouseX, int mouseY) {
        tooltips.add(new Tooltip(List.copyOf(lines), mouseX, mouseY));
    }

    /** enableScissor */
    public void m_280588_(int x1, int y1, int x2, int y2) {
        Scissor s = new Scissor(x1, y1, x2, y2);
        scissors.add(s);
        scissorStack.push(s);
    }

    /** disableScissor */
    public void m_280618_() {
        if (scissorStack.isEmpty()) {
            throw new IllegalStateException("Scissor stack underflow");
        }
        scissorStack.pop();
    }

    /** Every text drawn, formatting codes stripped, in order. */
    public List<String> plainTexts() {
        return texts.stream().map(Text::plain).toList();
    }

    private int[] at(int x, int y) {
        Vector3f v = pose.apply(x, y, 0);
        return new int[] {Math.round(v.x), Math.round(v.y)};
    }
}
