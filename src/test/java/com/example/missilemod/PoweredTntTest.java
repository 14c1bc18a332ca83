/*
 * Checks, for each of the three powered TNT blocks, that placing the block with Blocks.f_50330_
 * next to it turns it into a PoweredPrimedTnt entity. That entity must last exactly 80 ticks and
 * record an explosion whose radius equals the CSV power. It also leaves jobs in
 * ExplosionQueueSavedData, which later ticks drain until the block at stone, three blocks away, is
 * gone.
 */
package com.example.missilemod;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.example.missilemod.entity.PoweredPrimedTnt;
import com.example.missilemod.util.ExplosionQueueSavedData;

import net.minecraft.core.BlockPos;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.minecraftforge.registries.ForgeRegistries;

import org.junit.jupiter.params.ParameterizedTest;
import org.junit.jupiter.params.provider.CsvSource;

import standin.Host;

/** J10: Super, Mega and Hyper TNT lit by redstone explode through the chunked explosion of their power. */
class PoweredTntTest {
    private final Host host = Host.boot(MissileMod.class.getName());

    @ParameterizedTest
    @CsvSource({"supertnt, 20", "megatnt, 100", "hypertnt, 500"})
    void redstoneLightsThePoweredTnt(String name, float power) {
        // The block is looked up before host.start(); the CSV name and MissileMod.MOD_ID together
        // form its registry key.
        Block tnt = ForgeRegistries.BLOCKS.getValue(new ResourceLocation(MissileMod.MOD_ID, name));
        host.start();
        BlockPos at = new BlockPos(0, 1, 0);
        BlockPos stone = new BlockPos(0, 0, 3);
        host.place(stone, Blocks.f_50069_);
        host.place(at.m_7918_(0, -1, 0), Blocks.f_50069_);
        host.place(at, tnt);
        host.place(at.m_7918_(1, 0, 0), Blocks.f_50330_);

        assertTrue(host.level.m_8055_(at).m_60795_(), "the lit block is removed");
        PoweredPrimedTnt primed = (PoweredPrimedTnt) host.level.entities().stream()
                .filter(e -> e instanceof PoweredPrimedTnt).findFirst().orElseThrow();
        // 0.5 is the middle of block column x = 0, so the entity must sit centred on its block
        // along that axis.
        assertEquals(0.5, primed.m_20185_());
        // 79 ticks then one more pins the fuse: the entity must survive tick 79 and be removed on
        // tick 80.
        host.tick(79);
        assertFalse(primed.m_213877_(), "still burning before its fuse of 80 ticks is out");
        host.tick();
        assertTrue(primed.m_213877_());
        // Only the last recorded explosion is compared, so any earlier entries in the list do not
        // matter.
        assertEquals(power, host.level.explosions.get(host.level.explosions.size() - 1).radius);
        // Up to 2000 further ticks let the queued jobs finish; the loop exits as soon as the queue
        // is empty, and the next assertion fails if 2000 were not enough.
        for (int i = 0; i < 2000 && !queueEmpty(); i++) host.tick();
        assertTrue(queueEmpty());
        assertTrue(host.level.m_8055_(stone).m_60795_(), "the stone in the blast is gone");
        host.stop();
    }

    private boolean queueEmpty() {
        // The queue is read through the saved data's tag form: an empty "Jobs" list in the
        // returned tag counts as no pending jobs.
        return ExplosionQueueSavedData.get(host.level).m_7176_(new CompoundTag()).m_128437_("Jobs", 10).isEmpty();
    }
}
