// Part of the stand-in for Minecraft 1.20.1 (see README): not Mojang's code.
package net.minecraft.client.sounds;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.client.resources.sounds.SoundInstance;
import net.minecraft.client.resources.sounds.TickableSoundInstance;

/**
 * Plays sounds by recording them: {@link #playing} is what is sounding now, {@link #played} every sound
 * ever started. {@link #tick} ticks tickable sounds and drops stopped ones; a sound that neither loops
 * nor ticks lasts until the next tick.
 */
public class SoundManager {
    public final List<SoundInstance> playing = new ArrayList<>();
    public final List<SoundInstance> played = new ArrayList<>();

    /** play */
    public void m_120367_(SoundInstance sound) {
        if (sound instanceof TickableSoundInstance tickable && tickable.m_7801_()) {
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

    public void stopAll() {
        playing.clear();
    }
}
