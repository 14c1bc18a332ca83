/*
 * Static entry points that send emitter registration and lookup to the per-level
 * RadioSignalSavedData. Each call fetches that data anew.
 */
package com.example.missilemod.util;

import java.util.List;

import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerLevel;

public final class RadioSignalRegistry {
    private RadioSignalRegistry() {}

    public static void register(ServerLevel level, EmitterType type, BlockPos pos, String commKey) {
        RadioSignalSavedData.get(level).register(type, pos.m_7949_(), commKey);
    }

    public static void unregister(ServerLevel level, EmitterType type, BlockPos pos) {
        RadioSignalSavedData.get(level).unregister(type, pos.m_7949_());
    }

    public static List<RadioSignalSavedData.Emitter> findAll(ServerLevel level) {
        return RadioSignalSavedData.get(level).findAll();
    }

    /**
     * Constant names are saved as map keys and read back with valueOf, so renaming or removing one
     * affects data already saved.
     */
    public enum EmitterType {
        RADAR,
        LAUNCHER_BASE,
        SAM_TURRET,
        SATELLITE,
        CONTROLLER
    }
}
