/*
 * Registers every item of the mod with Forge: the two missile items, a BlockItem for each mod
 * block, a list of plain crafting items and three TNT block items. Plain items are registered in a
 * loop over SIMPLE_ITEM_NAMES and also kept in a name-keyed map, so other code can fetch one by
 * string through get or walk all of them through getAllSimpleItems. Static initializers run top to
 * bottom, so the map must exist before the loop, and the registration order follows the field
 * order.
 */
package com.example.missilemod.init;

import com.example.missilemod.item.MissileItem;
import com.example.missilemod.item.SamMissileItem;

import java.util.Collection;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import net.minecraft.world.item.BlockItem;
import net.minecraft.world.item.Item;
import net.minecraftforge.registries.DeferredRegister;
import net.minecraftforge.registries.ForgeRegistries;
import net.minecraftforge.registries.RegistryObject;

public final class ModItems {

    /**
     * Shared by every field below; each register call only records a supplier, and the item
     * objects are built later when Forge fills the item registry.
     */
    public static final DeferredRegister<Item> REGISTRY =
            DeferredRegister.create(ForgeRegistries.ITEMS, "missilemod");

    // Missile principal
    public static final RegistryObject<Item> MISSILE =
            REGISTRY.register("missile", () -> new MissileItem(new Item.Properties().m_41487_(1)));

    // Balle SAM
    public static final RegistryObject<Item> SAM_MISSILE =
            REGISTRY.register("sam_missile", () -> new SamMissileItem(new Item.Properties().m_41487_(64)));

    // ===== BLOCKS ITEMS =====
    public static final RegistryObject<Item> ASSEMBLY_TABLE =
            REGISTRY.register("assembly_table", () -> new BlockItem(ModBlocks.ASSEMBLY_TABLE.get(), new Item.Properties()));

    /**
     * As with every block item here, the ModBlocks holder is read inside the supplier, so it is
     * resolved during item registration rather than when this class loads.
     */
    public static final RegistryObject<Item> LAUNCHER_BASE =
            REGISTRY.register("launcher_base", () -> new BlockItem(ModBlocks.LAUNCHER_BASE.get(), new Item.Properties()));

    public static final RegistryObject<Item> LAUNCHER_PAD =
            REGISTRY.register("launcher_pad", () -> new BlockItem(ModBlocks.LAUNCHER_PAD.get(), new Item.Properties()));

    public static final RegistryObject<Item> RADAR =
            REGISTRY.register("radar", () -> new BlockItem(ModBlocks.RADAR.get(), new Item.Properties()));

    public static final RegistryObject<Item> SAM_TURRET =
            REGISTRY.register("sam_turret", () -> new BlockItem(ModBlocks.SAM_TURRET.get(), new Item.Properties()));

    public static final RegistryObject<Item> DEBUG_GENERATOR =
            REGISTRY.register("debug_generator", () -> new BlockItem(ModBlocks.DEBUG_GENERATOR.get(), new Item.Properties()));

    public static final RegistryObject<Item> ALARM =
            REGISTRY.register("alarm", () -> new BlockItem(ModBlocks.ALARM.get(), new Item.Properties()));

    public static final RegistryObject<Item> SATELLITE =
            REGISTRY.register("satellite", () -> new BlockItem(ModBlocks.SATELLITE.get(), new Item.Properties()));

    public static final RegistryObject<Item> CONTROLLER =
            REGISTRY.register("controller", () -> new BlockItem(ModBlocks.CONTROLLER.get(), new Item.Properties()));

    public static final RegistryObject<Item> RADIO =
            REGISTRY.register("radio", () -> new BlockItem(ModBlocks.RADIO.get(), new Item.Properties()));

    // ===== SIMPLE ITEMS =====
    private static final List<String> SIMPLE_ITEM_NAMES = List.of(
            // Base Crafts
            "electric_cable", "magnet", "electric_engine", "coil", "screen",

            // Camera & Airframe
            "camera", "missile_airframe", "warhead_housing", "propulsion_section",

            // Upgrades
            "tracking_camera", "gpu", "radio_chip", "missile_storage", "reactor",

            // Warheads
            "piercing_module", "nuclear_module", "incendiary_module", "explosive_module", "parabol",

            // Computing
            "cpu", "advanced_cpu", "high_end_cpu",

            // Communication Chips
            "advanced_radio_chip", "high_end_radio_chip",

            // GPU Upgrades
            "advanced_gpu", "high_end_gpu",

            // Storage Upgrades
            "advanced_missile_storage", "ultimate_missile_storage",

            // Reactor Upgrades
            "advanced_reactor", "ultimate_reactor",

            // Satellite
            "telescopic_camera"
    );

    /**
     * Insertion-ordered, so iteration follows SIMPLE_ITEM_NAMES. It is declared above the static
     * block because that block writes to it, and a later declaration would leave it null at that
     * point.
     */
    private static final Map<String, RegistryObject<Item>> SIMPLE_ITEMS = new LinkedHashMap<>();

    static {
        // Enregistrer automatiquement tous les items simples
        for (String name : SIMPLE_ITEM_NAMES) {
            // The returned holder is ignored here; callers reach it through SIMPLE_ITEMS instead.
            registerSimple(name);
        }
    }

    // ===== TNT =====
    public static final RegistryObject<Item> SUPER_TNT =
            REGISTRY.register("supertnt", () -> new BlockItem(ModBlocks.SUPER_TNT.get(), new Item.Properties()));

    /**
     * These TNT items are declared after the static block, so they are registered after all of the
     * plain items.
     */
    public static final RegistryObject<Item> MEGA_TNT =
            REGISTRY.register("megatnt", () -> new BlockItem(ModBlocks.MEGA_TNT.get(), new Item.Properties()));

    public static final RegistryObject<Item> HYPER_TNT =
            REGISTRY.register("hypertnt", () -> new BlockItem(ModBlocks.HYPER_TNT.get(), new Item.Properties()));

    /**
     * Registers an Item with default properties under the given name and stores its holder in
     * SIMPLE_ITEMS under that same key, so get(name) uses the registry id.
     */
    private static RegistryObject<Item> registerSimple(String name) {
        RegistryObject<Item> item = REGISTRY.register(name, () -> new Item(new Item.Properties()));
        SIMPLE_ITEMS.put(name, item);
        return item;
    }

    /**
     * Looks up a plain item by its registry name; for example, get("cpu") returns the holder
     * registered for cpu. Block items, missiles and TNT are not in the map, so get("radar") throws
     * IllegalArgumentException, as does any other unlisted name, including null.
     */
    public static RegistryObject<Item> get(String name) {
        RegistryObject<Item> item = SIMPLE_ITEMS.get(name);
        if (item == null) {
            throw new IllegalArgumentException("Item simple inconnu: " + name + " (verifie SIMPLE_ITEM_NAMES)");
        }
        return item;
    }

    /**
     * Returns the map's values view rather than a copy, in SIMPLE_ITEM_NAMES order.
     */
    public static Collection<RegistryObject<Item>> getAllSimpleItems() {
        return SIMPLE_ITEMS.values();
    }

    private ModItems() {}
}
