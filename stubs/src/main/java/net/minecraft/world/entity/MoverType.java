// Part of the stand-in for Minecraft/Forge/GeckoLib (see README): not Mojang's code.
package net.minecraft.world.entity;

/** Why an entity moves (Entity.m_6478_). */
public enum MoverType {
    SELF
}
