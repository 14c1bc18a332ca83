// Part of the stand-in for Minecraft/Forge/GeckoLib (see README): not Forge's code.
package net.minecraftforge.registries;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.inventory.MenuType;
import net.minecraft.world.item.Item;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.entity.BlockEntityType;

/**
 * Holds six registries, where Forge's ForgeRegistries holds many more.
 */
public final class ForgeRegistries {
    public static final IForgeRegistry<Block> BLOCKS = MapRegistry.named(vanilla("block"));
    public static final IForgeRegistry<Item> ITEMS = MapRegistry.named(vanilla("item"));
    public static final IForgeRegistry<BlockEntityType<?>> BLOCK_ENTITY_TYPES = MapRegistry.named(vanilla("block_entity_type"));
    public static final IForgeRegistry<EntityType<?>> ENTITY_TYPES = MapRegistry.named(vanilla("entity_type"));
    public static final IForgeRegistry<MenuType<?>> MENU_TYPES = MapRegistry.named(vanilla("menu"));
    public static final IForgeRegistry<SoundEvent> SOUND_EVENTS = MapRegistry.named(vanilla("sound_event"));

    private static ResourceLocation vanilla(String path) {
        return new ResourceLocation("minecraft", path);
    }

    private ForgeRegistries() {
    }
}
