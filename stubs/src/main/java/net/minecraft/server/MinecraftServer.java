// Part of the stand-in for Minecraft/Forge/GeckoLib (see README): not Mojang's code.
package net.minecraft.server;

import net.minecraft.server.players.PlayerList;

/** The server: its player list (its one level holds the server). The host drives its loop. */
public class MinecraftServer {
    private final PlayerList playerList = new PlayerList();

    public PlayerList m_6846_() {
        return playerList;
    }
}
