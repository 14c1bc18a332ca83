// Part of the stand-in for Minecraft/Forge/GeckoLib (see README): not Forge's code.
package net.minecraftforge.network;

import java.util.concurrent.CompletableFuture;
import javax.annotation.Nullable;
import net.minecraft.server.level.ServerPlayer;

public class NetworkEvent {
    private NetworkEvent() {
    }

    // Handed to a message handler on the receiving side.
    public static class Context {
        @Nullable
        private final ServerPlayer sender;

        // sender: the sending player for client-to-server messages, null on the client.
        public Context(@Nullable ServerPlayer sender) {
            this.sender = sender;
        }

        // The host has one thread: the work runs at once.
        public CompletableFuture<Void> enqueueWork(Runnable work) {
            work.run();
            return CompletableFuture.completedFuture(null);
        }

        // Nothing reads it here: a handled message needs no reply.
        public void setPacketHandled(boolean packetHandled) {
        }

        @Nullable
        public ServerPlayer getSender() {
            return sender;
        }
    }
}
