/*
 * Tests missile flight and impact. launch builds a block slab around the target, sets up a powered
 * launcher base with a loaded pad, and types the target into the base screen. It then places a
 * block beside the base to trigger the launch and returns the spawned MissileEntity. Tests tick
 * the Host while reading the level's recorded explosions, the client's played sounds and the
 * blocks left in the slab. finishBlasts waits until an explosion exists and
 * ExplosionQueueSavedData holds no jobs. launch calls host.start, so a test that launches twice
 * stops the host in between.
 */
package com.example.missilemod;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.example.missilemod.entity.MissileEntity;
import com.example.missilemod.init.ModBlocks;
import com.example.missilemod.init.ModItems;
import com.example.missilemod.init.ModSounds;
import com.example.missilemod.util.ExplosionQueueSavedData;
import com.example.missilemod.util.MissileData;
import com.example.missilemod.util.MissileTier;
import com.example.missilemod.util.PropulsionType;
import com.example.missilemod.util.WarheadType;

import net.minecraft.client.gui.components.EditBox;
import net.minecraft.core.BlockPos;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Explosion;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;

import org.junit.jupiter.api.Test;

import standin.Host;

/** J8: a missile fired from the launcher base flies to its target; its impact is blasted over the ticks. */
class FlightImpactTest {
    /**
     * The slab around this target spans x 475 to 525.
     */
    private static final int TARGET_X = 500;
    private final Host host = Host.boot(MissileMod.class.getName());

    @Test
    void hypersonicMissileClimbsDivesAndBlastsTheTarget() {
        MissileEntity missile = launch(WarheadType.EXPLOSIVE, PropulsionType.HYPERSONIC, TARGET_X);
        // Sounds already played are counted so that skip(heard) later looks only at sounds from
        // this flight.
        int heard = host.client.m_91106_().played.size();
        // Stands the player 5 east of the target's 500.5 centre; the health assertion below needs
        // it inside the blast.
        host.player.m_6034_(TARGET_X + 5.5, 1, 0.5);
        double top = 0;
        // Ticks at most 1000 times, stopping once m_213877_ is true, and keeps the highest
        // m_20186_ seen. The peak must reach at least 320.
        for (int i = 0; i < 1000 && !missile.m_213877_(); i++) {
            host.tick();
            top = Math.max(top, missile.m_20186_());
        }
        assertTrue(top >= 320, "climbed to " + top);
        Explosion blast = host.level.explosions.get(0);
        assertEquals(TARGET_X + 0.5, blast.x, 12, "the flight model overshoots a little at this speed");
        assertEquals(0.5, blast.z, 1);
        assertTrue(blast.y < 8);
        assertTrue(host.player.getHealth() < host.player.getMaxHealth());
        assertTrue(host.client.m_91106_().played.stream().skip(heard).anyMatch(s -> s.getSoundEvent() == ModSounds.SMALL_BOOM.get()));
        finishBlasts();
        // (int) truncates toward zero, which equals floor for the positive coordinates near x 500.
        BlockPos center = new BlockPos((int) blast.x, (int) blast.y, (int) blast.z);
        // Scans a 25 by 25 area from y 0 down to -12. Every block within 6 of centre must be air
        // and every block beyond 12 must be left. The band from 6 to 12 is not checked.
        for (int x = -12; x <= 12; x++)
            for (int z = -12; z <= 12; z++)
                for (int y = -12; y <= 0; y++) {
                    BlockPos pos = new BlockPos((int) blast.x + x, y, z);
                    double dist = Math.sqrt(pos.m_123331_(center));
                    if (dist <= 6) assertTrue(host.level.m_8055_(pos).m_60795_(), "blasted " + pos);
                    if (dist > 12) assertFalse(host.level.m_8055_(pos).m_60795_(), "left " + pos);
                }
        host.stop();
    }

