// Part of the stand-in for Minecraft/Forge/GeckoLib (see README): not Forge's code.
package net.minecraftforge.eventbus.api;

import java.util.function.Consumer;

public interface IEventBus {
    // An instance: its @SubscribeEvent instance methods; a Class: its @SubscribeEvent static methods.
    void register(Object target);

    <T extends Event> void addListener(Consumer<T> consumer);

    // Runs every listener whose event type matches; returns true if cancelled (never, here).
    boolean post(Event event);
}
