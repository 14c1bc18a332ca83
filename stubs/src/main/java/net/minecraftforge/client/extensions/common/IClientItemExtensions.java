// Part of the stand-in for Minecraft/Forge/GeckoLib (see README): not Forge's code.
package net.minecraftforge.client.extensions.common;

import net.minecraft.client.renderer.BlockEntityWithoutLevelRenderer;

// What an item hands to Item.initializeClient's consumer; the host keeps it per item.
public interface IClientItemExtensions {
    // null: the item has no custom renderer.
    default BlockEntityWithoutLevelRenderer getCustomRenderer() {
        return null;
    }
}
