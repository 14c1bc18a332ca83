/*
 * Defines the fixed set of craftable devices. Each constant pairs an index and a display name with
 * a deferred result stack, an output count and an ordered map from ingredient item to count.
 * Callers look a type up with byIndex, read its ingredients with getRequirement and get the
 * crafted output from createResult, which builds a new stack on every call. Ingredient maps are
 * filled once, when the enum initialises, while result items are resolved only when createResult
 * runs.
 */
package com.example.missilemod.util;

import com.example.missilemod.init.ModItems;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.function.Consumer;
import java.util.function.Supplier;

import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.ItemLike;

/**
 * Types of craftable device.
 * Each entry defines the resulting item, the number produced and its ingredient requirements.
 */
public enum CraftableBlockType {
    /**
     * Indices run from 0 to 8 in declaration order, so each index equals the constant's ordinal,
     * and byIndex relies on them being unique. The req lambdas run inside the constant
     * initialisers, so every ModItems.get lookup for ingredients happens when this enum is first
     * loaded.
     */
    ALARM(0, "Alarm", () -> new ItemStack(ModItems.ALARM.get()), 1,
        req(m -> { m.put(ModItems.get("electric_cable").get(), 8); m.put(Items.f_41859_, 1); })),
    LAUNCHER_PAD(1, "Launcher Pad", () -> new ItemStack(ModItems.LAUNCHER_PAD.get()), 1,
        req(m -> { m.put(Items.f_42416_, 4); m.put(Items.f_41913_, 3); })),
    LAUNCHER_BASE(2, "Launcher Base", () -> new ItemStack(ModItems.LAUNCHER_BASE.get()), 1,
        req(m -> { m.put(ModItems.get("screen").get(), 1); m.put(ModItems.get("electric_cable").get(), 64); m.put(ModItems.get("cpu").get(), 1); m.put(Items.f_42018_, 3); m.put(ModItems.get("advanced_radio_chip").get(), 1); })),
    RADAR(3, "Radar", () -> new ItemStack(ModItems.RADAR.get()), 1,
        req(m -> { m.put(ModItems.get("parabol").get(), 1); m.put(ModItems.get("electric_cable").get(), 32); m.put(ModItems.get("advanced_radio_chip").get(), 1); })),
    SAM(4, "SAM", () -> new ItemStack(ModItems.SAM_TURRET.get()), 1,
        req(m -> { m.put(ModItems.get("tracking_camera").get(), 1); m.put(ModItems.get("advanced_missile_storage").get(), 2); m.put(ModItems.get("high_end_cpu").get(), 1); m.put(ModItems.get("high_end_radio_chip").get(), 1); m.put(ModItems.get("advanced_gpu").get(), 1); m.put(ModItems.get("electric_cable").get(), 128); })),
    CONTROLLER(5, "Controller", () -> new ItemStack(ModItems.CONTROLLER.get()), 1,
        req(m -> { m.put(ModItems.get("screen").get(), 2); m.put(ModItems.get("high_end_gpu").get(), 2); m.put(ModItems.get("high_end_radio_chip").get(), 2); m.put(ModItems.get("high_end_cpu").get(), 1); m.put(ModItems.get("electric_cable").get(), 256); })),
    RADIO(6, "Radio", () -> new ItemStack(ModItems.RADIO.get()), 1,
        req(m -> { m.put(ModItems.get("cpu").get(), 1); m.put(ModItems.get("radio_chip").get(), 2); m.put(ModItems.get("advanced_radio_chip").get(), 1); m.put(ModItems.get("electric_cable").get(), 16); })),
    SATELLITE(7, "Satellite", () -> new ItemStack(ModItems.SATELLITE.get()), 1,
        req(m -> { m.put(ModItems.get("parabol").get(), 3); m.put(ModItems.get("telescopic_camera").get(), 2); m.put(ModItems.get("high_end_gpu").get(), 1); m.put(ModItems.get("advanced_cpu").get(), 1); m.put(ModItems.get("radio_chip").get(), 1); m.put(ModItems.get("electric_cable").get(), 32); })),
    /**
     * This is the only entry with a result count above 1, so one set of ingredients yields a stack
     * of two from createResult.
     */
    SAM_MISSILE(8, "SAM Missile", () -> new ItemStack(ModItems.SAM_MISSILE.get()), 2,
        req(m -> { m.put(Items.f_41996_, 1); m.put(ModItems.get("cpu").get(), 1); m.put(ModItems.get("radio_chip").get(), 1); m.put(ModItems.get("electric_cable").get(), 4); }));

    private final int index;
    private final String displayName;
    private final Supplier<ItemStack> resultSupplier;
    private final int resultCount;
    /**
     * Insertion-ordered ingredient map built by req. A repeated put for the same item overwrites
     * the earlier count instead of adding to it.
     */
    private final Map<Item, Integer> requirement;

    CraftableBlockType(int index, String displayName, Supplier<ItemStack> resultSupplier, int resultCount, Map<Item, Integer> requirement) {
        this.index = index;
        this.displayName = displayName;
        this.resultSupplier = resultSupplier;
        this.resultCount = resultCount;
        this.requirement = requirement;
    }

    /**
     * Creates an empty LinkedHashMap, lets the lambda fill it and returns it, so ingredients keep
     * the order in which each constant lists them.
     */
    private static Map<Item, Integer> req(Consumer<Map<Item, Integer>> filler) {
        Map<Item, Integer> map = new LinkedHashMap<>();
        filler.accept(map);
        return map;
    }

    public int getIndex() { return index; }

    public String getDisplayName() { return displayName; }

    public ItemStack createResult() {
        ItemStack stack = resultSupplier.get();
        // The supplier builds a fresh stack on each call, and resultCount is passed to m_41764_ on
        // that stack before it is returned.
        stack.m_41764_(resultCount);
        return stack;
    }

    public Map<Item, Integer> getRequirement() { return requirement; }

    /**
     * Scans every constant in turn. Any index with no match, such as -1 or 9, falls back to ALARM
     * instead of throwing.
     */
    public static CraftableBlockType byIndex(int index) {
        for (CraftableBlockType type : values()) {
            if (type.index == index) return type;
        }
        return ALARM;
    }

    public static int count() { return values().length; }
}
