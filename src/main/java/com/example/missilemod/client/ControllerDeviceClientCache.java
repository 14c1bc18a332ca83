/*
 * Keeps, per controller position, the latest list of linked device positions for each device type,
 * filled by store and read by get until clear drops the controller's whole entry.
 */
package com.example.missilemod.client;

import com.example.missilemod.util.DeviceLinkRegistry;

import java.util.EnumMap;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.minecraft.core.BlockPos;

public final class ControllerDeviceClientCache {
    private static final Map<BlockPos, Map<DeviceLinkRegistry.DeviceType, List<BlockPos>>> CACHE = new HashMap<>();

    private ControllerDeviceClientCache() {
    }

    /**
     * Replaces only the list for this one type and leaves the controller's other types untouched;
     * List.copyOf takes a snapshot and throws on null elements.
     */
    public static void store(BlockPos controllerPos, DeviceLinkRegistry.DeviceType type, List<BlockPos> positions) {
        CACHE.computeIfAbsent(controllerPos.m_7949_(), key -> new EnumMap<>(DeviceLinkRegistry.DeviceType.class))
                .put(type, List.copyOf(positions));
    }

    public static List<BlockPos> get(BlockPos controllerPos, DeviceLinkRegistry.DeviceType type) {
        Map<DeviceLinkRegistry.DeviceType, List<BlockPos>> byType = CACHE.get(controllerPos);
        if (byType == null) {
            return List.of();
        }
        return byType.getOrDefault(type, List.of());
    }

    public static void clear(BlockPos controllerPos) {
        CACHE.remove(controllerPos);
    }
}
