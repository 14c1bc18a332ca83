// Part of the stand-in for Minecraft/Forge/GeckoLib (see README): not Mojang's code.
package net.minecraft.world.level.block;

/** A block's set of sounds; only named (blocks make no sound here). */
public class SoundType {
    public static final SoundType f_56743_ = new SoundType();
}
