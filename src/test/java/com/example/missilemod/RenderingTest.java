/*
 * Draws the mod's entities and block entities through Host's client renderers and checks what was
 * recorded. The checks cover which texture buffer was used, how many parts were drawn, and which
 * way the first part's pose points. They also cover which rotations the GeckoLib bones hold and
 * which animation each controller plays. only demands a single buffer with a given texture and
 * five draws, and assertAlong compares two directions by the cosine between them. Each test starts
 * and stops the host itself.
 */
package com.example.missilemod;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.example.missilemod.block.LauncherPadBlock;
import com.example.missilemod.entity.MissileEntity;
import com.example.missilemod.init.ModBlocks;
import com.example.missilemod.init.ModItems;
import com.example.missilemod.network.NetworkHandler;
import com.example.missilemod.network.packet.RadarSyncPacket;
import com.example.missilemod.network.packet.SamSyncPacket;
import com.example.missilemod.util.MissileData;
import com.example.missilemod.util.MissileTier;
import com.example.missilemod.util.PropulsionType;
import com.example.missilemod.util.WarheadType;
import com.mojang.blaze3d.vertex.VertexConsumer;

import java.util.List;

import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraftforge.network.PacketDistributor;

import org.joml.Vector3f;
import org.junit.jupiter.api.Test;

import software.bernie.geckolib.core.animatable.GeoAnimatable;
import software.bernie.geckolib.core.animatable.model.CoreGeoBone;
import software.bernie.geckolib.core.animation.AnimationController;
import software.bernie.geckolib.core.animation.RawAnimation;
import software.bernie.geckolib.renderer.GeoBlockRenderer;

import standin.Host;

/** J20: the client's renderers draw the mod's entities and block entities. */
class RenderingTest {
    private final Host host = Host.boot(MissileMod.class.getName());

    /**
     * MissileData writes tier, warhead and propulsion onto the item, so whatever loads it later
     * carries that configuration.
     */
    private void giveMissile(MissileTier tier, WarheadType warhead, PropulsionType propulsion) {
        ItemStack stack = new ItemStack(ModItems.MISSILE.get());
        MissileData.write(stack, tier, warhead, propulsion);
        host.give(stack);
    }

    /**
     * Fails unless exactly one buffer was drawn, it uses the given missilemod texture, and it
     * holds five draws.
     */
    private static VertexConsumer only(MultiBufferSource.BufferSource drawn, String texture) {
        assertEquals(1, drawn.buffers.size());
        VertexConsumer buffer = drawn.buffers.get(0);
        assertEquals(new ResourceLocation("missilemod", texture), buffer.texture());
        assertEquals(5, buffer.draws.size());
        return buffer;
    }

    /**
     * Both vectors are made unit length (JOML normalize changes the vector it is called on), so a
     * dot product above 0.999 means they are less than about 2.6 degrees apart.
     */
    private static void assertAlong(double x, double y, double z, Vector3f direction) {
        Vector3f expected = new Vector3f((float) x, (float) y, (float) z).normalize();
        assertTrue(expected.dot(direction.normalize()) > 0.999f, () -> direction + " is not along " + expected);
    }

    @Test
    void flyingMissileIsDrawnWithItsTierTurnedToItsFlight() {
        host.start();
        // The pad goes one block east of the base and the generator one block west.
        BlockPos base = new BlockPos(400, 64, 30);
        host.place(base, ModBlocks.LAUNCHER_BASE.get());
        host.place(base.m_7918_(1, 0, 0), ModBlocks.LAUNCHER_PAD.get());
        host.place(base.m_7918_(-1, 0, 0), ModBlocks.DEBUG_GENERATOR.get());
        giveMissile(MissileTier.T3, WarheadType.EXPLOSIVE, PropulsionType.SUBSONIC);
        // Using the pad with the missile in hand loads it. After 50 ticks, placing Blocks.f_50330_
        // north of the base leads to a MissileEntity in the level.
        host.use(base.m_7918_(1, 0, 0));
        host.tick(50);
        host.place(base.m_7918_(0, 0, -1), Blocks.f_50330_);
        MissileEntity missile = (MissileEntity) host.level.entities().stream()
                .filter(e -> e instanceof MissileEntity).findFirst().orElseThrow();

        // After 360 ticks of flight the missile is drawn with partial tick 1.
        host.tick(360);
        VertexConsumer buffer = only(host.renderEntity(missile, 1f), "textures/entity/missile_t3.png");
        VertexConsumer.Draw nose = buffer.draws.get(0);
        // The first draw is the part named nez, and its pose turns model (0, -1, 0) onto the
        // missile's velocity.
        assertEquals("nez", nose.part());
        // The model is authored nose up in Y-down model space.
        assertAlong(missile.m_20184_().f_82479_, missile.m_20184_().f_82480_, missile.m_20184_().f_82481_,
                nose.pose().transformDirection(new Vector3f(0, -1, 0)));
        host.stop();
    }

