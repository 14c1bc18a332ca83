// Part of the stand-in for Minecraft 1.20.1 (see README): not Mojang's code.
package net.minecraft.client.sounds;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;


import net.minecraft.client.resources.sounds.SoundInstance;
import net.minecraft.client.resources.sounds.TickableSoundInstance;
import net.minecraft.resources.ResourceLocation;

import standin.Assets;

/**
 * Plays sounds by recording them: {@link #playing} is what is sounding now, {@link #played} every sound
 * ever started. {@link #tick} ticks tickable sounds and drops stopped ones; a sound that neither loops
 * nor ticks lasts until the next tick. As Minecraft, it plays nothing for an event that its namespace's
 * sounds.json does not declare, or whose sound files are missing.
 */
public class SoundManager {
    public final List<SoundInstance> playing = new ArrayList<>();
    public final List<SoundInstance> played = new ArrayList<>();
    /** Whether each event asked for is playable, found once (the sound files are read at resource load). */
    private final Map<ResourceLocation, Boolean> known = new HashMap<>();

    /** play */
    public void m_120367_(SoundInstance sound) {
        if (sound instanceof TickableSoundInstance tickable && tickable.m_7801_() || !isKnown(sound.getSoundEvent().location())) {
            return;
        }
        played.add(sound);
        if (!playing.contains(sound)) {
            playing.add(sound);
        }
    }

    public void tick() {
        for (SoundInstance sound : List.copyOf(playing)) {
            if (sound instanceof TickableSoundInstance tickable) {
                if (!tickable.m_7801_()) {
                    tickable.m_7788_();
                }
                if (tickable.m_7801_()) {
                    playing.remove(sound);
                }
            } else if (!sound.isLooping()) {
                playing.remove(sound);
            }
        }
    }

    /** Whether the namespace's sounds.json declares the event and each sound file it names exists (kept as missing if not). */
    public boolean isKnown(ResourceLocation event) {
        return known.computeIfAbsent(event, this::lookUp);
    }

    private boolean lookUp(ResourceLocation event) {
        JsonObject declared = Assets.json(event.m_135827_(), "sounds.json");
        if (declared == null || !declared.has(event.m_135815_())) {
            Assets.MISSING.add(event + " in sounds.json");
            return false;
        }
        boolean found = true;
        for (JsonElement sound : declared.getAsJsonObject(event.m_135815_()).getAsJsonArray("sounds")) {
            ResourceLocation name = new ResourceLocation((sound.isJsonObject() ? sound.getAsJsonObject().get("name") : sound).getAsString());
            found &= Assets.exists(name.m_135827_(), "sounds/" + name.m_135815_() + ".ogg");
        }
        return found;
    }

    public void stopAll() {
        playing.clear();
    }
}
