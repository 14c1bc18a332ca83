/*
 * Drives a controller end to end through the Host. One test builds a world with a powered
 * controller, a launcher base with a loaded pad, a radar and a SAM turret all keyed "delta", plus
 * a second radar keyed "beta". It then works the ControllerScreen by clicking the text the screen
 * draws. The helpers pass a fresh GuiGraphics to the open screen each time, so every check reads
 * only what that one call recorded. Order matters here: keys are set on each device before the
 * controller connects, and the controller's generator is removed last.
 */
package com.example.missilemod;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.example.missilemod.blockentity.ControllerBlockEntity;
import com.example.missilemod.blockentity.LauncherPadBlockEntity;
import com.example.missilemod.blockentity.SamTurretBlockEntity;
import com.example.missilemod.client.screen.ControllerScreen;
import com.example.missilemod.client.screen.RadarScreen;
import com.example.missilemod.entity.MissileEntity;
import com.example.missilemod.init.ModBlocks;
import com.example.missilemod.init.ModItems;
import com.example.missilemod.menu.RadarMenu;
import com.example.missilemod.network.NetworkHandler;
import com.example.missilemod.network.packet.ControllerOpenDevicePacket;
import com.example.missilemod.util.DeviceLinkRegistry.DeviceType;
import com.example.missilemod.util.MissileData;
import com.example.missilemod.util.MissileTier;
import com.example.missilemod.util.PropulsionType;
import com.example.missilemod.util.WarheadType;

import java.util.List;

import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.components.EditBox;
import net.minecraft.core.BlockPos;
import net.minecraft.network.chat.MutableComponent;
import net.minecraft.world.item.ItemStack;

import org.junit.jupiter.api.Test;

import standin.Host;

/** J15: a controller links the devices of its key, lists them, fires, switches and opens them from afar. */
class ControllerTest {
    private final Host host = Host.boot(MissileMod.class.getName());

    /** Types the key into the comm key box of the device's own screen and presses Enter. */
    private void setKey(BlockPos device, String key) {
        // Opens the device's screen by using it, then finds the comm key box by its message's
        // translation key rather than by index. orElseThrow fails the test if that screen has no
        // such box.
        host.use(device);
        host.click((EditBox) host.screen().children.stream().filter(c -> c instanceof EditBox box
                && "gui.missilemod.controller.comm_key".equals(((MutableComponent) box.getMessage()).getTranslationKey()))
                .findFirst().orElseThrow());
        host.type(key);
        host.pressEnter();
        host.closeScreen();
    }

    private List<String> shown() {
        GuiGraphics graphics = new GuiGraphics();
        // The GuiGraphics is new on every call, so plainTexts holds only what this m_88315_ call
        // recorded, never texts left from an earlier frame.
        host.screen().m_88315_(graphics, 0, 0, 0);
        return graphics.plainTexts();
    }

    /** Clicks the middle of the first text the open screen draws so. */
    private void clickText(String text) {
        GuiGraphics graphics = new GuiGraphics();
        host.screen().m_88315_(graphics, 0, 0, 0);
        // indexOf picks the first matching text. If the screen never drew it, the index is -1 and
        // texts.get throws, which fails the test.
        GuiGraphics.Text drawn = graphics.texts.get(graphics.plainTexts().indexOf(text));
        // Aims half of font.m_92895_(text) right of the drawn x and 4 below the drawn y, so the
        // click lands inside the label. For example, a value of 30 at (100, 50) gives a click at
        // (115, 54).
        host.clickAt(drawn.x() + host.client.font.m_92895_(text) / 2.0, drawn.y() + 4);
    }

