// Part of the stand-in for Minecraft/Forge/GeckoLib (see README): not Mojang's code.
package net.minecraft.world.item.context;

import javax.annotation.Nullable;

import net.minecraft.core.BlockPos;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.BlockHitResult;

/** Placing a block: into the clicked block if it is air, else next to it on the face hit. */
public class BlockPlaceContext extends UseOnContext {
    private final boolean replaceClicked;

    public BlockPlaceContext(Level level, @Nullable Player player, InteractionHand hand, ItemStack itemStack,
                             BlockHitResult hitResult) {
        super(level, player, hand, itemStack, hitResult);
        this.replaceClicked = level.m_8055_(hitResult.m_82425_()).m_60795_();
    }

    @Override
    public BlockPos m_8083_() {
        BlockPos clicked = hitResult.m_82425_();
        return replaceClicked ? clicked : clicked.m_121945_(hitResult.m_82434_());
    }
}
