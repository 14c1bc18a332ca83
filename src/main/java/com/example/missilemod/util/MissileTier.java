/*
 * Lists four missile tiers, each with an index, a speed multiplier, a base intercept resistance, a
 * hit count and an entity damage radius. From T1 to T4, speed, hits and radius rise while
 * resistance falls from 0.85 to 0.30.
 */
package com.example.missilemod.util;

/** Les 4 niveaux de missile. */
public enum MissileTier {
    T1(0, 1.0f,  0.85f, 1,   10),
    T2(1, 1.25f, 0.70f, 2, 40),
    T3(2, 1.55f, 0.50f, 3, 100),
    T4(3, 2.0f,  0.30f, 4, 200);

    private final int index;
    private final float speedMultiplier;
    private final float baseInterceptResistance;
    private final int requiredHits;
    /** Radius within which entities take damage from the missile detonation. */
    private final int entityDamageRadius;

    MissileTier(int index, float speedMultiplier, float baseInterceptResistance, int requiredHits, int entityDamageRadius) {
        this.index = index;
        this.speedMultiplier = speedMultiplier;
        this.baseInterceptResistance = baseInterceptResistance;
        this.requiredHits = requiredHits;
        this.entityDamageRadius = entityDamageRadius;
    }

    public int getEntityDamageRadius() { return entityDamageRadius; }

    public int getIndex() { return index; }

    public float getSpeedMultiplier() { return speedMultiplier; }

    public float getBaseInterceptResistance() { return baseInterceptResistance; }

    public int getRequiredHits() { return requiredHits; }

    /**
     * Each index equals the constant's ordinal, so the lookup is by array position. Out-of-range
     * values such as 4 or -1 give T1.
     */
    public static MissileTier byIndex(int i) {
        MissileTier[] values = values();
        return (i >= 0 && i < values.length) ? values[i] : T1;
    }

    /**
     * Any failure of valueOf, including an unknown or null name, falls back to T1.
     */
    public static MissileTier byName(String name) {
        try { return MissileTier.valueOf(name); } catch (Exception e) { return T1; }
    }
}
