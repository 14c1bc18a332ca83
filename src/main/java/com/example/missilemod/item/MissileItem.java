/*
 * Item for an assembled missile whose tier, warhead and propulsion are stored on each stack and
 * read through MissileData. The tooltip and a boolean check use those values, and on the client
 * the item is drawn by a MissileItemRenderer that is built when first needed.
 */
package com.example.missilemod.item;

import com.example.missilemod.client.renderer.MissileItemRenderer;
import com.example.missilemod.util.MissileData;

import java.util.List;
import java.util.function.Consumer;

import javax.annotation.Nullable;

import net.minecraft.ChatFormatting;
import net.minecraft.client.renderer.BlockEntityWithoutLevelRenderer;
import net.minecraft.network.chat.Component;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.TooltipFlag;
import net.minecraft.world.level.Level;
import net.minecraftforge.client.extensions.common.IClientItemExtensions;

public class MissileItem extends Item {

    public MissileItem(Properties properties) {
        super(properties);
    }

    /**
     * Adds three lines in a fixed order (tier, warhead, propulsion), each built from the value's
     * name(), so a stack with that warhead shows a line such as Warhead: NUCLEAR.
     */
    @Override
    public void m_7373_(ItemStack stack, @Nullable Level level, List<Component> lines, TooltipFlag flag) {

        lines.add(
                Component.m_237113_("Tier: " + MissileData.getTier(stack).name())
                        .m_130940_(ChatFormatting.GRAY)
        );

        lines.add(
                Component.m_237113_("Warhead: " + MissileData.getWarhead(stack).name())
                        .m_130940_(ChatFormatting.RED)
        );

        lines.add(
                Component.m_237113_("Propulsion: " + MissileData.getPropulsion(stack).name())
                        .m_130940_(ChatFormatting.AQUA)
        );
    }

    /**
     * Matches on the name string, so renaming that warhead value makes this return false for every
     * stack.
     */
    @Override
    public boolean m_5812_(ItemStack stack) {
        // effet visuel si NUCLEAR
        return MissileData.getWarhead(stack).name().equals("NUCLEAR");
    }

    /**
     * Built on the first request and then reused for every later call on this item instance.
     */
    private MissileItemRenderer renderer;

    @Override
    public void initializeClient(Consumer<IClientItemExtensions> consumer) {
        consumer.accept(new IClientItemExtensions() {
            @Override
            public BlockEntityWithoutLevelRenderer getCustomRenderer() {
                if (renderer == null) {
                    renderer = new MissileItemRenderer();
                }
                return renderer;
            }
        });
    }
}
