/*
 * Each test starts from the same setUp: a radar at the origin and a SAM turret 20 blocks east,
 * each on a debug generator. Four SAM missiles are moved into the turret through its open screen,
 * and a tier-2 subsonic missile is spawned at (60.5, 100, 0.5) flying toward (3000, 64, 0). The
 * first test follows the radar assigning that missile to the turret, the shots, the energy and
 * ammo spent, the two hits needed to destroy it, and the sync packets. The second switches the
 * turret off, keys it, and raises its tier through packets.
 */
package com.example.missilemod;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.example.missilemod.blockentity.RadarBlockEntity;
import com.example.missilemod.blockentity.SamTurretBlockEntity;
import com.example.missilemod.client.screen.SamTurretScreen;
import com.example.missilemod.entity.MissileEntity;
import com.example.missilemod.entity.SamMissileEntity;
import com.example.missilemod.init.ModBlocks;
import com.example.missilemod.init.ModItems;
import com.example.missilemod.menu.SamTurretMenu;
import com.example.missilemod.network.NetworkHandler;
import com.example.missilemod.network.packet.SamSyncPacket;
import com.example.missilemod.network.packet.SamUpgradePacket;
import com.example.missilemod.util.DeviceLinkRegistry;
import com.example.missilemod.util.MissileTier;
import com.example.missilemod.util.PropulsionType;
import com.example.missilemod.util.WarheadType;

import io.netty.buffer.Unpooled;

import java.lang.reflect.Field;
import java.util.List;
import java.util.Random;
import java.util.function.BooleanSupplier;

import net.minecraft.client.gui.components.EditBox;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

import standin.Host;

/** J13: a radar and a SAM turret 20 blocks apart, each on a debug generator, against an incoming missile. */
class SamDefenceTest {
    private final Host host = Host.boot(MissileMod.class.getName());
    private final BlockPos radarPos = new BlockPos(0, 64, 0);
    private final BlockPos turretPos = new BlockPos(20, 64, 0);
    /**
     * Set in setUp from the server block entity and read by both tests.
     */
    private SamTurretBlockEntity turret;
    private MissileEntity missile;

    @BeforeEach
    void setUp() {
        host.start();
        host.place(radarPos, ModBlocks.RADAR.get());
        host.place(radarPos.m_121945_(Direction.DOWN), ModBlocks.DEBUG_GENERATOR.get());
        host.place(turretPos, ModBlocks.SAM_TURRET.get());
        host.place(turretPos.m_121945_(Direction.DOWN), ModBlocks.DEBUG_GENERATOR.get());
        turret = (SamTurretBlockEntity) host.level.m_7702_(turretPos);
        host.give(new ItemStack(ModItems.SAM_MISSILE.get(), 4));
        host.use(turretPos);
        // Shift-clicking menu slot 28 moves the four SAM missiles into ammo slot 0, which the
        // tests then count.
        host.shiftClick(28); // hotbar slot 1, after the ammo slot and the 27 inventory slots
        missile = new MissileEntity(host.level, 60.5, 100, 0.5);
        missile.configureAndLaunch(MissileTier.T2, WarheadType.EXPLOSIVE, PropulsionType.SUBSONIC, new BlockPos(3000, 64, 0));
        host.level.m_7967_(missile);
    }

    @AfterEach
    void stop() {
        host.stop();
    }

    private List<SamMissileEntity> sams() {
        // Counts SAM missiles inside a box built from the turret's block and 1000, wide enough to
        // keep each shot in view for its whole flight.
        return host.level.m_6443_(SamMissileEntity.class, new net.minecraft.world.phys.AABB(turretPos).m_82400_(1000), e -> true);
    }

    /** Ticks until the condition holds (at most 300 ticks); returns the ticks it took. */
    private int ticksUntil(BooleanSupplier condition) {
        int ticks = 0;
        // The loop stops on the first tick the condition holds or after 300 ticks. The assertion
        // fails if 300 were not enough, and the returned count lets callers check minimum delays.
        while (!condition.getAsBoolean() && ticks < 300) {
            host.tick();
            ticks++;
        }
        assertTrue(condition.getAsBoolean());
        return ticks;
    }

