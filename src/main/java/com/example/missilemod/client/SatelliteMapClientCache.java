/*
 * Turns a square RGB byte grid into a registered dynamic texture and records its id per block
 * position; getTexture returns null for a position that was never stored.
 */
package com.example.missilemod.client;

import com.mojang.blaze3d.platform.NativeImage;

import java.util.HashMap;
import java.util.Map;

import net.minecraft.client.Minecraft;
import net.minecraft.client.renderer.texture.DynamicTexture;
import net.minecraft.core.BlockPos;
import net.minecraft.resources.ResourceLocation;

public class SatelliteMapClientCache {
    private static final Map<BlockPos, ResourceLocation> TEXTURES = new HashMap<>();

    public static void store(BlockPos pos, int size, byte[] rgb) {
        // Computed in long so size*size*3 cannot overflow; size 64 needs at least 12288 bytes, and
        // bad input returns without touching any earlier texture.
        if (rgb == null || size <= 0 || (long) size * size * 3L > rgb.length) {
            return;
        }
        NativeImage image = new NativeImage(NativeImage.Format.RGBA, size, size, false);
        for (int y = 0; y < size; y++) {
            for (int x = 0; x < size; x++) {
                // Pixel x=1, y=2 of a size 4 grid starts at byte (2*4+1)*3 = 27.
                int idx = (y * size + x) * 3;
                int r = rgb[idx] & 0xFF;
                int g = rgb[idx + 1] & 0xFF;
                int b = rgb[idx + 2] & 0xFF;
                // Red lands in the low byte and alpha is forced to 0xFF: r=0x12, g=0x34, b=0x56
                // packs to 0xFF563412.
                image.m_84988_(x, y, 0xFF000000 | (b << 16) | (g << 8) | r);
            }
        }

        DynamicTexture texture = new DynamicTexture(image);
        ResourceLocation id = new ResourceLocation("missilemod",
                "dynamic/satellite_map_" + pos.m_123341_() + "_" + pos.m_123342_() + "_" + pos.m_123343_());

        Minecraft.m_91087_().m_91097_().m_118495_(id, texture);
        TEXTURES.put(pos, id);
    }

    public static ResourceLocation getTexture(BlockPos pos) {
        return TEXTURES.get(pos);
    }
}
