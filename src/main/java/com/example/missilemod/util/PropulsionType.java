/*
 * Fixes three propulsion profiles, each a constant set of flight and defence numbers for callers
 * to read. The lookups turn a stored index or name back into a constant, and any bad input falls
 * back to SUBSONIC.
 */
package com.example.missilemod.util;

public enum PropulsionType {
    /**
     * Arguments are speed multiplier, arc factor, max range and base intercept chance. Going down
     * the list, speed and range rise while arc and intercept chance fall.
     */
    SUBSONIC(0.9f, 1.0f, 5000.0, 0.9f),
    SUPERSONIC(1.4f, 0.8f, 10000.0, 0.65f),
    HYPERSONIC(2.1f, 0.55f, 25000.0, 0.40f);

    private final float speedMultiplier;
    private final float arcFactor;
    private final double maxRange;
    private final float baseInterceptChance;

    PropulsionType(float speedMultiplier, float arcFactor, double maxRange, float baseInterceptChance) {
        this.speedMultiplier = speedMultiplier;
        this.arcFactor = arcFactor;
        this.maxRange = maxRange;
        this.baseInterceptChance = baseInterceptChance;
    }

    public float getSpeedMultiplier() {
        return speedMultiplier;
    }

    public float getArcFactor() {
        return arcFactor;
    }

    public double getMaxRange() {
        return maxRange;
    }

    public float getBaseInterceptChance() {
        return baseInterceptChance;
    }

    /**
     * Indices follow declaration order, so 0 to 2 map directly, while -1 or 3 yield SUBSONIC
     * instead of throwing.
     */
    public static PropulsionType byIndex(int i) {
        PropulsionType[] values = values();
        if (i >= 0 && i < values.length) {
            return values[i];
        }
        return SUBSONIC;
    }

    /**
     * valueOf is case-sensitive and throws on a null or unknown name. The catch turns both cases
     * into SUBSONIC.
     */
    public static PropulsionType byName(String name) {
        try {
            return valueOf(name);
        } catch (Exception e) {
            return SUBSONIC;
        }
    }
}
