// Part of the stand-in for Minecraft/Forge/GeckoLib (see README): not Mojang's code.
package net.minecraft.world.item.context;

import javax.annotation.Nullable;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.BlockHitResult;

/** An item used on a block: who (may be null), with which hand and stack, and the block face hit. */
public class UseOnContext {
    protected final Level level;
    @Nullable
    protected final Player player;
    protected final InteractionHand hand;
    protected final ItemStack itemStack;
    protected final BlockHitResult hitResult;

    public UseOnContext(Level level, @Nullable Player player, InteractionHand hand, ItemStack itemStack,
                        BlockHitResult hitResult) {
        this.level = level;
        this.player = player;
        this.hand = hand;
        this.itemStack = itemStack;
        this.hitResult = hitResult;
    }

    public BlockPos m_8083_() {
        return hitResult.m_82425_();
    }

    @Nullable
    public Player m_43723_() {
        return player;
    }

    /** The horizontal direction the player looks (NORTH without a player). */
    public Direction m_8125_() {
        return player == null ? Direction.NORTH : Direction.fromYRot(player.m_146908_());
    }
}
