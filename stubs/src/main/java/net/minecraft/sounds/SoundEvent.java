// Part of the stand-in for Minecraft/Forge/GeckoLib (see README): not Mojang's code.
package net.minecraft.sounds;

import net.minecraft.resources.ResourceLocation;

/** A sound by name; playing one is recorded by the level or the client's sound manager. */
public class SoundEvent {
    private final ResourceLocation location;

    private SoundEvent(ResourceLocation location) {
        this.location = location;
    }

    public static SoundEvent m_262824_(ResourceLocation location) {
        return new SoundEvent(location);
    }

    /** Host: the event's name. */
    public ResourceLocation location() {
        return location;
    }

    @Override
    public String toString() {
        return "SoundEvent(" + location + ")";
    }
}
