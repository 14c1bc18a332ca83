/*
 * Builds the ingredient cost of a missile as an insertion-ordered map from item to count, made of
 * three parts chosen by tier, warhead and propulsion. totalCost joins the three part maps through
 * combine in that order, so the tier's items are listed first, then the warhead's, then the
 * propulsion's.
 */
package com.example.missilemod.util;

import com.example.missilemod.init.ModItems;

import java.util.LinkedHashMap;
import java.util.Map;

import net.minecraft.world.item.Item;
import net.minecraft.world.item.Items;

/**
 * Computes the crafting / assembly cost (item → count) of a missile from its
 * type configuration.
 */
public final class MissileCosts {

    private MissileCosts() {}

    /**
     * Merges the maps left to right into a new LinkedHashMap and sums the counts of repeated
     * items, each item keeping the position of its first appearance. For example, {A=1,B=2}
     * followed by {B=3,C=1} gives {A=1,B=5,C=1}. With no arguments the result is empty.
     */
    @SafeVarargs
    public static Map<Item, Integer> combine(Map<Item, Integer>... maps) {
        Map<Item, Integer> result = new LinkedHashMap<>();
        for (Map<Item, Integer> m : maps) {
            for (Map.Entry<Item, Integer> e : m.entrySet()) {
                result.merge(e.getKey(), e.getValue(), Integer::sum);
            }
        }
        return result;
    }

    /** @return the full ordered cost of a missile from its type configuration. */
    public static Map<Item, Integer> totalCost(MissileTier tier, WarheadType warhead, PropulsionType propulsion) {
        return combine(tierCost(tier), warheadCost(warhead), propulsionCost(propulsion));
    }

    /**
     * Each tier costs one charge item (Items.f_41996_ for T1, a ModItems TNT variant above that),
     * one radio chip of rising grade, and as many missile_airframe items as its tier number, from
     * 1 for T1 up to 4 for T4.
     */
    public static Map<Item, Integer> tierCost(MissileTier tier) {
        Map<Item, Integer> m = new LinkedHashMap<>();
        switch (tier) {
            case T1 -> {
                m.put(Items.f_41996_, 1);
                m.put(ModItems.get("radio_chip").get(), 1);
                m.put(ModItems.get("missile_airframe").get(), 1);
            }
            case T2 -> {
                m.put(ModItems.SUPER_TNT.get(), 1);
                m.put(ModItems.get("advanced_radio_chip").get(), 1);
                m.put(ModItems.get("missile_airframe").get(), 2);
            }
            case T3 -> {
                m.put(ModItems.MEGA_TNT.get(), 1);
                m.put(ModItems.get("high_end_radio_chip").get(), 1);
                m.put(ModItems.get("missile_airframe").get(), 3);
            }
            case T4 -> {
                m.put(ModItems.HYPER_TNT.get(), 1);
                m.put(ModItems.get("high_end_radio_chip").get(), 1);
                m.put(ModItems.get("missile_airframe").get(), 4);
            }
        }
        return m;
    }

    public static Map<Item, Integer> warheadCost(WarheadType warhead) {
        Map<Item, Integer> m = new LinkedHashMap<>();
        // Every warhead costs one warhead_housing, which is put first, plus one module matching
        // its type.
        m.put(ModItems.get("warhead_housing").get(), 1);
        switch (warhead) {
            case ARMOR_PIERCING -> m.put(ModItems.get("piercing_module").get(), 1);
            case INCENDIARY     -> m.put(ModItems.get("incendiary_module").get(), 1);
            case EXPLOSIVE      -> m.put(ModItems.get("explosive_module").get(), 1);
            case NUCLEAR        -> m.put(ModItems.get("nuclear_module").get(), 1);
        }
        return m;
    }

    public static Map<Item, Integer> propulsionCost(PropulsionType propulsion) {
        Map<Item, Integer> m = new LinkedHashMap<>();
        // Each propulsion costs three reactors and one CPU of its grade. The propulsion_section
        // count rises from 1 for SUBSONIC to 3 for HYPERSONIC.
        switch (propulsion) {
            case SUBSONIC -> {
                m.put(ModItems.get("propulsion_section").get(), 1);
                m.put(ModItems.get("reactor").get(), 3);
                m.put(ModItems.get("cpu").get(), 1);
            }
            case SUPERSONIC -> {
                m.put(ModItems.get("propulsion_section").get(), 2);
                m.put(ModItems.get("advanced_reactor").get(), 3);
                m.put(ModItems.get("advanced_cpu").get(), 1);
            }
            case HYPERSONIC -> {
                m.put(ModItems.get("propulsion_section").get(), 3);
                m.put(ModItems.get("ultimate_reactor").get(), 3);
                m.put(ModItems.get("high_end_cpu").get(), 1);
            }
        }
        return m;
    }
}
