// Part of the stand-in for Minecraft/Forge/GeckoLib (see README): not Mojang's code.
package net.minecraft.server;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.players.PlayerList;

/** The server: its levels (the first is the overworld) and its player list. The host drives its loop. */
public class MinecraftServer {
    private final PlayerList playerList = new PlayerList(this);
    private final List<ServerLevel> levels = new ArrayList<>();

    public PlayerList m_6846_() {
        return playerList;
    }

    public void addLevel(ServerLevel level) {
        levels.add(level);
    }

    public List<ServerLevel> levels() {
        return Collections.unmodifiableList(levels);
    }

    public ServerLevel overworld() {
        return levels.get(0);
    }
}
