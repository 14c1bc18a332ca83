// Part of the stand-in for Minecraft/Forge/GeckoLib (see README): not Mojang's code.
package net.minecraft.world.item.context;

import javax.annotation.Nullable;

import net.minecraft.core.Direction;
import net.minecraft.world.entity.player.Player;

/** An item used on a block, by a player (may be null). */
public class UseOnContext {
    @Nullable
    protected final Player player;

    public UseOnContext(@Nullable Player player) {
        this.player = player;
    }

    /** The horizontal direction the player looks (NORTH without a player). */
    public Direction m_8125_() {
        return player == null ? Direction.NORTH : Direction.fromYRot(player.m_146908_());
    }
}
