// Part of the stand-in for Minecraft/Forge/GeckoLib (see README): not Mojang's code.
package net.minecraft.sounds;

/** The volume category a sound is played in. */
public enum SoundSource {
    BLOCKS,
    NEUTRAL
}
