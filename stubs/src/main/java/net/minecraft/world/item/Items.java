// Part of the stand-in for Minecraft/Forge/GeckoLib (see README): not Mojang's code.
package net.minecraft.world.item;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.level.block.Blocks;
import net.minecraftforge.registries.ForgeRegistries;

/** The vanilla items the mod and the host name, registered in Forge's item registry under minecraft: names. */
public final class Items {
    public static final Item AIR = register("air", new Item(new Item.Properties()));
    /** NOTE_BLOCK */
    public static final Item f_41859_ = register("note_block", new Item(new Item.Properties()));
    /** IRON_BLOCK */
    public static final Item f_41913_ = register("iron_block", new Item(new Item.Properties()));
    /** TNT */
    public static final Item f_41996_ = register("tnt", new BlockItem(Blocks.f_50077_, new Item.Properties()));
    /** STONE_BRICKS */
    public static final Item f_42018_ = register("stone_bricks", new Item(new Item.Properties()));
    /** IRON_INGOT */
    public static final Item f_42416_ = register("iron_ingot", new Item(new Item.Properties()));

    private Items() {
    }

    private static Item register(String path, Item item) {
        ForgeRegistries.ITEMS.register(new ResourceLocation("minecraft", path), item);
        return item;
    }
}
