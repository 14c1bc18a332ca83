/*
 * Tests what survives host.stop followed by host.start(save): the explosion queue's next layer,
 * comm key links and radio emitters, a SAM turret's energy, the launcher base's redstone edge, and
 * forced chunks. The Save from stop exposes savedData, blocks and blockEntities. The tests read
 * these to check saved values and edit them before restarting to model a world that lost a block.
 * The stopped level is kept in a local so a later check can show the restart left it unchanged.
 */
package com.example.missilemod;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.example.missilemod.blockentity.SamTurretBlockEntity;
import com.example.missilemod.entity.MissileEntity;
import com.example.missilemod.init.ModBlocks;
import com.example.missilemod.init.ModItems;
import com.example.missilemod.util.DeviceLinkRegistry;
import com.example.missilemod.util.ExplosionQueueSavedData;
import com.example.missilemod.util.MissileData;
import com.example.missilemod.util.MissileTier;
import com.example.missilemod.util.PropulsionType;
import com.example.missilemod.util.RadioSignalRegistry;
import com.example.missilemod.util.RadioSignalSavedData.Emitter;
import com.example.missilemod.util.WarheadType;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;

import net.minecraft.client.gui.components.EditBox;
import net.minecraft.core.BlockPos;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.block.Blocks;
import net.minecraftforge.common.world.ForgeChunkManager;

import org.junit.jupiter.api.Test;

import standin.Host;

/** J9, J17, J18: what the world keeps across a server restart. */
class PersistenceTest {
    private final Host host = Host.boot(MissileMod.class.getName());

    @Test
    void explosionResumesFromSavedLayerAfterRestart() {
        host.start();
        BlockPos tnt = new BlockPos(8, 10, 8);
        List<BlockPos> ground = new ArrayList<>(); // grass within 26 blocks: all of it yields to a Super TNT
        for (int x = -26; x <= 26; x++) {
            for (int z = -26; z <= 26; z++) {
                for (int y = 6; y <= 9; y++) {
                    BlockPos pos = tnt.m_7918_(x, y - 10, z);
                    // The offsets y-10 run from -4 to -1 below the TNT. Distance is compared
                    // squared, against 26 × 26 = 676.
                    if (pos.m_123331_(tnt) <= 26 * 26) ground.add(pos);
                }
            }
        }
        ground.forEach(pos -> host.level.m_46597_(pos, Blocks.f_50440_.m_49966_()));
        host.place(tnt, ModBlocks.SUPER_TNT.get());
        // The block beside the TNT sets it off. Ticks stop once (8, 7, 8) is air, at most 300, so
        // the stop catches the blast partway.
        host.place(tnt.m_7918_(1, 0, 0), Blocks.f_50330_);
        BlockPos inLayer7 = new BlockPos(8, 7, 8);
        for (int i = 0; i < 300 && !host.level.m_8055_(inLayer7).m_60795_(); i++) host.tick();

        var stopped = host.level;
        Host.Save save = host.stop();
        // Counts the ground still standing in the stopped level, to compare after the restart.
        long leftInStopped = ground.stream().filter(pos -> !stopped.m_8055_(pos).m_60795_()).count();
        // The first compound in the saved Jobs list must hold NextLayerY 7.
        assertEquals(7, save.savedData().get(ExplosionQueueSavedData.ID).m_128437_("Jobs", 10).m_128728_(0)
                .m_128451_("NextLayerY"));
        host.start(save);
        // Exactly one chunk ticket exists right after restart. Ticking until none remain, capped
        // at 500, lets the resumed job run out.
        assertEquals(1, host.level.m_7726_().tickets().size());
        BlockPos belowSavedLayer = new BlockPos(8, 6, 8);
        // Grass put back at y 6 after the restart must be the only ground block left when the
        // tickets are gone.
        host.place(belowSavedLayer, Blocks.f_50440_);
        for (int i = 0; i < 500 && !host.level.m_7726_().tickets().isEmpty(); i++) host.tick();

        assertEquals(0, host.level.m_7726_().tickets().size());
        assertEquals(List.of(belowSavedLayer), ground.stream().filter(pos -> !host.level.m_8055_(pos).m_60795_()).toList());
        assertEquals(leftInStopped, ground.stream().filter(pos -> !stopped.m_8055_(pos).m_60795_()).count()); // the stopped world is left alone
        host.stop();
    }

