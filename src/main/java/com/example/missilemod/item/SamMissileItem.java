/*
 * Item type for SAM rounds; it adds nothing beyond Item's behaviour.
 */
package com.example.missilemod.item;

import net.minecraft.world.item.Item;

public class SamMissileItem extends Item {

    public SamMissileItem(Properties properties) {
        super(properties);
    }
}
