/*
 * Tests the launcher pad, the launcher base and the debug generator through the Host. It covers
 * loading and unloading the pad by use, the generator filling the base at a fixed rate per tick,
 * and firing from the base screen and from redstone. The fields fix the layout, with the pad one
 * step east of the base and the generator one step west. readyBase places all three, loads the pad
 * and ticks for one launch's worth of energy. Tests then read the results back from the block
 * entities, the spawned MissileEntity list and the client's played sounds.
 */
package com.example.missilemod;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.example.missilemod.blockentity.DebugGeneratorBlockEntity;
import com.example.missilemod.blockentity.LauncherBaseBlockEntity;
import com.example.missilemod.blockentity.LauncherPadBlockEntity;
import com.example.missilemod.entity.MissileEntity;
import com.example.missilemod.init.ModBlocks;
import com.example.missilemod.init.ModItems;
import com.example.missilemod.init.ModSounds;
import com.example.missilemod.util.MissileData;
import com.example.missilemod.util.MissileTier;
import com.example.missilemod.util.PropulsionType;
import com.example.missilemod.util.WarheadType;

import java.util.List;

import net.minecraft.client.gui.components.AbstractWidget;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.block.Blocks;

import org.junit.jupiter.api.Test;

import standin.Host;

/** J5, J6 and J7: the player loads the pad, powers the base and launches. */
class LaunchTest {
    /**
     * GLFW's key code for backspace, sent through host.key to delete one character from the
     * focused box.
     */
    private static final int BACKSPACE = 259;
    private final Host host = Host.boot(MissileMod.class.getName());
    private final BlockPos base = new BlockPos(0, 64, 0);
    private final BlockPos pad = base.m_121945_(Direction.EAST);
    private final BlockPos generator = base.m_121945_(Direction.WEST);

    private static ItemStack missile(MissileTier tier, WarheadType warhead, PropulsionType propulsion) {
        ItemStack stack = new ItemStack(ModItems.MISSILE.get());
        MissileData.write(stack, tier, warhead, propulsion);
        return stack;
    }

    private int baseEnergy() {
        return ((LauncherBaseBlockEntity) host.level.m_7702_(base)).getEnergyStorage().getEnergyStored();
    }

    private List<MissileEntity> missiles() {
        return host.level.entities().stream().filter(MissileEntity.class::isInstance).map(MissileEntity.class::cast).toList();
    }

    private void load(ItemStack stack) {
        host.give(stack);
        host.use(pad);
    }

    @Test
    void padTakesTheHeldMissileAndGivesItBack() {
        host.start();
        host.place(pad, ModBlocks.LAUNCHER_PAD.get());
        LauncherPadBlockEntity padEntity = (LauncherPadBlockEntity) host.level.m_7702_(pad);

        // Use with a T3 missile in hand moves it onto the pad and empties the selected slot. A
        // second use with an empty hand gives it back.
        load(missile(MissileTier.T3, WarheadType.EXPLOSIVE, PropulsionType.SUBSONIC));
        assertEquals(MissileTier.T3, MissileData.getTier(padEntity.getMissile()));
        assertTrue(host.player.m_150109_().getSelected().m_41619_());

        host.use(pad);
        assertTrue(padEntity.getMissile().m_41619_());
        assertEquals(MissileTier.T3, MissileData.getTier(host.player.m_150109_().getSelected()));
        host.stop();
    }

    @Test
    void generatorFillsTheBaseAtItsReceiveRateAndKeepsTheRest() {
        host.start();
        host.place(base, ModBlocks.LAUNCHER_BASE.get());
        host.place(generator, ModBlocks.DEBUG_GENERATOR.get());
        DebugGeneratorBlockEntity gen = (DebugGeneratorBlockEntity) host.level.m_7702_(generator);

        // After 10 ticks the base holds 500 × 10 = 5000. The generator, which gains 2000 a tick,
        // keeps 20000 - 5000 = 15000.
        host.tick(10);
        assertEquals(500 * 10, baseEnergy());
        assertEquals(2_000 * 10 - 500 * 10, gen.getEnergyStored());

        // After 600 more ticks, both the base and the generator must sit exactly at their
        // capacities.
        host.tick(600);
        assertEquals(LauncherBaseBlockEntity.ENERGY_CAPACITY, baseEnergy());
        assertEquals(DebugGeneratorBlockEntity.ENERGY_CAPACITY, gen.getEnergyStored());
        host.stop();
    }

