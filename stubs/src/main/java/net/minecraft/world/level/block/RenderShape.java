// Part of the stand-in for Minecraft/Forge/GeckoLib (see README): not Mojang's code.
package net.minecraft.world.level.block;

public enum RenderShape {
    INVISIBLE,
    MODEL,
    ENTITYBLOCK_ANIMATED
}