    @Test
    void missileFlownIntoThePlayerExplodesOnceCenteredOnTheImpactBlockAtNegativeCoordinates() {
        MissileEntity missile = launch(WarheadType.EXPLOSIVE, PropulsionType.HYPERSONIC, -TARGET_X);
        // Waits for the climb to 320 and then the dive to 10, each capped at 1000 ticks, so the
        // player can be put in the next tick's path.
        for (int i = 0; i < 1000 && missile.m_20186_() < 320; i++) host.tick();
        for (int i = 0; i < 1000 && missile.m_20186_() > 10; i++) host.tick();
        // After a single tick the missile must be gone, with exactly one explosion and exactly one
        // SMALL_BOOM, so contact with the player does not blast twice.
        host.player.m_6034_(missile.m_20185_(), missile.m_20186_() - 0.9, missile.m_20189_()); // in its path
        int heard = host.client.m_91106_().played.size();
        host.tick();
        assertTrue(missile.m_213877_());
        assertEquals(1, host.level.explosions.size());
        assertEquals(1, host.client.m_91106_().played.stream().skip(heard).filter(s -> s.getSoundEvent() == ModSounds.SMALL_BOOM.get()).count());
        finishBlasts();
        Explosion blast = host.level.explosions.get(0);
        // A negative, non-whole x makes floor and (int) differ. For example, -499.5 floors to -500
        // but truncates to -499.
        assertTrue(blast.x < 0 && blast.x != Math.floor(blast.x));
        int cx = (int) Math.floor(blast.x);
        int cz = (int) Math.floor(blast.z);
        // Each block at cx+x, cz+z must match its mirror at cx-x, cz-z down to y -14. This makes
        // the crater point-symmetric around the floored centre column.
        for (int x = 0; x <= 14; x++)
            for (int z = -10; z <= 10; z++)
                for (int y = -14; y <= 0; y++)
                    assertEquals(host.level.m_8055_(new BlockPos(cx + x, y, cz + z)).m_60795_(),
                            host.level.m_8055_(new BlockPos(cx - x, y, cz - z)).m_60795_(), "crater around " + cx);
        host.stop();
    }

    @Test
    void incendiaryImpactLeavesLavaAndFireWhenItsJobCompletes() {
        // Only block counts are checked, inside the box that count scans.
        launch(WarheadType.INCENDIARY, PropulsionType.HYPERSONIC, TARGET_X);
        finishBlasts();
        assertTrue(count(Blocks.f_49991_) > 0, "lava");
        assertTrue(count(Blocks.f_50083_) > 0, "fire");
        host.stop();
    }

    @Test
    void armorPiercingImpactClearsDeeperThanExplosive() {
        launch(WarheadType.EXPLOSIVE, PropulsionType.HYPERSONIC, TARGET_X);
        finishBlasts();
        // Keeps the explosive crater's lowest air y, then stops so the next launch starts a new
        // world. Armor piercing must clear more than 15 blocks deeper.
        int explosiveBottom = deepestAir();
        host.stop();
        launch(WarheadType.ARMOR_PIERCING, PropulsionType.HYPERSONIC, TARGET_X);
        finishBlasts();
        assertTrue(deepestAir() < explosiveBottom - 15, deepestAir() + " vs " + explosiveBottom);
        host.stop();
    }

    @Test
    void missilePastItsRangeIsRemovedWithoutExploding() {
        // A subsonic missile aimed at x 6000 must be removed within 8000 ticks. It must still be
        // west of x 5000 and above y 300, with no explosion recorded.
        MissileEntity missile = launch(WarheadType.EXPLOSIVE, PropulsionType.SUBSONIC, 6000);
        for (int i = 0; i < 8000 && !missile.m_213877_(); i++) host.tick();
        assertTrue(missile.m_213877_());
        assertTrue(missile.m_20185_() < 5000 && missile.m_20186_() > 300, "removed in flight at " + missile.m_20182_());
        assertTrue(host.level.explosions.isEmpty());
        host.stop();
    }