    @Test
    void padMissileSatelliteAndControllerAreDrawnFacingTheirBlocksFacing() {
        host.start();
        BlockPos pad = new BlockPos(0, 64, 0);
        // Yaw 90 looks toward -X, so a pad facing EAST faces back toward the player.
        host.player.m_146922_(90f);
        assertEquals(Direction.EAST, host.place(pad, ModBlocks.LAUNCHER_PAD.get()).m_61143_(LauncherPadBlock.FACING));
        giveMissile(MissileTier.T4, WarheadType.NUCLEAR, PropulsionType.HYPERSONIC);
        // Using the pad with the T4 nuclear hypersonic missile puts it on the pad, whose block
        // entity then draws the missile_t4 model.
        host.use(pad);

        VertexConsumer buffer = only(host.renderBlockEntity(pad, 0f), "textures/entity/missile_t4.png");
        // The model stands unturned on a NORTH pad; on an EAST pad its north side faces east.
        assertAlong(1, 0, 0, buffer.draws.get(0).pose().transformDirection(new Vector3f(0, 0, -1)));
        // So do the satellite's and the controller's models, placed by the same player.
        for (BlockPos pos : List.of(pad.m_7918_(10, 0, 0), pad.m_7918_(20, 0, 0))) {
            // An x offset of 10 selects the satellite and 20 the controller, both placed at the
            // same player yaw. Only the first draw of the first buffer is checked, without only's
            // count and texture checks.
            host.place(pos, pos.m_123341_() == 10 ? ModBlocks.SATELLITE.get() : ModBlocks.CONTROLLER.get());
            VertexConsumer model = host.renderBlockEntity(pos, 0f).buffers.get(0);
            assertAlong(1, 0, 0, model.draws.get(0).pose().transformDirection(new Vector3f(0, 0, -1)));
        }
        host.stop();
    }

    private CoreGeoBone bone(BlockPos pos, String name) {
        // Reads a named bone from the animation processor of the client block entity's
        // GeoBlockRenderer model, so the rotations are those set by the last frame drawn.
        BlockEntity be = host.clientLevel.m_7702_(pos);
        return ((GeoBlockRenderer<?>) host.client.m_167982_().getRenderer(be)).getGeoModel()
                .getAnimationProcessor().getBone(name);
    }

