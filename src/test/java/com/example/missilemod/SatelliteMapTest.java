/*
 * Places a satellite and starts a scan by typing X and Z into its screen. With a debug generator
 * above it, the scan costs SCAN_COST and the client receives a 48×48 map texture. The pixels at
 * the target match the map colours of the two blocks placed there, and the screen draws that
 * texture. Without power no texture arrives, and the player gets a message that mentions 2000.
 */
package com.example.missilemod;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.example.missilemod.blockentity.SatelliteBlockEntity;
import com.example.missilemod.client.SatelliteMapClientCache;
import com.example.missilemod.client.screen.SatelliteScreen;
import com.example.missilemod.init.ModBlocks;

import com.mojang.blaze3d.platform.NativeImage;

import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.components.EditBox;
import net.minecraft.core.BlockPos;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.client.renderer.texture.DynamicTexture;

import org.junit.jupiter.api.Test;

import standin.Host;

/** J14: a satellite maps the surface around the target typed in its screen. */
class SatelliteMapTest {
    private final Host host = Host.boot(MissileMod.class.getName());

    /** Opens the satellite's screen and types X and Z (Y stays 64), then Enter. */
    private void scan(BlockPos satellite, int x, int z) {
        host.use(satellite);
        SatelliteScreen screen = (SatelliteScreen) host.screen();
        // Children 0 and 2 are taken as the X and Z boxes, and a backspace is sent before each
        // value is typed.
        for (int i : new int[] {0, 2}) {
            host.click((EditBox) screen.children.get(i));
            host.screen().m_7933_(EditBox.KEY_BACKSPACE, 0, 0);
            host.type(String.valueOf(i == 0 ? x : z));
        }
        host.pressEnter();
    }

    @Test
    void scanSendsTheSurfaceColoursAndTheScreenDrawsThem() {
        host.start();
        BlockPos satellite = new BlockPos(0, 64, 0);
        host.place(satellite, ModBlocks.SATELLITE.get());
        host.place(satellite.m_7494_(), ModBlocks.DEBUG_GENERATOR.get());
        // The two blocks sit side by side at x 300 and 301, z 200. A scan centred on 300, 200 must
        // put them at pixels (24, 24) and (25, 24), the middle of the 48-pixel map.
        host.place(new BlockPos(300, 64, 200), Blocks.f_50440_);
        host.place(new BlockPos(301, 64, 200), Blocks.f_50069_);
        // The 10 ticks let the satellite take in energy before the reading that the cost is
        // measured against.
        host.tick(10);
        SatelliteBlockEntity be = (SatelliteBlockEntity) host.level.m_7702_(satellite);
        int before = be.getEnergyStored();

        scan(satellite, 300, 200);

        assertEquals(before - SatelliteBlockEntity.SCAN_COST, be.getEnergyStored());
        ResourceLocation id = SatelliteMapClientCache.getTexture(satellite);
        NativeImage map = ((DynamicTexture) host.client.m_91097_().getTexture(id)).getPixels();
        assertEquals(48, map.width());
        assertEquals(48, map.height());
        // Expected pixel: the block's default-state map colour, read at the satellite's position,
        // with full alpha set by OR-ing 0xFF000000.
        assertEquals(0xFF000000 | Blocks.f_50440_.m_49966_().m_284242_(host.level, satellite).f_283871_, map.getArgb(24, 24));
        assertEquals(0xFF000000 | Blocks.f_50069_.m_49966_().m_284242_(host.level, satellite).f_283871_, map.getArgb(25, 24));
        GuiGraphics graphics = new GuiGraphics();
        host.screen().m_88315_(graphics, 0, 0, 0);
        assertTrue(graphics.blits.stream().anyMatch(b -> b.texture().equals(id)));
        // Child 3 is the comm key box, reached without reopening the screen after the scan.
        host.click((EditBox) host.screen().children.get(3)); // the comm key box
        host.type("home");
        host.pressEnter();
        assertEquals("home", be.getCommKey());
        host.stop();
    }

    @Test
    void withoutEnoughEnergyThePlayerIsToldAndNoMapArrives() {
        host.start();
        BlockPos satellite = new BlockPos(5, 64, 5);
        host.place(satellite, ModBlocks.SATELLITE.get());

        scan(satellite, 300, 200);

        // Without a generator the satellite lacks the energy to scan, so no texture is cached for
        // its position.
        assertNull(SatelliteMapClientCache.getTexture(satellite));
        // Only the first displayed message is checked, and it must contain "2000".
        assertTrue(host.clientPlayer.displayedMessages.get(0).text().getString().contains("2000"));
        host.stop();
    }
}
