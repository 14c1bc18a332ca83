// Part of the stand-in for Minecraft/Forge/GeckoLib (see README): not Mojang's code.
package net.minecraft.server.level;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;
import java.util.Objects;

import net.minecraft.world.level.ChunkPos;
import net.minecraft.world.level.chunk.ChunkSource;

/** The server's chunks, with the region tickets the mod adds and removes recorded in tickets. */
public class ServerChunkCache extends ChunkSource {
    /** A region ticket; addedAt is the level's game time when it was last added. */
    public record RegionTicket(TicketType<?> type, ChunkPos pos, int radius, Object value, long addedAt) {
        boolean matches(TicketType<?> type, ChunkPos pos, int radius, Object value) {
            return this.type == type && this.radius == radius && Objects.equals(this.value, value)
                && this.pos.f_45578_ == pos.f_45578_ && this.pos.f_45579_ == pos.f_45579_;
        }
    }

    private final ServerLevel serverLevel;
    private final List<RegionTicket> tickets = new ArrayList<>();

    public ServerChunkCache(ServerLevel level) {
        super(level);
        this.serverLevel = level;
    }

    /** Adds the ticket; the same ticket added again is renewed rather than doubled. */
    public <T> void m_8387_(TicketType<T> type, ChunkPos pos, int radius, T value) {
        tickets.removeIf(t -> t.matches(type, pos, radius, value));
        tickets.add(new RegionTicket(type, pos, radius, value, serverLevel.gameTime()));
    }

    public <T> void m_8438_(TicketType<T> type, ChunkPos pos, int radius, T value) {
        Iterator<RegionTicket> it = tickets.iterator();
        while (it.hasNext()) {
            if (it.next().matches(type, pos, radius, value)) {
                it.remove();
                return;
            }
        }
    }

    public List<RegionTicket> tickets() {
        return Collections.unmodifiableList(tickets);
    }

    /** Drops the tickets whose type's timeout has passed. */
    public void removeExpiredTickets(long gameTime) {
        tickets.removeIf(t -> t.type().timeout() > 0 && gameTime - t.addedAt() >= t.type().timeout());
    }
}
