// Part of the stand-in for Minecraft/Forge/GeckoLib (see README): not Mojang's code.
package net.minecraft.server.level;

import javax.annotation.Nullable;

import net.minecraft.network.chat.Component;
import net.minecraft.world.entity.player.Player;

/** The server's side of a connected player. */
public class ServerPlayer extends Player {
    // Host: the client's player; messages shown to this player are shown there too.
    @Nullable
    public Player clientSide;

    public ServerPlayer(ServerLevel level) {
        super(level);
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
