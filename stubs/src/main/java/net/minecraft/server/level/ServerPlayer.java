// Part of the stand-in for Minecraft/Forge/GeckoLib (see README): not Mojang's code.
package net.minecraft.server.level;

import javax.annotation.Nullable;

import net.minecraft.network.chat.Component;
import net.minecraft.server.MinecraftServer;
import net.minecraft.world.entity.player.Player;

/** The server's side of a connected player. */
public class ServerPlayer extends Player {
    private final MinecraftServer server;
    // Host: the client's player; messages shown to this player are shown there too.
    @Nullable
    public Player clientSide;

    public ServerPlayer(MinecraftServer server, ServerLevel level) {
        super(level);
        this.server = server;
    }

    public MinecraftServer server() {
        return server;
    }

    /** displayClientMessage: recorded here and sent to the client's player. */
    @Override
    public void m_5661_(Component message, boolean overlay) {
        super.m_5661_(message, overlay);
        if (clientSide != null) {
            clientSide.m_5661_(message, overlay);
        }
    }
}