    @Test
    void controllerListsFiresSwitchesAndOpensTheDevicesOfItsKey() {
        host.start();
        BlockPos controller = new BlockPos(0, 64, 0);
        BlockPos base = new BlockPos(10, 64, 0);
        BlockPos pad = new BlockPos(11, 64, 0);
        BlockPos radar = new BlockPos(20, 64, 0);
        BlockPos sam = new BlockPos(30, 64, 0);
        BlockPos otherRadar = new BlockPos(40, 64, 0);
        host.place(controller, ModBlocks.CONTROLLER.get());
        host.place(controller.m_7494_(), ModBlocks.DEBUG_GENERATOR.get());
        host.place(base, ModBlocks.LAUNCHER_BASE.get());
        host.place(base.m_7494_(), ModBlocks.DEBUG_GENERATOR.get());
        host.place(pad, ModBlocks.LAUNCHER_PAD.get());
        host.place(radar, ModBlocks.RADAR.get());
        host.place(sam, ModBlocks.SAM_TURRET.get());
        host.place(otherRadar, ModBlocks.RADAR.get());
        ItemStack missile = new ItemStack(ModItems.MISSILE.get());
        MissileData.write(missile, MissileTier.T1, WarheadType.EXPLOSIVE, PropulsionType.SUBSONIC);
        host.give(missile);
        host.use(pad);
        setKey(base, "delta");
        setKey(radar, "delta");
        setKey(sam, "delta");
        setKey(otherRadar, "beta");
        // All four keys are set before this point, so a connect to "delta" can find the base, the
        // first radar and the turret.
        host.tick(40);

        host.use(controller);
        ControllerScreen screen = (ControllerScreen) host.screen();
        // Typing only fills the controller's first child box. The key takes effect through the
        // Connect click.
        host.click((EditBox) screen.children.get(0));
        host.type("delta");
        clickText("Connect");
        ControllerBlockEntity cbe = (ControllerBlockEntity) host.level.m_7702_(controller);
        // Connecting takes exactly 100 ticks. After 99 the key is still empty, and the 100th tick
        // sets it to "delta".
        host.tick(99);
        assertEquals("", cbe.getCommKey());
        host.tick(1);
        assertEquals("delta", cbe.getCommKey());
        assertTrue(shown().contains("delta"));

        clickText("Bases");
        // Devices are listed by position written as "x, y, z". Fire then launches the pad's
        // missile, leaving one MissileEntity and an empty pad.
        assertTrue(shown().contains("10, 64, 0"));
        clickText("Fire");
        assertEquals(1, host.level.entities().stream().filter(e -> e instanceof MissileEntity).count());
        assertFalse(((LauncherPadBlockEntity) host.level.m_7702_(pad)).hasMissile());

        clickText("SAM");
        // The turret starts ON. After Disable All, six ticks pass before both the block entity and
        // the list show it off.
        assertTrue(shown().containsAll(List.of("30, 64, 0", "ON")));
        clickText("Disable All");
        host.tick(6);
        assertFalse(((SamTurretBlockEntity) host.level.m_7702_(sam)).isEnabled());
        assertTrue(shown().contains("OFF"));

        clickText("Radar");
        assertTrue(shown().contains("20, 64, 0"));
        // Only the radar keyed "delta" is listed; the "beta" one at 40, 64, 0 must not appear.
        assertFalse(shown().contains("40, 64, 0"));
        // An open request for the "beta" radar, sent straight on the channel, must leave the same
        // ControllerScreen open. Show on the listed radar does open a RadarScreen whose menu
        // points at (20, 64, 0).
        NetworkHandler.CHANNEL.sendToServer(new ControllerOpenDevicePacket(controller, otherRadar, DeviceType.RADAR));
        assertEquals(screen, host.screen());
        clickText("Show");
        RadarMenu menu = assertInstanceOf(RadarScreen.class, host.screen()).getMenu();
        assertEquals(radar, menu.getRadarPos());

        host.closeScreen();
        // With the generator at controller.m_7494_() gone, after 210 ticks the controller reports
        // unpowered and its key is cleared.
        host.remove(controller.m_7494_());
        host.tick(210);
        assertFalse(cbe.isPowered());
        assertEquals("", cbe.getCommKey());
        host.stop();
    }
}
