/*
 * Drives the assembly table through its screen the way a player would, using a Host booted for
 * MissileMod. Each test places a table, fills the inventory with a map of item counts, opens the
 * screen and presses widgets found by their visible text. Inventory counts are then checked before
 * and after Assemble. openTable starts the host, so each scenario ends with stop before the next
 * openTable.
 */
package com.example.missilemod;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.example.missilemod.init.ModBlocks;
import com.example.missilemod.init.ModItems;
import com.example.missilemod.util.CraftableBlockType;
import com.example.missilemod.util.MissileCosts;
import com.example.missilemod.util.MissileData;
import com.example.missilemod.util.MissileTier;
import com.example.missilemod.util.PropulsionType;
import com.example.missilemod.util.WarheadType;

import java.util.List;
import java.util.Map;

import net.minecraft.client.gui.components.AbstractWidget;
import net.minecraft.core.BlockPos;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;

import org.junit.jupiter.api.Test;

import standin.Host;

/** J3 and J4: the player assembles on the assembly table's screen. */
class AssemblyTableTest {
    /**
     * JUnit makes a new instance for each test method, so every test gets its own Host.
     */
    private final Host host = Host.boot(MissileMod.class.getName());
    private final BlockPos table = new BlockPos(0, 64, 0);

    /** Places the table, gives the items and opens the table's screen. */
    private void openTable(Map<Item, Integer> items) {
        host.start();
        host.place(table, ModBlocks.ASSEMBLY_TABLE.get());
        items.forEach((item, count) -> host.give(new ItemStack(item, count)));
        // Using the table opens its screen; the tick lets that take effect before widgets are
        // looked up.
        host.use(table);
        host.tick();
    }

    /** The visible widgets showing this text, left to right. */
    private List<AbstractWidget> widgets(String text) {
        // Only visible widgets whose text matches exactly are kept, sorted by x, so index 0 is the
        // leftmost.
        return host.screen().children.stream().map(AbstractWidget.class::cast)
                .filter(w -> w.f_93624_ && w.getMessage().getString().equals(text))
                .sorted((a, b) -> a.x - b.x).toList();
    }

    private int count(Item item) {
        // Sums every matching stack in f_35974_, so split stacks add up, and an item with no stack
        // counts as 0.
        return host.player.m_150109_().f_35974_.stream().filter(s -> s.m_41720_() == item).mapToInt(ItemStack::m_41613_).sum();
    }

    /** Picks tier, warhead and propulsion: the arrows of columns 0, 1, 2 ("<" or ">"), each pressed once. */
    private void pick(String tierArrow, String warheadArrow, String propulsionArrow) {
        host.clickText("Missile");
        String[] arrows = {tierArrow, warheadArrow, propulsionArrow};
        // Column i clicks the i-th widget from the left with that arrow text, so each arrow must
        // appear once per column; for example, pick("<", null, "<") clicks the first and third "<"
        // and skips the warhead.
        for (int column = 0; column < 3; column++) {
            if (arrows[column] != null) host.click(widgets(arrows[column]).get(column));
        }
        host.tick();
    }

    @Test
    void assemblesAMissileFromItsCost() {
        Map<Item, Integer> cost = MissileCosts.totalCost(MissileTier.T2, WarheadType.INCENDIARY, PropulsionType.SUPERSONIC);
        openTable(cost);
        pick(">", ">", ">");
        assertGridShowsHeld(cost);
        AbstractWidget assemble = widgets("Assemble").get(0);
        // Holding exactly the cost must leave Assemble with f_93623_ true.
        assertTrue(assemble.f_93623_);

        host.click(assemble);

        // Each ingredient must drop to 0, because the player held exactly the cost.
        cost.keySet().forEach(item -> assertEquals(0, count(item), item.toString()));
        ItemStack missile = host.player.m_150109_().f_35974_.stream()
                .filter(s -> s.m_41720_() == ModItems.MISSILE.get()).findFirst().orElseThrow();
        assertEquals(MissileTier.T2, MissileData.getTier(missile));
        assertEquals(WarheadType.INCENDIARY, MissileData.getWarhead(missile));
        assertEquals(PropulsionType.SUPERSONIC, MissileData.getPropulsion(missile));
        host.stop();
    }

    @Test
    void assembleIsInactiveWhenAnIngredientIsShortOrT4IsNotNuclear() {
        Map<Item, Integer> cost = MissileCosts.totalCost(MissileTier.T2, WarheadType.INCENDIARY, PropulsionType.SUPERSONIC);
        Item reactor = ModItems.get("advanced_reactor").get();
        // One advanced_reactor short; the cost must list that item, since unboxing a missing count
        // would throw.
        cost.put(reactor, cost.get(reactor) - 1);
        openTable(cost);
        pick(">", ">", ">");
        assertPressingAssembleChangesNothing(cost);
        host.stop();

        // T4 with the full cost of an EXPLOSIVE HYPERSONIC missile: tier 1 -> 4 and propulsion 1 -> 3 backwards
        Map<Item, Integer> t4 = MissileCosts.totalCost(MissileTier.T4, WarheadType.EXPLOSIVE, PropulsionType.HYPERSONIC);
        openTable(t4);
        pick("<", null, "<");
        assertPressingAssembleChangesNothing(t4);
        host.stop();
    }

    /** The cost grid draws "held/needed" for each part; the player holds exactly what is needed. */
    private void assertGridShowsHeld(Map<Item, Integer> held) {
        // Only texts shaped like digits/digits are kept; for example, held counts 12 and 3 expect
        // ["12/12", "3/3"] after string sorting. The comparison is between lists, so repeated
        // counts must show up just as many times.
        List<String> grid = host.render(-1, -1).plainTexts().stream().filter(t -> t.matches("\\d+/\\d+")).sorted().toList();
        assertEquals(held.values().stream().map(n -> n + "/" + n).sorted().toList(), grid);
    }

    private void assertPressingAssembleChangesNothing(Map<Item, Integer> given) {
        AbstractWidget assemble = widgets("Assemble").get(0);
        // f_93623_ must be false, and the click below must then change no counts and yield no
        // missile.
        assertFalse(assemble.f_93623_);
        host.click(assemble);
        host.tick();
        given.forEach((item, n) -> assertEquals(n, count(item), item.toString()));
        assertEquals(0, count(ModItems.MISSILE.get()));
    }

    @Test
    void assemblesADeviceFromTheBlocksTab() {
        Map<Item, Integer> requirement = CraftableBlockType.SAM_MISSILE.getRequirement();
        openTable(requirement);
        // The player hovers the grid's icons until the tooltip reads "SAM Missile".
        AbstractWidget sam = widgets("").stream().filter(b -> host.render(b.x + 1, b.y + 1).tooltips.stream()
                .anyMatch(t -> t.lines().get(0).getString().equals("SAM Missile"))).findFirst().orElseThrow();
        host.click(sam);
        host.tick();
        assertGridShowsHeld(requirement);

        host.click(widgets("Assemble").get(0));

        requirement.keySet().forEach(item -> assertEquals(0, count(item), item.toString()));
        // One assembly is expected to yield two SAM missiles.
        assertEquals(2, count(ModItems.SAM_MISSILE.get()));
        host.stop();
    }
}
