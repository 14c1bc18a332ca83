// Part of the stand-in for Minecraft/Forge/GeckoLib (see README): not Forge's code.
package net.minecraftforge.network;

import io.netty.buffer.Unpooled;
import java.util.function.Consumer;
import javax.annotation.Nullable;
import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.network.chat.Component;
import net.minecraft.network.protocol.Packet;
import net.minecraft.network.protocol.game.ClientGamePacketListener;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.MenuProvider;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.inventory.AbstractContainerMenu;
import net.minecraft.world.inventory.MenuType;
import net.minecraftforge.network.simple.SimpleChannel;

public final class NetworkHooks {
    // Host: what the client side does when the server opens a menu for the host's client player
    // (build the client menu from the extra data, then its screen).
    @FunctionalInterface
    public interface ScreenOpener {
        void open(ServerPlayer player, MenuType<?> menuType, int containerId, FriendlyByteBuf extraData, Component title);
    }

    // Host: installed by the client side; null when no client runs. Called for SimpleChannel.clientPlayer only.
    @Nullable
    public static ScreenOpener screenOpener;

    private static int containerCounter;

    private NetworkHooks() {
    }

    // Makes the server menu, opens it for the player and hands it with the extra data to the client.
    public static void openScreen(ServerPlayer player, MenuProvider provider, Consumer<FriendlyByteBuf> extraDataWriter) {
        if (player.m_9236_().f_46443_) return;
        FriendlyByteBuf extraData = new FriendlyByteBuf(Unpooled.buffer());
        extraDataWriter.accept(extraData);
        containerCounter = containerCounter % 100 + 1;
        int containerId = containerCounter;
        AbstractContainerMenu menu = provider.m_7208_(containerId, player.m_150109_(), player);
        if (menu == null) return;
        player.f_36096_ = menu;
        ScreenOpener opener = screenOpener;
        if (opener != null && player == SimpleChannel.clientPlayer) {
            opener.open(player, menu.getType(), containerId, extraData, provider.m_5446_());
        }
    }

    // The entity itself stands for its spawn data: the host's client mirrors server entities directly.
    public static Packet<ClientGamePacketListener> getEntitySpawningPacket(Entity entity) {
        return new SpawnPacket(entity);
    }

    public record SpawnPacket(Entity entity) implements Packet<ClientGamePacketListener> {
    }
}
