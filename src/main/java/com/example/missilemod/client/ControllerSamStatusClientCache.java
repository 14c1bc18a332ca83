/*
 * Holds, per controller position, a snapshot of on/off flags keyed by turret position, which
 * isEnabled reads and clear discards.
 */
package com.example.missilemod.client;

import java.util.HashMap;
import java.util.Map;

import net.minecraft.core.BlockPos;

public final class ControllerSamStatusClientCache {
    private static final Map<BlockPos, Map<BlockPos, Boolean>> CACHE = new HashMap<>();

    private ControllerSamStatusClientCache() {
    }

    /**
     * Replaces the controller's whole map rather than merging into it; Map.copyOf throws on a null
     * key or value.
     */
    public static void store(BlockPos controllerPos, Map<BlockPos, Boolean> statuses) {
        CACHE.put(controllerPos.m_7949_(), Map.copyOf(statuses));
    }

    /**
     * An unknown controller and an unknown turret both read as false.
     */
    public static boolean isEnabled(BlockPos controllerPos, BlockPos turretPos) {
        Map<BlockPos, Boolean> byTurret = CACHE.get(controllerPos);
        if (byTurret == null) {
            return false;
        }
        return byTurret.getOrDefault(turretPos, false);
    }

    public static void clear(BlockPos controllerPos) {
        CACHE.remove(controllerPos);
    }
}
