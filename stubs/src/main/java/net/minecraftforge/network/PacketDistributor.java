// Part of the stand-in for Minecraft/Forge/GeckoLib (see README): not Forge's code.
package net.minecraftforge.network;

import java.util.function.BiPredicate;
import java.util.function.Predicate;
import java.util.function.Supplier;
import net.minecraft.resources.ResourceKey;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.level.Level;

// Picks the players a server-to-client message goes to.
public class PacketDistributor<T> {
    // The one player supplied.
    public static final PacketDistributor<ServerPlayer> PLAYER = new PacketDistributor<>((target, player) -> player == target);

    // Players in the point's dimension closer than its radius r2 to it.
    public static final PacketDistributor<TargetPoint> NEAR = new PacketDistributor<>((point, player) -> {
        if (!point.dim.equals(player.m_9236_().m_46472_())) return false;
        double dx = player.m_20185_() - point.x;
        double dy = player.m_20186_() - point.y;
        double dz = player.m_20189_() - point.z;
        return dx * dx + dy * dy + dz * dz < point.r2 * point.r2;
    });

    private final BiPredicate<T, ServerPlayer> rule;

    private PacketDistributor(BiPredicate<T, ServerPlayer> rule) {
        this.rule = rule;
    }

    public PacketTarget with(Supplier<T> input) {
        T value = input.get();
        // The supplier is read once, here; Forge's distributors read it only when the packet is
        // sent.
        return new PacketTarget(player -> rule.test(value, player));
    }

    public static final class TargetPoint {
        public final double x;
        public final double y;
        public final double z;
        public final double r2;
        public final ResourceKey<Level> dim;

        // r2 is the radius around (x, y, z).
        public TargetPoint(double x, double y, double z, double r2, ResourceKey<Level> dim) {
            this.x = x;
            this.y = y;
            this.z = z;
            this.r2 = r2;
            this.dim = dim;
        }
    }

    public static final class PacketTarget {
        private final Predicate<ServerPlayer> receivers;

        private PacketTarget(Predicate<ServerPlayer> receivers) {
            this.receivers = receivers;
        }

        // Whether this player is one of the receivers.
        public boolean includes(ServerPlayer player) {
            return receivers.test(player);
        }
    }
}
