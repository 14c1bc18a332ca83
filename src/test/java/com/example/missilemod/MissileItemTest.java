/*
 * Checks the client side of a T2 NUCLEAR HYPERSONIC missile item: its three tooltip lines, its
 * foil flag against a T1 EXPLOSIVE SUBSONIC one, and what the item renderer writes in GUI context.
 * That output must be a single buffer with a tier texture and an exact order of model parts.
 */
package com.example.missilemod;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.example.missilemod.init.ModItems;
import com.example.missilemod.util.MissileData;
import com.example.missilemod.util.MissileTier;
import com.example.missilemod.util.PropulsionType;
import com.example.missilemod.util.WarheadType;
import com.mojang.blaze3d.vertex.VertexConsumer;

import java.util.List;

import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.item.ItemDisplayContext;
import net.minecraft.world.item.ItemStack;

import org.junit.jupiter.api.Test;

import standin.Host;

/** J19: the client hovers and draws missile items. */
class MissileItemTest {
    private final Host host = Host.boot(MissileMod.class.getName());

    private static ItemStack missile(MissileTier tier, WarheadType warhead, PropulsionType propulsion) {
        ItemStack stack = new ItemStack(ModItems.MISSILE.get());
        MissileData.write(stack, tier, warhead, propulsion);
        return stack;
    }

    @Test
    void tooltipFoilAndItemRendererFollowTheMissilesTags() {
        host.start();
        ItemStack nuke = missile(MissileTier.T2, WarheadType.NUCLEAR, PropulsionType.HYPERSONIC);

        // Lines follow tier, warhead and propulsion in that order, taken from the tags
        // MissileData.write set.
        assertEquals(List.of("Tier: T2", "Warhead: NUCLEAR", "Propulsion: HYPERSONIC"),
                host.tooltip(nuke).stream().map(Component::getString).toList());
        // The two stacks differ in tier, warhead and propulsion, so this does not single out which
        // tag turns foil on.
        assertTrue(host.foil(nuke));
        assertFalse(host.foil(missile(MissileTier.T1, WarheadType.EXPLOSIVE, PropulsionType.SUBSONIC)));

        MultiBufferSource.BufferSource drawn = host.renderItem(nuke, ItemDisplayContext.GUI);
        assertEquals(1, drawn.buffers.size());
        VertexConsumer buffer = drawn.buffers.get(0);
        // The tier appears in lower case in the texture path: T2 gives missile_t2.png.
        assertEquals(new ResourceLocation("missilemod", "textures/entity/missile_t2.png"), buffer.texture());
        assertEquals(List.of("nez", "base", "propulseur", "aile", "nez2"),
                buffer.draws.stream().map(VertexConsumer.Draw::part).toList());
        host.stop();
    }
}
