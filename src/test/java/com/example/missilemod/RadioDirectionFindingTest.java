/*
 * Places a radio keyed "home" at the origin and a launcher base with the same key 1500 blocks
 * along -Z. Two radars keyed "red" stand 10 blocks apart about 1500 blocks east. The test ticks to
 * just before and just after each threshold of 4500, 9900 and 18000 ticks. The single tracked
 * signal on the client must move through the Stage values in order with direction "Est", and end
 * as one signal of two emitters whose zone the radio's screen prints.
 */
package com.example.missilemod;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.example.missilemod.blockentity.RadioBlockEntity;
import com.example.missilemod.blockentity.RadioBlockEntity.Stage;
import com.example.missilemod.blockentity.RadioBlockEntity.TrackedSignal;
import com.example.missilemod.client.RadioClientCache;
import com.example.missilemod.init.ModBlocks;
import com.example.missilemod.init.ModSounds;

import java.util.List;

import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.components.EditBox;
import net.minecraft.client.resources.sounds.SoundInstance;
import net.minecraft.core.BlockPos;
import net.minecraft.network.chat.MutableComponent;

import org.junit.jupiter.api.Test;

import standin.Host;

/** J16: a radio clusters the emitters of other keys into signals and finds them step by step. */
class RadioDirectionFindingTest {
    private final Host host = Host.boot(MissileMod.class.getName());

    /** Types the key into the comm key box of the device's own screen and presses Enter. */
    private void setKey(BlockPos device, String key) {
        // The box is picked by its translation key rather than its position, so screens holding
        // several EditBoxes still get the comm key. closeScreen lets the next setKey open another
        // device's screen.
        host.use(device);
        host.click((EditBox) host.screen().children.stream().filter(c -> c instanceof EditBox box
                && "gui.missilemod.controller.comm_key".equals(((MutableComponent) box.getMessage()).getTranslationKey()))
                .findFirst().orElseThrow());
        host.type(key);
        host.pressEnter();
        host.closeScreen();
    }

    private boolean radioLoopPlays() {
        return host.client.m_91106_().playing.stream().map(SoundInstance::getSoundEvent)
                .anyMatch(ModSounds.RADIO_LOOP.get()::equals);
    }

    @Test
    void signalOfOtherKeyAdvancesFromDetectedToZone() {
        host.start();
        BlockPos radio = new BlockPos(0, 64, 0);
        host.place(radio, ModBlocks.RADIO.get());
        host.place(radio.m_7494_(), ModBlocks.DEBUG_GENERATOR.get());
        BlockPos radarA = new BlockPos(1500, 64, -5);
        BlockPos radarB = new BlockPos(1500, 64, 5);
        BlockPos base = new BlockPos(0, 64, -1500);
        host.place(radarA, ModBlocks.RADAR.get());
        host.place(radarB, ModBlocks.RADAR.get());
        host.place(base, ModBlocks.LAUNCHER_BASE.get());
        setKey(radio, "home");
        setKey(base, "home");
        setKey(radarA, "red");
        setKey(radarB, "red");

        // After 19 ticks nothing is tracked yet, so the radio loop must be silent.
        host.tick(19);
        assertFalse(radioLoopPlays());
        RadioBlockEntity client = (RadioBlockEntity) host.clientLevel.m_7702_(radio);
        int[] thresholds = {4500, 9900, 18000};
        Stage[] stages = Stage.values();
        int ticked = 19;
        // For threshold i, the test ticks to 20 before it and expects stages[i], then 20 more and
        // expects stages[i + 1]. The first pass ticks 4500 - 20 - 19 = 4461 to reach tick 4480,
        // then reaches 4500. This needs Stage to have at least four values.
        for (int i = 0; i < thresholds.length; i++) {
            host.tick(thresholds[i] - 20 - ticked);
            assertEquals(stages[i], client.getTrackedSignals().get(0).stage);
            host.tick(20);
            ticked = thresholds[i];
            TrackedSignal signal = client.getTrackedSignals().get(0);
            assertEquals(stages[i + 1], signal.stage);
            assertEquals("Est", signal.direction);
            if (i == 1) {
                // Only after the second threshold is a distance band checked, and it must contain
                // the true distance of 1500.
                assertTrue(signal.distLow <= 1500 && 1500 <= signal.distHigh);
            }
        }
        List<TrackedSignal> signals = client.getTrackedSignals();
        assertEquals(1, signals.size());
        // The two red radars, 10 blocks apart, count as one signal with two emitters.
        assertEquals(2, signals.get(0).emitterCount);
        assertEquals(18000, signals.get(0).ticksNeeded);
        // The client cache must hold a list equal to the one the client block entity reports.
        assertEquals(signals, RadioClientCache.getSignals(radio));
        assertTrue(radioLoopPlays());

        host.use(radio);
        GuiGraphics graphics = new GuiGraphics();
        host.screen().m_88315_(graphics, 0, 0, 0);
        // The expected zone 1500, 64, 0 lies midway between the two radars at z = -5 and z = 5.
        assertTrue(graphics.plainTexts().contains("[1] Zone: 1500, 64, 0"));
        host.stop();
    }
}