    @Test
    void radarDishAndSamTurretTurnTowardTheirSyncedTarget() throws InterruptedException {
        host.start();
        BlockPos radar = new BlockPos(0, 64, 0);
        BlockPos sam = new BlockPos(10, 64, 0);
        host.place(radar, ModBlocks.RADAR.get());
        host.place(sam, ModBlocks.SAM_TURRET.get());
        // What the server's scan sends to the players: a missile 100 blocks away.
        NetworkHandler.CHANNEL.send(PacketDistributor.PLAYER.with(() -> host.player),
                new RadarSyncPacket(radar, true, true, 100f, 10f));
        // The assertions below treat the packet's last three values as an x offset, a height and a
        // z offset from the turret.
        NetworkHandler.CHANNEL.send(PacketDistributor.PLAYER.with(() -> host.player),
                new SamSyncPacket(sam, true, true, -10f, 20f, -100f));

        // Frames: dish and turret turn at a bounded speed; 0.25 s of it covers these small turns.
        // Their models point a quarter (dish) and a half (turret) turn off the target's bearing.
        host.renderBlockEntity(radar, 0f);
        host.renderBlockEntity(sam, 0f);
        // The wait is in real time because the turn speed is bounded per time, not per tick; 300
        // ms is more than the 0.25 s needed.
        Thread.sleep(300);
        host.renderBlockEntity(radar, 0f);
        // 100 and 10 from the RadarSyncPacket give atan2(100, 10) - π/2 ≈ 1.4711 - 1.5708 ≈
        // -0.0997 rad.
        assertEquals(Math.atan2(100, 10) - Math.PI / 2, bone(radar, "antenne mobile").getRotY(), 1e-4);
        host.renderBlockEntity(sam, 0f);
        // atan2(-10, -100) ≈ -3.0419, and adding π gives a bearing of about 0.0997 rad.
        double bearing = Math.atan2(-10, -100) + Math.PI;
        assertEquals(bearing, bone(sam, "tourelle centrale (caméra)").getRotY(), 1e-4);
        CoreGeoBone cannon = bone(sam, "tourelle secondaire (missile)");
        assertEquals(bearing, cannon.getRotY(), 1e-4);
        // Cannon pitch is atan2(20, hypot(10, 100)) = atan2(20, 100.50) ≈ 0.1965 rad, the height
        // over the horizontal distance.
        assertEquals(Math.atan2(20, Math.hypot(10, 100)), cannon.getRotX(), 1e-4);
        host.stop();
    }

    /** The animation the block entity's controller plays in a frame drawn now, or null. */
    private String playing(BlockPos pos) {
        // A frame is drawn first so that the controller has been evaluated for the current state.
        host.renderBlockEntity(pos, 0f);
        GeoAnimatable be = (GeoAnimatable) host.clientLevel.m_7702_(pos);
        // Only the first controller of the manager found by pos.m_121878_() is read, so a block
        // entity with several controllers reports just that one.
        AnimationController<?> controller = be.getAnimatableInstanceCache().getManagerForId(pos.m_121878_())
                .getAnimationControllers().values().iterator().next();
        RawAnimation animation = controller.getCurrentAnimation();
        // The name of the animation's first stage is returned.
        return animation == null ? null : animation.getAnimationStages().get(0).animationName();
    }

    @Test
    void alarmSatelliteAndControllerPlayWhatTheirStatesCallFor() {
        host.start();
        BlockPos alarm = new BlockPos(0, 64, 0);
        BlockPos satellite = new BlockPos(10, 64, 0);
        BlockPos controller = new BlockPos(20, 64, 0);
        host.place(alarm, ModBlocks.ALARM.get());
        host.place(satellite, ModBlocks.SATELLITE.get());
        host.place(controller, ModBlocks.CONTROLLER.get());
        // With no power yet, the alarm and the satellite play nothing, while the controller still
        // plays its closed idle.
        assertNull(playing(alarm));
        assertNull(playing(satellite));
        assertEquals("animation.controller.idle_closed", playing(controller));

        // The alarm gets Blocks.f_50330_ on its west side, and the satellite and controller get
        // generators above; two ticks must be enough for their animations to change.
        host.place(alarm.m_7918_(-1, 0, 0), Blocks.f_50330_);
        host.place(satellite.m_7494_(), ModBlocks.DEBUG_GENERATOR.get());
        host.place(controller.m_7494_(), ModBlocks.DEBUG_GENERATOR.get());
        host.tick(2);
        assertEquals("animation.alarm.active", playing(alarm));
        assertEquals("animation.satellite.recherche", playing(satellite));
        assertEquals("animation.controller.open", playing(controller));

        host.remove(alarm.m_7918_(-1, 0, 0));
        host.remove(satellite.m_7494_());
        host.remove(controller.m_7494_());
        // After the sources are removed, the controller plays its closing animation rather than
        // nothing.
        host.tick(210); // their stored energy runs out
        assertNull(playing(alarm));
        assertNull(playing(satellite));
        assertEquals("animation.controller.close", playing(controller));
        host.stop();
    }
}