    @Test
    void commKeyLinksSurviveRestart() {
        host.start();
        BlockPos base = new BlockPos(0, 64, 0);
        BlockPos radar = new BlockPos(3, 64, 0);
        host.place(base, ModBlocks.LAUNCHER_BASE.get());
        host.place(radar, ModBlocks.RADAR.get());
        for (BlockPos pos : List.of(base, radar)) {
            host.use(pos);
            // The last EditBox among the screen's children is taken as the comm key box, for both
            // the base and the radar.
            host.click(host.screen().children.stream().filter(EditBox.class::isInstance).map(EditBox.class::cast)
                    .reduce((first, last) -> last).orElseThrow());
            host.type("alpha");
            host.pressEnter();
            host.closeScreen();
        }

        // Restarts from the save at once. find must return each device under "alpha" by its type,
        // and the radio registry must hold exactly the two emitters.
        host.start(host.stop());
        assertEquals(List.of(base), DeviceLinkRegistry.find(host.level, DeviceLinkRegistry.DeviceType.LAUNCHER_BASE, "alpha"));
        assertEquals(List.of(radar), DeviceLinkRegistry.find(host.level, DeviceLinkRegistry.DeviceType.RADAR, "alpha"));
        assertEquals(Set.of(new Emitter(RadioSignalRegistry.EmitterType.LAUNCHER_BASE, base, "alpha"),
                new Emitter(RadioSignalRegistry.EmitterType.RADAR, radar, "alpha")),
                Set.copyOf(RadioSignalRegistry.findAll(host.level)));
        host.stop();
    }

    @Test
    void samTurretKeepsItsEnergyAndAHeldSignalDoesNotFireTheLauncherBaseAfterRestart() {
        host.start();
        BlockPos base = new BlockPos(0, 64, 0);
        BlockPos redstone = base.m_7494_();
        BlockPos turret = new BlockPos(-2, 64, 0);
        host.place(base, ModBlocks.LAUNCHER_BASE.get());
        host.place(base.m_7918_(1, 0, 0), ModBlocks.LAUNCHER_PAD.get());
        host.place(base.m_7918_(-1, 0, 0), ModBlocks.DEBUG_GENERATOR.get());
        host.place(turret, ModBlocks.SAM_TURRET.get());
        host.place(redstone, Blocks.f_50330_); // the rising edge comes while the pad is empty
        ItemStack missile = new ItemStack(ModItems.MISSILE.get());
        MissileData.write(missile, MissileTier.T1, WarheadType.EXPLOSIVE, PropulsionType.SUBSONIC);
        host.give(missile);
        host.use(base.m_7918_(1, 0, 0));
        // The pad is loaded after the signal rose, and the signal stays held through these ticks.
        host.tick(200);

        Host.Save save = host.stop();
        host.start(save);
        // The turret's saved Energy tag must exceed one attempt's cost and equal the restored
        // storage exactly.
        int savedEnergy = save.blockEntities().get(turret).m_128451_("Energy");
        assertTrue(savedEnergy > SamTurretBlockEntity.ENERGY_PER_ATTEMPT);
        assertEquals(savedEnergy, ((SamTurretBlockEntity) host.level.m_7702_(turret)).getEnergyStorage().getEnergyStored());
        host.tick(100); // the restored tickets' validation runs
        // With the pad loaded and the signal still held after restart, this update must not fire.
        // Removing and placing the signal again makes a new edge that fires once.
        host.place(base.m_7918_(0, -1, 0), Blocks.f_50069_); // a neighbour update under the base
        assertTrue(missiles().isEmpty());
        host.remove(redstone);
        host.place(redstone, Blocks.f_50330_);
        assertEquals(1, missiles().size());
        host.stop();
    }

    private List<MissileEntity> missiles() {
        return host.level.entities().stream().filter(MissileEntity.class::isInstance).map(MissileEntity.class::cast).toList();
    }

    @Test
    void forcedChunksFollowTheirOwnersAcrossRestart() {
        host.start();
        BlockPos radar = new BlockPos(0, 64, 0);
        BlockPos lost = new BlockPos(40, 64, 0);
        BlockPos base = new BlockPos(80, 64, 0);
        // Placing a radar forces its chunk, and removing it releases the chunk.
        host.place(lost, ModBlocks.RADAR.get());
        assertTrue(forced(lost));
        host.remove(lost);
        assertFalse(forced(lost));
        host.place(lost, ModBlocks.RADAR.get());
        host.place(radar, ModBlocks.RADAR.get());
        host.place(base, ModBlocks.LAUNCHER_BASE.get());

        Host.Save save = host.stop();
        save.blocks().put(lost, Blocks.f_50069_.m_49966_()); // the saved world lost that radar, not its ticket
        save.blockEntities().remove(lost);
        host.start(save);
        // After 99 ticks the chunk of the radar lost from the save is still forced. The 100th tick
        // releases it, while the live radar and base keep theirs.
        host.tick(99);
        assertTrue(forced(lost));
        host.tick();
        assertFalse(forced(lost));
        assertTrue(forced(radar));
        assertTrue(forced(base));
        host.stop();
    }

    private boolean forced(BlockPos pos) {
        // Shifting right by 4 floors a division by 16, so 40 becomes 2 and 80 becomes 5, putting
        // the three devices in different chunks.
        return ForgeChunkManager.isForced(host.level, pos.m_123341_() >> 4, pos.m_123343_() >> 4, true);
    }
}
