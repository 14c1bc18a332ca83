/*
 * Asks the turret at a given position to raise its tier. encode and decode carry nothing but that
 * position. handle queues the work, then upgrades only when the sender has a SamTurretMenu open
 * for a block entity at exactly that position. It then looks the turret up again in the sender's
 * level before calling upgradeTier.
 */
package com.example.missilemod.network.packet;

import com.example.missilemod.blockentity.SamTurretBlockEntity;
import com.example.missilemod.menu.SamTurretMenu;

import java.util.function.Supplier;

import net.minecraft.core.BlockPos;
import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraftforge.network.NetworkEvent;

public class SamUpgradePacket {
    private final BlockPos turretPos;

    public SamUpgradePacket(BlockPos turretPos) {
        this.turretPos = turretPos;
    }

    public static void encode(SamUpgradePacket msg, FriendlyByteBuf buf) {
        buf.m_130064_(msg.turretPos);
    }

    public static SamUpgradePacket decode(FriendlyByteBuf buf) {
        return new SamUpgradePacket(buf.m_130135_());
    }

    public static void handle(SamUpgradePacket msg, Supplier<NetworkEvent.Context> ctxSupplier) {
        NetworkEvent.Context ctx = ctxSupplier.get();
        ctx.enqueueWork(() -> {
            ServerPlayer player = ctx.getSender();
            if (player == null) return;
            // A packet naming any other position, or arriving while no SamTurretMenu is open, is
            // ignored.
            if (!(player.f_36096_ instanceof SamTurretMenu menu) || !menu.blockEntity.m_58899_().equals(msg.turretPos)) return;
            // The entity is fetched from the player's level rather than taken from the menu, and
            // only a real SamTurretBlockEntity is upgraded.
            BlockEntity be = player.m_9236_().m_7702_(msg.turretPos);
            if (be instanceof SamTurretBlockEntity sam) {
                sam.upgradeTier();
            }
        });
        // The packet is marked handled immediately, before the queued upgrade runs.
        ctx.setPacketHandled(true);
    }
}
