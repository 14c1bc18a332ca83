/*
 * Keeps device links as nested maps from device type name to link key to a set of packed block
 * positions, and persists them as level saved data. get loads or creates the instance for a level.
 * register and unregister change the sets and call m_77762_ only when something actually changed,
 * and find decodes a set into positions in a stable order. m_7176_ writes the same nesting as
 * compound tags holding long arrays, and load reads that layout back.
 */
package com.example.missilemod.util;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import net.minecraft.core.BlockPos;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.level.saveddata.SavedData;

/**
 * {@link SavedData} that persists all device links across server restarts.
 *
 * <p>Structure: {@code typeName → key → set of packed BlockPos longs}
 * <p>Stored under the data name {@value #DATA_NAME} in the level's data directory.
 */
public class DeviceLinkSavedData extends SavedData {

    private static final String DATA_NAME = "missilemod_device_links";

    /** typeName → key → set of packed BlockPos values */
    private final Map<String, Map<String, Set<Long>>> data = new HashMap<>();

    // ── Factory ────────────────────────────────────────────────────────────────

    public static DeviceLinkSavedData get(ServerLevel level) {
        // Hands m_164861_ the load function for stored data and the no-argument constructor as the
        // fallback, keyed by DATA_NAME.
        return level.m_8895_().m_164861_(
                DeviceLinkSavedData::load,
                DeviceLinkSavedData::new,
                DATA_NAME
        );
    }

    // ── Core operations ───────────────────────────────────────────────────────

    public boolean register(DeviceLinkRegistry.DeviceType type, String key, BlockPos pos) {
        // Creates the type map and the key set on first use. add returns false when the packed
        // position is already present, so registering the same block twice reports no change and
        // leaves the data unflagged.
        boolean changed = data
                .computeIfAbsent(type.name(), t -> new HashMap<>())
                .computeIfAbsent(key, k -> new HashSet<>())
                .add(pos.m_121878_());
        if (changed) {
            m_77762_();
        }
        return changed;
    }

    public boolean unregister(DeviceLinkRegistry.DeviceType type, String key, BlockPos pos) {
        Map<String, Set<Long>> byKey = data.get(type.name());
        if (byKey == null) { return false; }
        Set<Long> positions = byKey.get(key);
        if (positions == null) { return false; }
        boolean changed = positions.remove(pos.m_121878_());
        // A key whose last position is removed is dropped from its type map. The type map itself
        // stays even when it is empty.
        if (positions.isEmpty()) { byKey.remove(key); }
        if (changed) {
            m_77762_();
        }
        return changed;
    }

    public List<BlockPos> find(DeviceLinkRegistry.DeviceType type, String key) {
        Map<String, Set<Long>> byKey = data.get(type.name());
        if (byKey == null) { return List.of(); }
        Set<Long> positions = byKey.get(key);
        if (positions == null) { return List.of(); }
        List<BlockPos> result = new ArrayList<>(positions.size());
        for (long l : positions) {
            result.add(BlockPos.m_122022_(l));
        }
        // The positions come from a HashSet, which has no fixed order, so sorting by packed value
        // makes the result deterministic. For example, packed values 7 and 3 always come back as 3
        // then 7.
        result.sort(Comparator.comparingLong(BlockPos::m_121878_));
        return result;
    }

    // ── NBT serialization ─────────────────────────────────────────────────────

    public static DeviceLinkSavedData load(CompoundTag tag) {
        DeviceLinkSavedData sd = new DeviceLinkSavedData();
        for (String typeName : tag.m_128431_()) {
            CompoundTag byKeyTag = tag.m_128469_(typeName);
            Map<String, Set<Long>> byKey = new HashMap<>();
            for (String key : byKeyTag.m_128431_()) {
                // Each key holds a long array. An empty array yields an empty set rather than
                // being skipped.
                long[] arr = byKeyTag.m_128467_(key);
                Set<Long> set = new HashSet<>();
                for (long l : arr) {
                    set.add(l);
                }
                byKey.put(key, set);
            }
            sd.data.put(typeName, byKey);
        }
        return sd;
    }

    @Override
    public CompoundTag m_7176_(CompoundTag tag) {
        for (Map.Entry<String, Map<String, Set<Long>>> typeEntry : data.entrySet()) {
            CompoundTag byKeyTag = new CompoundTag();
            for (Map.Entry<String, Set<Long>> keyEntry : typeEntry.getValue().entrySet()) {
                long[] arr = new long[keyEntry.getValue().size()];
                int i = 0;
                for (long l : keyEntry.getValue()) {
                    arr[i++] = l;
                }
                byKeyTag.m_128388_(keyEntry.getKey(), arr);
            }
            tag.m_128365_(typeEntry.getKey(), byKeyTag);
        }
        return tag;
    }
}
