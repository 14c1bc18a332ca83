// Part of the stand-in for Minecraft/Forge/GeckoLib (see README): not Forge's code.
package net.minecraftforge.network.simple;

import io.netty.buffer.Unpooled;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.function.BiConsumer;
import java.util.function.Function;
import java.util.function.Supplier;
import javax.annotation.Nullable;
import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerPlayer;
import net.minecraftforge.network.NetworkEvent;
import net.minecraftforge.network.PacketDistributor;

// Client and server share the host's JVM: a message is encoded into a buffer, decoded from it
// and handled at once on the other side.
public class SimpleChannel {
    // Host: the server-side player of the host's client; null while no client is connected.
    @Nullable
    public static ServerPlayer clientPlayer;

    private final ResourceLocation name;
    private final Map<Integer, Message<?>> byIndex = new LinkedHashMap<>();
    private final Map<Class<?>, Message<?>> byClass = new HashMap<>();
    // Decoded messages handled on each side, in order (for tests).
    public final List<Object> handledOnServer = new ArrayList<>();
    public final List<Object> handledOnClient = new ArrayList<>();

    public SimpleChannel(ResourceLocation name) {
        this.name = name;
    }

    public <MSG> void registerMessage(int index, Class<MSG> messageType,
                                      BiConsumer<MSG, FriendlyByteBuf> encoder,
                                      Function<FriendlyByteBuf, MSG> decoder,
                                      BiConsumer<MSG, Supplier<NetworkEvent.Context>> handler) {
        if (byIndex.containsKey(index)) throw new IllegalArgumentException("Message index " + index + " already used on " + name);
        Message<MSG> message = new Message<>(index, encoder, decoder, handler);
        byIndex.put(index, message);
        byClass.put(messageType, message);
    }

    public int registeredMessageCount() {
        return byIndex.size();
    }

    // Handled on the server with the host's client player as sender; dropped if no client is connected.
    public <MSG> void sendToServer(MSG message) {
        ServerPlayer sender = clientPlayer;
        if (sender == null) return;
        handledOnServer.add(transmit(message, sender));
    }

    // Handled on the client if the host's client player is one of the target's receivers.
    public <MSG> void send(PacketDistributor.PacketTarget target, MSG message) {
        ServerPlayer player = clientPlayer;
        if (player == null || !target.includes(player)) {
            messageFor(message);
            return;
        }
        handledOnClient.add(transmit(message, null));
    }

    private Message<?> messageFor(Object message) {
        Message<?> m = byClass.get(message.getClass());
        if (m == null) throw new IllegalArgumentException("Unregistered message " + message.getClass().getName() + " on " + name);
        return m;
    }

    @SuppressWarnings("unchecked")
    private Object transmit(Object message, @Nullable ServerPlayer sender) {
        Message<Object> out = (Message<Object>) messageFor(message);
        FriendlyByteBuf buf = new FriendlyByteBuf(Unpooled.buffer());
        buf.m_130130_(out.index);
        out.encoder.accept(message, buf);

        // Nothing crosses a network, so the handler has already run by the time sendToServer or
        // send returns.
        Message<Object> in = (Message<Object>) byIndex.get(buf.m_130242_());
        Object decoded = in.decoder.apply(buf);
        NetworkEvent.Context context = new NetworkEvent.Context(sender);
        in.handler.accept(decoded, () -> context);
        return decoded;
    }

    private record Message<MSG>(int index, BiConsumer<MSG, FriendlyByteBuf> encoder,
                                Function<FriendlyByteBuf, MSG> decoder,
                                BiConsumer<MSG, Supplier<NetworkEvent.Context>> handler) {
    }
}
