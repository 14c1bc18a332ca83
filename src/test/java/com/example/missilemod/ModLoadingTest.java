/*
 * Checks what Host.boot sets up for the mod. It counts each registry's entries under
 * MissileMod.MOD_ID, the channel's messages, the screens bound to menus, and the renderers and
 * layers, and checks that no asset is missing. A second test requires the creative tab to list the
 * fifteen named items and then every item from getAllSimpleItems, in that exact order.
 */
package com.example.missilemod;

import static org.junit.jupiter.api.Assertions.assertEquals;

import com.example.missilemod.init.ModCreativeTabs;
import com.example.missilemod.init.ModItems;
import com.example.missilemod.init.ModMenuTypes;
import com.example.missilemod.network.NetworkHandler;

import java.util.List;
import java.util.Set;
import java.util.stream.Stream;

import net.minecraft.client.gui.screens.MenuScreens;
import net.minecraft.core.registries.Registries;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraftforge.registries.ForgeRegistries;
import net.minecraftforge.registries.IForgeRegistry;
import net.minecraftforge.registries.MapRegistry;
import net.minecraftforge.registries.RegistryObject;

import org.junit.jupiter.api.Test;

import standin.Assets;
import standin.Host;

/** J1 and J2: the host loads the mod as Forge does. */
class ModLoadingTest {
    private final Host host = Host.boot(MissileMod.class.getName());

    private static long ours(IForgeRegistry<?> registry) {
        // Only keys whose m_135827_ equals the mod id are counted, so entries from other
        // namespaces do not change the numbers.
        return registry.getKeys().stream().filter(k -> k.m_135827_().equals(MissileMod.MOD_ID)).count();
    }

    @Test
    void bootRegistersEverything() {
        assertEquals(13, ours(ForgeRegistries.BLOCKS));
        assertEquals(46, ours(ForgeRegistries.ITEMS));
        assertEquals(10, ours(ForgeRegistries.BLOCK_ENTITY_TYPES));
        assertEquals(2, ours(ForgeRegistries.ENTITY_TYPES));
        assertEquals(7, ours(ForgeRegistries.MENU_TYPES));
        // This registry is looked up by name through MapRegistry.named, from the key of
        // Registries.f_279569_.
        assertEquals(1, ours(MapRegistry.named(Registries.f_279569_.m_135782_())));
        assertEquals(9, ours(ForgeRegistries.SOUND_EVENTS));
        assertEquals(22, NetworkHandler.CHANNEL.registeredMessageCount());
        // Each of the seven menu types needs a registered screen constructor; any null constructor
        // drops the count below 7.
        assertEquals(7, Stream.of(ModMenuTypes.ASSEMBLY_TABLE_MENU, ModMenuTypes.LAUNCHER_BASE_MENU, ModMenuTypes.RADAR_MENU,
                ModMenuTypes.SAM_TURRET_MENU, ModMenuTypes.SATELLITE_MENU, ModMenuTypes.CONTROLLER_MENU, ModMenuTypes.RADIO_MENU)
                .filter(type -> MenuScreens.getConstructor(type.get()) != null).count());
        assertEquals(8, host.renderers.entityRenderers.size() + host.renderers.blockEntityRenderers.size());
        assertEquals(4, host.client.m_167973_().layers().size());
        assertEquals(Set.of(), Assets.MISSING); // every block's and item's model and texture, every sound
    }

    @Test
    void creativeTabListsTheModItemsInOrder() {
        List<Item> shown = ModCreativeTabs.MISSILE_TAB.get().buildDisplayItems().stream().map(ItemStack::m_41720_).toList();
        List<Item> expected = new java.util.ArrayList<>(Stream.of(ModItems.ASSEMBLY_TABLE, ModItems.LAUNCHER_BASE,
                ModItems.LAUNCHER_PAD, ModItems.RADAR, ModItems.SAM_TURRET, ModItems.DEBUG_GENERATOR, ModItems.MISSILE,
                ModItems.SAM_MISSILE, ModItems.ALARM, ModItems.SATELLITE, ModItems.CONTROLLER, ModItems.RADIO,
                ModItems.SUPER_TNT, ModItems.MEGA_TNT, ModItems.HYPER_TNT).map(RegistryObject::get).toList());
        // The simple items come after the fifteen named ones, in getAllSimpleItems' order. A total
        // of 46 means 31 simple items.
        ModItems.getAllSimpleItems().forEach(item -> expected.add((Item) item.get()));
        assertEquals(46, shown.size());
        assertEquals(expected, shown);
    }
}
