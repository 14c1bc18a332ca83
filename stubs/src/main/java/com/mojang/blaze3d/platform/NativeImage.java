// Part of the stand-in for Minecraft 1.20.1 (see README): not Mojang's code.
package com.mojang.blaze3d.platform;

/** An image in memory: one packed int per pixel, stored as given to setPixelRGBA (0xAABBGGRR). */
public class NativeImage implements AutoCloseable {
    public enum Format { RGBA }

    private final Format format;
    private final int width;
    private final int height;
    private int[] pixels;

    public NativeImage(Format format, int width, int height, boolean useCalloc) {
        if (width <= 0 || height <= 0) {
            throw new IllegalArgumentException("Invalid image size: " + width + "x" + height);
        }
        this.format = format;
        this.width = width;
        this.height = height;
        this.pixels = new int[width * height];
    }

    /** setPixelRGBA: abgr is 0xAABBGGRR. */
    public void m_84988_(int x, int y, int abgr) {
        pixels[index(x, y)] = abgr;
    }

    /** The packed value stored at (x, y), as passed to setPixelRGBA. */
    public int getPixelRGBA(int x, int y) {
        return pixels[index(x, y)];
    }

    /** The pixel at (x, y) as 0xAARRGGBB. */
    public int getArgb(int x, int y) {
        int abgr = getPixelRGBA(x, y);
        return (abgr & 0xFF00FF00) | ((abgr & 0xFF) << 16) | ((abgr >> 16) & 0xFF);
    }

    public int width() {
        return width;
    }

    public int height() {
        return height;
    }

    public Format format() {
        return format;
    }

    public boolean isClosed() {
        return pixels == null;
    }

    @Override
    public void close() {
        pixels = null;
    }

    private int index(int x, int y) {
        if (pixels == null) {
            throw new IllegalStateException("Image is not allocated.");
        }
        if (x < 0 || y < 0 || x >= width || y >= height) {
            throw new IllegalArgumentException("(" + x + ", " + y + ") outside of image bounds (" + width + ", " + height + ")");
        }
        return y * width + x;
    }
}
