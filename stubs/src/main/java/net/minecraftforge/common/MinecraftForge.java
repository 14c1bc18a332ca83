// Part of the stand-in for Minecraft/Forge/GeckoLib (see README): not Forge's code.
package net.minecraftforge.common;

import net.minecraftforge.eventbus.SimpleEventBus;
import net.minecraftforge.eventbus.api.IEventBus;

public final class MinecraftForge {
    // The game's bus (server ticks, level and server lifecycle events), a SimpleEventBus.
    public static final IEventBus EVENT_BUS = new SimpleEventBus();

    private MinecraftForge() {
    }
}
