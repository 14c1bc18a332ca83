/*
 * Defines warhead kinds and derives their blast numbers, optionally by missile tier. Explosion
 * power scales TNT_POWER by a per-tier multiplier, except NUCLEAR, which is fixed. Fire values
 * apply only to INCENDIARY and NUCLEAR. The lookups map an index or name back to a constant and
 * fall back to EXPLOSIVE.
 */
package com.example.missilemod.util;

public enum WarheadType {
    EXPLOSIVE(false),
    INCENDIARY(true),
    ARMOR_PIERCING(false),
    NUCLEAR(true);

    private final boolean incendiary;

    WarheadType(boolean incendiary) {
        this.incendiary = incendiary;
    }

    public boolean isIncendiary() {
        return incendiary;
    }

    public static final float TNT_POWER = 4.0f;

    /**
     * For example, EXPLOSIVE at T2 gives 4 * 4 = 16, and ARMOR_PIERCING at T3 gives 16. NUCLEAR
     * returns 200 for every tier.
     */
    public float getExplosionPower(MissileTier tier) {
        return switch (this) {
            case EXPLOSIVE -> TNT_POWER * explosiveMultiplier(tier);
            case INCENDIARY -> TNT_POWER * incendiaryMultiplier(tier);
            case ARMOR_PIERCING -> TNT_POWER * pierceMultiplier(tier);
            case NUCLEAR -> 200.0f;
        };
    }

    private static float explosiveMultiplier(MissileTier tier) {
        // With no default, these switches compile only while T1 to T4 cover every MissileTier
        // constant.
        return switch (tier) {
            case T1 -> 2.0f;
            case T2 -> 4.0f;
            case T3, T4 -> 8.0f;
        };
    }

    private static float incendiaryMultiplier(MissileTier tier) {
        return switch (tier) {
            case T1 -> 1.0f;
            case T2 -> 2.0f;
            case T3, T4 -> 3.0f;
        };
    }

    private static float pierceMultiplier(MissileTier tier) {
        return switch (tier) {
            case T1 -> 1.0f;
            case T2 -> 2.0f;
            case T3, T4 -> 4.0f;
        };
    }

    /**
     * NUCLEAR gives 60, or 80 at T4, and INCENDIARY gives 8, 20 or 45. Every other warhead gives
     * 0.
     */
    public int getLavaSourceCount(MissileTier tier) {
        if (this != INCENDIARY && this != NUCLEAR) {
            return 0;
        }
        if (this == NUCLEAR) {
            return switch (tier) {
                case T1, T2, T3 -> 60;
                case T4 -> 80;
            };
        }
        return switch (tier) {
            case T1 -> 8;
            case T2 -> 20;
            case T3, T4 -> 45;
        };
    }

    /**
     * NUCLEAR is checked first, so it gets 25 at every tier even though other non-incendiary
     * warheads return 0.
     */
    public int getIncendiarySpreadRadius(MissileTier tier) {
        if (this == NUCLEAR) {
            return switch (tier) {
                case T1, T2, T3, T4 -> 25;
            };
        }
        if (this != INCENDIARY) {
            return 0;
        }
        return switch (tier) {
            case T1 -> 5;
            case T2 -> 8;
            case T3, T4 -> 12;
        };
    }

    /**
     * The value does not depend on tier: NUCLEAR doubles, and INCENDIARY halves.
     */
    public float getEntityDamageMultiplier() {
        return switch (this) {
            case EXPLOSIVE -> 1.25f;
            case INCENDIARY -> 0.5f;
            case ARMOR_PIERCING -> 1.0f;
            case NUCLEAR -> 2.0f;
        };
    }

    /**
     * Out-of-range indices such as -1 or 4 yield EXPLOSIVE.
     */
    public static WarheadType byIndex(int i) {
        WarheadType[] values = values();
        if (i >= 0 && i < values.length) {
            return values[i];
        }
        return EXPLOSIVE;
    }

    /**
     * Null or unknown names make valueOf throw, and the catch turns that into EXPLOSIVE.
     */
    public static WarheadType byName(String name) {
        try {
            return valueOf(name);
        } catch (Exception e) {
            return EXPLOSIVE;
        }
    }
}
