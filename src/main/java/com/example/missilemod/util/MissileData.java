package com.example.missilemod.util;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.world.item.ItemStack;

/**
 * Stockage et lecture des propriétés d'un missile (tier, ogive, propulsion)
 * dans le {@code CompoundTag} de l'item. Les items sans ces données sont
 * traités comme : T1, EXPLOSIVE, SUBSONIC.
 */
public final class MissileData {

    public static final String TAG_TIER = "Tier";
    public static final String TAG_WARHEAD = "Warhead";
    public static final String TAG_PROPULSION = "Propulsion";

    private MissileData() {}

    /**
     * Stores enum constant names, so renaming a constant changes how existing items read back. For
     * tier, an unknown name becomes T1.
     */
    public static void write(ItemStack stack, MissileTier tier, WarheadType warhead, PropulsionType propulsion) {
        CompoundTag tag = stack.m_41784_();
        tag.m_128359_(TAG_TIER, tier.name());
        tag.m_128359_(TAG_WARHEAD, warhead.name());
        tag.m_128359_(TAG_PROPULSION, propulsion.name());
    }

    public static MissileTier getTier(ItemStack stack) {
        // The default applies both when the item has no tag and when its tag lacks this key.
        if (stack.m_41782_() && stack.m_41783_().m_128441_(TAG_TIER)) {
            return MissileTier.byName(stack.m_41783_().m_128461_(TAG_TIER));
        }
        return MissileTier.T1;
    }

    public static WarheadType getWarhead(ItemStack stack) {
        if (stack.m_41782_() && stack.m_41783_().m_128441_(TAG_WARHEAD)) {
            return WarheadType.byName(stack.m_41783_().m_128461_(TAG_WARHEAD));
        }
        return WarheadType.EXPLOSIVE;
    }

    public static PropulsionType getPropulsion(ItemStack stack) {
        if (stack.m_41782_() && stack.m_41783_().m_128441_(TAG_PROPULSION)) {
            return PropulsionType.byName(stack.m_41783_().m_128461_(TAG_PROPULSION));
        }
        return PropulsionType.SUBSONIC;
    }

    /** Variante qui écrit les mêmes clés directement dans un {@link CompoundTag}. */
    public static void write(CompoundTag tag, MissileTier tier, WarheadType warhead, PropulsionType propulsion) {
        // The keys must match the stack variant so the getters read either result the same way.
        tag.m_128359_(TAG_TIER, tier.name());
        tag.m_128359_(TAG_WARHEAD, warhead.name());
        tag.m_128359_(TAG_PROPULSION, propulsion.name());
    }
}
