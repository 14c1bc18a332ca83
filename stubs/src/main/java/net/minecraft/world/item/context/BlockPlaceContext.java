// Part of the stand-in for Minecraft/Forge/GeckoLib (see README): not Mojang's code.
package net.minecraft.world.item.context;

import javax.annotation.Nullable;

import net.minecraft.world.entity.player.Player;

/** Placing a block, by a player (may be null). */
public class BlockPlaceContext extends UseOnContext {
    public BlockPlaceContext(@Nullable Player player) {
        super(player);
    }
}
