package com.example.missilemod.util;

import java.util.List;

import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerLevel;

/**
 * Facade statique pour enregistrer, supprimer et rechercher les liaisons
 * entre appareils par clé.
 *
 * <p>Les données sont persistées dans un {@link net.minecraft.world.level.saveddata.SavedData}
 * via {@link DeviceLinkSavedData}, ce qui garantit que les liaisons survivent
 * aux redémarrages du serveur.
 *
 * <p>Usage :
 * <pre>
 *   // enregistrer / supprimer
 *   DeviceLinkRegistry.register(level, RADAR, key, pos);
 *   DeviceLinkRegistry.unregister(level, RADAR, key, pos);
 *
 *   // trouver toutes les positions liées à une clé (triées déterministement)
 *   List&lt;BlockPos&gt; radars = DeviceLinkRegistry.find(level, RADAR, key);
 * </pre>
 */
public final class DeviceLinkRegistry {

    /** Type d'appareil lié — utilisé comme clé de premier niveau dans le registre. */
    public enum DeviceType {
        /**
         * These constant names are the first-level keys in the saved data. Renaming one leaves its
         * stored links unreachable.
         */
        LAUNCHER_BASE,
        RADAR,
        SATELLITE,
        SAM_TURRET,
        RADIO
    }

    private DeviceLinkRegistry() {}

    /** Enregistre la position pour la clé et le type donnés. Ignore les clés vides. */
    public static void register(ServerLevel level, DeviceType type, String key, BlockPos pos) {
        // Null and empty keys are dropped here and in unregister and find, so a device without a
        // key is never linked or found.
        if (key == null || key.isEmpty()) { return; }
        DeviceLinkSavedData.get(level).register(type, key, pos.m_7949_());
    }

    /** Supprime la position pour la clé et le type donnés. Ignore les clés vides. */
    public static void unregister(ServerLevel level, DeviceType type, String key, BlockPos pos) {
        if (key == null || key.isEmpty()) { return; }
        DeviceLinkSavedData.get(level).unregister(type, key, pos.m_7949_());
    }

    /**
     * Retourne toutes les positions liées à la clé et au type donnés,
     * triées de manière déterministe. Retourne une liste vide si la clé est nulle ou vide.
     */
    public static List<BlockPos> find(ServerLevel level, DeviceType type, String key) {
        // The empty result is immutable, while a non-empty one is a fresh ArrayList. Callers
        // should not rely on being able to add to it.
        if (key == null || key.isEmpty()) { return List.of(); }
        return DeviceLinkSavedData.get(level).find(type, key);
    }
}
