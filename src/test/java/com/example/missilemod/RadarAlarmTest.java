/*
 * Sets up a radar and an alarm through Host the way a player would, then spawns a tier-2 subsonic
 * missile 300 blocks east of the radar. Twenty ticks later it reads the server block entity, its
 * client copy, the open menu, the packets the client handled and the sounds the client plays. Two
 * tests put a debug generator under the radar; the test without one expects the radar to detect
 * nothing. The host is started before each test and stopped after it.
 */
package com.example.missilemod;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.example.missilemod.blockentity.AlarmBlockEntity;
import com.example.missilemod.blockentity.RadarBlockEntity;
import com.example.missilemod.client.screen.RadarScreen;
import com.example.missilemod.entity.MissileEntity;
import com.example.missilemod.init.ModBlocks;
import com.example.missilemod.init.ModSounds;
import com.example.missilemod.menu.RadarMenu;
import com.example.missilemod.network.NetworkHandler;
import com.example.missilemod.network.packet.RadarSyncPacket;
import com.example.missilemod.util.DeviceLinkRegistry;
import com.example.missilemod.util.MissileTier;
import com.example.missilemod.util.PropulsionType;
import com.example.missilemod.util.WarheadType;

import java.util.List;

import net.minecraft.client.gui.components.EditBox;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.sounds.SoundEvent;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

import standin.Host;

/** J11 radar and J12 alarm, as a player sets them up beside a debug generator. */
class RadarAlarmTest {
    private final Host host = Host.boot(MissileMod.class.getName());
    private final BlockPos radarPos = new BlockPos(0, 64, 0);

    @BeforeEach
    void start() {
        host.start();
    }

    @AfterEach
    void stop() {
        host.stop();
    }

    /**
     * The missile starts at height 70 and is launched toward (5000, 64, 0); with x = 300.5 it
     * starts 300 blocks east of the radar and flies further east.
     */
    private MissileEntity launchMissileAt(double x, double z) {
        MissileEntity missile = new MissileEntity(host.level, x, 70, z);
        missile.configureAndLaunch(MissileTier.T2, WarheadType.EXPLOSIVE, PropulsionType.SUBSONIC, new BlockPos(5000, 64, 0));
        host.level.m_7967_(missile);
        return missile;
    }

    private boolean playing(SoundEvent sound) {
        // Compares by identity against the registered SoundEvent in the client sound manager's
        // playing list.
        return host.client.m_91106_().playing.stream().anyMatch(s -> s.getSoundEvent() == sound);
    }

    @Test
    void poweredRadarTracksAMissileAndTakesACommKey() {
        host.place(radarPos, ModBlocks.RADAR.get());
        host.place(radarPos.m_121945_(Direction.DOWN), ModBlocks.DEBUG_GENERATOR.get());
        host.use(radarPos);
        RadarMenu menu = ((RadarScreen) host.screen()).getMenu();
        // Packets the client handled before the launch are counted first, so the subList check
        // below sees only the ones that arrived afterwards.
        int sent = NetworkHandler.CHANNEL.handledOnClient.size();
        launchMissileAt(300.5, 0.5);
        host.tick(20);

        RadarBlockEntity radar = (RadarBlockEntity) host.level.m_7702_(radarPos);
        assertTrue(radar.isAlarm());
        assertEquals(15, host.level.signalFrom(radarPos, Direction.EAST));
        assertEquals(1, menu.getTrackedCount());
        // Tier 2 stands for MissileTier.T2, and the offsets are whole blocks relative to the
        // radar: a missile at x 300.5, z 0.5 against the radar at 0, 0 gives 300 and 0.
        assertEquals(List.of(2, 300, 0), List.of(menu.getTrackedTier(0), menu.getTrackedOffsetX(0), menu.getTrackedOffsetZ(0)));
        assertTrue(NetworkHandler.CHANNEL.handledOnClient.subList(sent, NetworkHandler.CHANNEL.handledOnClient.size())
                .stream().anyMatch(m -> m instanceof RadarSyncPacket));
        RadarBlockEntity clientRadar = (RadarBlockEntity) host.clientLevel.m_7702_(radarPos);
        // The client copy of the radar must know both that it is powered and that it has a target,
        // which only the synced data can tell it.
        assertTrue(clientRadar.isClientPowered() && clientRadar.isClientHasTarget());
        assertTrue(playing(ModSounds.SONAR_LOOP.get()));

        // The first EditBox among the screen's children is taken to be the comm key box.
        EditBox keyBox = (EditBox) host.screen().children.stream().filter(c -> c instanceof EditBox).findFirst().orElseThrow();
        host.click(keyBox);
        host.type("alpha");
        host.pressEnter();
        assertEquals("alpha", radar.getCommKey());
        // Pressing Enter must register the radar in DeviceLinkRegistry under RADAR and "alpha", so
        // lookups by that key find exactly this position.
        assertEquals(List.of(radarPos), DeviceLinkRegistry.find(host.level, DeviceLinkRegistry.DeviceType.RADAR, "alpha"));
    }

    @Test
    void unpoweredRadarDetectsNothing() {
        host.place(radarPos, ModBlocks.RADAR.get());
        launchMissileAt(300.5, 0.5);
        host.tick(20);

        RadarBlockEntity radar = (RadarBlockEntity) host.level.m_7702_(radarPos);
        assertFalse(radar.isAlarm());
        assertTrue(radar.getDetectedMissiles().isEmpty());
        // With no generator, the client copy also reports the radar as unpowered, and no sonar
        // loop starts.
        assertFalse(((RadarBlockEntity) host.clientLevel.m_7702_(radarPos)).isClientPowered());
        assertFalse(playing(ModSounds.SONAR_LOOP.get()));
    }

    @Test
    void alarmSoundsWhileTheRadarIsInAlarm() {
        host.place(radarPos, ModBlocks.RADAR.get());
        host.place(radarPos.m_121945_(Direction.DOWN), ModBlocks.DEBUG_GENERATOR.get());
        // The alarm sits right next to the radar on its east side and has no generator of its own.
        BlockPos alarmPos = radarPos.m_121945_(Direction.EAST);
        host.place(alarmPos, ModBlocks.ALARM.get());
        MissileEntity missile = launchMissileAt(300.5, 0.5);
        host.tick(20);

        assertTrue(((AlarmBlockEntity) host.level.m_7702_(alarmPos)).isPowered());
        // Both the server block entity and its client copy must report the alarm as powered.
        assertTrue(((AlarmBlockEntity) host.clientLevel.m_7702_(alarmPos)).isPowered());
        assertTrue(playing(ModSounds.ALARM_LOOP.get()));

        // Removing the missile takes away the radar's only target; within 20 ticks the alarm must
        // lose power and its loop must stop on the client.
        missile.m_146870_();
        host.tick(20);
        assertFalse(((AlarmBlockEntity) host.level.m_7702_(alarmPos)).isPowered());
        assertFalse(playing(ModSounds.ALARM_LOOP.get()));
    }
}