    /** Base with a generator and a pad loaded with the stack, charged for one launch. */
    private void readyBase(ItemStack stack) {
        host.start();
        host.place(base, ModBlocks.LAUNCHER_BASE.get());
        host.place(generator, ModBlocks.DEBUG_GENERATOR.get());
        host.place(pad, ModBlocks.LAUNCHER_PAD.get());
        load(stack);
        // Integer division, so any remainder is dropped. This is exactly the tick count the two
        // constants give for one launch.
        host.tick(LauncherBaseBlockEntity.ENERGY_PER_LAUNCH / LauncherBaseBlockEntity.ENERGY_TRANSFER_RATE);
    }

    /** Clicks the coordinate box at the given row (0: X, 1: Y, 2: Z), clears it and types the value. */
    private void typeCoordinate(int row, int value) {
        // Sorts the children by y so the row number counts from the top. Rows 0 to 2 must
        // therefore be the X, Y and Z boxes.
        AbstractWidget box = host.screen().children.stream().map(AbstractWidget.class::cast)
                .sorted((a, b) -> a.y - b.y).toList().get(row);
        host.click(box);
        // Clears up to eight characters already in the box.
        for (int i = 0; i < 8; i++) host.key(BACKSPACE);
        host.type(String.valueOf(value));
    }

    @Test
    void fireFromTheScreenLaunchesThePadsMissileAtTheTypedTarget() {
        readyBase(missile(MissileTier.T3, WarheadType.INCENDIARY, PropulsionType.HYPERSONIC));
        host.use(base);
        host.tick();
        typeCoordinate(0, 300);
        typeCoordinate(1, 70);
        typeCoordinate(2, -450);
        host.pressEnter();
        // Energy and the sound count are read after Enter and before FIRE, so the checks below see
        // only what FIRE changed.
        int energy = baseEnergy();
        int heard = host.client.m_91106_().played.size();

        host.clickText("FIRE");

        assertEquals(1, missiles().size());
        MissileEntity missile = missiles().get(0);
        assertEquals(MissileTier.T3, missile.getTier());
        assertEquals(WarheadType.INCENDIARY, missile.getWarhead());
        assertEquals(PropulsionType.HYPERSONIC, missile.getPropulsion());
        CompoundTag saved = missile.saveHost(new CompoundTag());
        // The typed block coordinates are stored with 0.5 added: 300 becomes 300.5, and -450
        // becomes -449.5.
        assertEquals(List.of(300.5, 70.5, -449.5),
                List.of(saved.m_128459_("TargetX"), saved.m_128459_("TargetY"), saved.m_128459_("TargetZ")));
        assertTrue(((LauncherPadBlockEntity) host.level.m_7702_(pad)).getMissile().m_41619_());
        assertEquals(energy - LauncherBaseBlockEntity.ENERGY_PER_LAUNCH, baseEnergy());
        assertTrue(host.client.m_91106_().played.stream().skip(heard)
                .anyMatch(s -> s.getSoundEvent() == ModSounds.MISSILE_LAUNCHING.get()));

        // The pad is empty now: FIRE again spawns nothing and costs nothing.
        host.tick();
        // The generator keeps charging between clicks, so energy is read again just before the
        // second FIRE.
        energy = baseEnergy();
        host.clickText("FIRE");
        assertEquals(1, missiles().size());
        assertEquals(energy, baseEnergy());
        host.stop();
    }

    @Test
    void redstoneRisingEdgeFiresOnce() {
        readyBase(missile(MissileTier.T1, WarheadType.EXPLOSIVE, PropulsionType.SUBSONIC));
        // The rising edge from placing this block north of the base fires at once, before any
        // tick.
        host.place(base.m_121945_(Direction.NORTH), Blocks.f_50330_);
        assertEquals(1, missiles().size());

        // Still powered: reloading and another neighbour update fire nothing.
        load(missile(MissileTier.T1, WarheadType.EXPLOSIVE, PropulsionType.SUBSONIC));
        // The signal is still held during these ticks and the placement south of the base, so the
        // reloaded pad must not fire.
        host.tick(40);
        host.place(base.m_121945_(Direction.SOUTH), Blocks.f_50069_);
        assertEquals(1, missiles().size());
        host.stop();
    }
}