    /** A world with a stone slab around the target; a launcher base with a loaded pad and a debug generator. */
    private MissileEntity launch(WarheadType warhead, PropulsionType propulsion, int targetX) {
        host.start();
        // Sets x from targetX-25 to +25, z from -12 to 12, and y from -36 to 0. For TARGET_X that
        // is 51 by 25 by 37 blocks.
        for (int x = targetX - 25; x <= targetX + 25; x++)
            for (int z = -12; z <= 12; z++)
                for (int y = -36; y <= 0; y++) host.level.m_46597_(new BlockPos(x, y, z), Blocks.f_50069_.m_49966_());
        BlockPos base = new BlockPos(0, 1, 0);
        host.place(base, ModBlocks.LAUNCHER_BASE.get());
        host.place(base.m_7918_(1, 0, 0), ModBlocks.LAUNCHER_PAD.get());
        host.place(base.m_7918_(-1, 0, 0), ModBlocks.DEBUG_GENERATOR.get());
        ItemStack missile = new ItemStack(ModItems.MISSILE.get());
        MissileData.write(missile, MissileTier.T1, warhead, propulsion);
        host.give(missile);
        // Using the pad with the missile in hand loads it. The 40 ticks pass before the base
        // screen opens.
        host.use(base.m_7918_(1, 0, 0));
        host.tick(40);
        host.use(base);
        String[] coords = {String.valueOf(targetX), "0", "0"};
        // The base screen's first three children are taken as X, Y and Z. Eight backspaces before
        // each value wipe up to eight characters already in the box.
        for (int i = 0; i < 3; i++) {
            host.click((EditBox) host.screen().children.get(i));
            for (int k = 0; k < 8; k++) host.screen().m_7933_(EditBox.KEY_BACKSPACE, 0, 0);
            host.type(coords[i]);
        }
        host.pressEnter();
        host.closeScreen();
        // The launch is triggered by placing this block beside the base, as in LaunchTest's
        // rising-edge test. orElseThrow fails if no MissileEntity appeared.
        host.place(base.m_7918_(0, 0, 1), Blocks.f_50330_);
        return (MissileEntity) host.level.entities().stream().filter(e -> e instanceof MissileEntity).findFirst()
                .orElseThrow();
    }

    /** Ticks until the missile has hit and the manager's queue is empty. */
    private void finishBlasts() {
        // Reads the queue by saving it into a new CompoundTag and taking its "Jobs" list of
        // compounds (tag type 10). An explosion must also exist, so an empty queue before impact
        // does not end the wait. Fails after 2000 ticks.
        for (int i = 0; i < 2000; i++) {
            host.tick();
            if (!host.level.explosions.isEmpty()
                    && ExplosionQueueSavedData.get(host.level).m_7176_(new CompoundTag()).m_128437_("Jobs", 10).isEmpty())
                return;
        }
        throw new AssertionError("no impact, or the blast never finished");
    }

    private int count(Block block) {
        int n = 0;
        // Scans x 495 to 525, z -12 to 12 and y -36 to 10, so blocks above the slab's top are
        // counted too.
        for (int x = TARGET_X - 5; x <= TARGET_X + 25; x++)
            for (int z = -12; z <= 12; z++)
                for (int y = -36; y <= 10; y++)
                    if (host.level.m_8055_(new BlockPos(x, y, z)).m_60734_() == block) n++;
        return n;
    }

    /** The lowest air block in the slab's column under the impact. */
    private int deepestAir() {
        Explosion blast = host.level.explosions.get(0);
        // Climbs from the slab's bottom at y -36 until m_60795_ is true at the blast's truncated x
        // and z, and returns that y.
        int y = -36;
        while (!host.level.m_8055_(new BlockPos((int) blast.x, y, (int) blast.z)).m_60795_()) y++;
        return y;
    }
}