    @Test
    void turretShootsDownTheMissileAssignedByTheRadar() throws ReflectiveOperationException {
        // getDeclaredField throws unless the turret declares a field named exactly "random", and
        // the seeded Random(0) makes the hit rolls repeat.
        Field roll = SamTurretBlockEntity.class.getDeclaredField("random");
        roll.setAccessible(true);
        roll.set(turret, new Random(0)); // rolls 0.73 then 0.83: under SUBSONIC's 0.9, both shots hit
        int sent = NetworkHandler.CHANNEL.handledOnClient.size();
        int energyBefore = 0;
        // Ticks until the first SAM appears, at most 60 ticks. energyBefore holds the store read
        // just before the tick that fired.
        for (int tick = 0; tick < 60 && sams().isEmpty(); tick++) {
            energyBefore = turret.getEnergyStorage().getEnergyStored();
            host.tick();
        }

        RadarBlockEntity radar = (RadarBlockEntity) host.level.m_7702_(radarPos);
        // The radar, not the test, assigns the target: it must map the turret's position to this
        // missile's UUID.
        assertEquals(missile.m_20148_(), radar.getAssignedTarget(turretPos));
        assertEquals(1, sams().size());
        // Three of the four missiles are left after the first shot.
        assertEquals(3, turret.getAmmoHandler().getStackInSlot(0).m_41613_());
        // the shot's 4,000 FE, less the tick's 400 FE in and plus its 100 FE upkeep
        assertEquals(energyBefore - 4000 + 400 - 100, turret.getEnergyStorage().getEnergyStored());
        SamMissileEntity sam = sams().get(0);
        double distance = sam.m_20182_().m_82554_(missile.m_20182_());
        host.tick();
        // The SAM must be closer to the missile after a single tick.
        assertTrue(sam.m_20182_().m_82554_(missile.m_20182_()) < distance);

        // When the first SAM is gone, the missile has taken one hit but still exists.
        ticksUntil(sam::m_213877_);
        assertEquals(1, missile.getHitsTaken());
        assertFalse(missile.m_213877_());
        // The second SAM appears at least 120 ticks after the first one is gone, so shots are
        // spaced out.
        assertTrue(ticksUntil(() -> !sams().isEmpty()) >= 120);
        ticksUntil(missile::m_213877_);
        assertEquals(2, missile.getHitsTaken());
        assertEquals(2, turret.getAmmoHandler().getStackInSlot(0).m_41613_());
        // The killing explosion must use ExplosionInteraction.NONE, and no game events may have
        // been recorded.
        assertEquals(Level.ExplosionInteraction.NONE, host.level.explosions.get(host.level.explosions.size() - 1).interaction);
        assertTrue(host.level.gameEvents.isEmpty());

        assertTrue(NetworkHandler.CHANNEL.handledOnClient.subList(sent, NetworkHandler.CHANNEL.handledOnClient.size()).stream()
                .filter(m -> m instanceof SamSyncPacket).anyMatch(m -> {
                    // Each SamSyncPacket is encoded again into a fresh buffer and read back in
                    // order: position, then the two booleans. This relies on encode writing them
                    // first, in that order.
                    FriendlyByteBuf buf = new FriendlyByteBuf(Unpooled.buffer());
                    SamSyncPacket.encode((SamSyncPacket) m, buf);
                    return buf.m_130135_().equals(turretPos) && buf.readBoolean() && buf.readBoolean(); // powered, with a target
                }));
    }

    @Test
    void disabledTurretListensWithoutFiringAndUpgradesUpToTier3() {
        SamTurretScreen screen = (SamTurretScreen) host.screen();
        SamTurretMenu menu = screen.getMenu();
        // The click lands at a fixed offset from the screen's corner, so moving the button in the
        // layout breaks this test.
        host.clickAt(screen.getLeftPos() + 88, screen.getTopPos() + 150); // the ON/OFF button
        assertFalse(turret.isEnabled());
        EditBox keyBox = (EditBox) screen.children.stream().filter(c -> c instanceof EditBox).findFirst().orElseThrow();
        host.click(keyBox);
        host.type("sierra");
        host.pressEnter();
        assertEquals(List.of(turretPos), DeviceLinkRegistry.find(host.level, DeviceLinkRegistry.DeviceType.SAM_TURRET, "sierra"));

        host.tick(60);
        // After 60 ticks the disabled turret still links to the radar, but fires nothing and keeps
        // all four missiles.
        assertTrue(menu.hasLinkedRadar());
        assertFalse(menu.isEnabled());
        assertTrue(sams().isEmpty());
        assertEquals(4, turret.getAmmoHandler().getStackInSlot(0).m_41613_());

        for (int i = 0; i < 4; i++) {
            // Each packet is handled in full before the next is sent, so the tier can be checked
            // right after the loop.
            NetworkHandler.CHANNEL.sendToServer(new SamUpgradePacket(turretPos));
        }
        // Four upgrade requests leave the tier index at 3.
        assertEquals(3, turret.getSamTier().getIndex());
    }
}
