/*
 * Stores the last reported comm key, energy, capacity and signal list for each radio position, and
 * each getter answers with a fixed default when the position has no entry.
 */
package com.example.missilemod.client;

import com.example.missilemod.blockentity.RadioBlockEntity;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.minecraft.core.BlockPos;

public final class RadioClientCache {
    private RadioClientCache() {}

    private record Entry(String commKey, int energy, int maxEnergy,
                         List<RadioBlockEntity.TrackedSignal> signals) {}

    private static final Map<BlockPos, Entry> CACHE = new HashMap<>();

    /**
     * The signals list is kept as passed, not copied, so later changes the caller makes to it show
     * through getSignals.
     */
    public static void put(BlockPos pos, String commKey, int energy,
                           int maxEnergy, List<RadioBlockEntity.TrackedSignal> signals) {
        CACHE.put(pos.m_7949_(), new Entry(commKey, energy, maxEnergy, signals));
    }

    public static String getCommKey(BlockPos pos) {
        Entry e = CACHE.get(pos);
        return e != null ? e.commKey() : "";
    }

    public static int getEnergy(BlockPos pos) {
        Entry e = CACHE.get(pos);
        return e != null ? e.energy() : 0;
    }

    /**
     * Defaults to 1, so a ratio of getEnergy to getMaxEnergy for an unknown position comes out as
     * 0/1 = 0.
     */
    public static int getMaxEnergy(BlockPos pos) {
        Entry e = CACHE.get(pos);
        return e != null ? e.maxEnergy() : 1;
    }

    public static List<RadioBlockEntity.TrackedSignal> getSignals(BlockPos pos) {
        Entry e = CACHE.get(pos);
        return e != null ? e.signals() : List.of();
    }

    public static void clear(BlockPos pos) {
        CACHE.remove(pos);
    }
}
