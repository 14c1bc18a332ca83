// Part of the stand-in for Minecraft/Forge/GeckoLib (see README): not Forge's code.
package net.minecraftforge.common.world;

import com.mojang.datafixers.util.Pair;
import it.unimi.dsi.fastutil.longs.LongOpenHashSet;
import it.unimi.dsi.fastutil.longs.LongSet;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.Map;
import net.minecraft.core.BlockPos;
import net.minecraft.resources.ResourceKey;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.level.ChunkPos;
import net.minecraft.world.level.Level;

// Chunks forced by mods, per dimension, mod and owner block: (non-ticking chunks, ticking chunks)
// as ChunkPos longs. They outlive a restart when the host saves and restores them.
public final class ForgeChunkManager {
    @FunctionalInterface
    public interface LoadingValidationCallback {
        void validateTickets(ServerLevel level, TicketHelper ticketHelper);
    }

    // What a mod's callback sees of its tickets in a level when the level loads.
    public static final class TicketHelper {
        private final Map<BlockPos, Pair<LongSet, LongSet>> blockTickets;

        private TicketHelper(Map<BlockPos, Pair<LongSet, LongSet>> blockTickets) {
            this.blockTickets = Collections.unmodifiableMap(blockTickets);
        }

        public Map<BlockPos, Pair<LongSet, LongSet>> getBlockTickets() {
            return blockTickets;
        }
    }

    private static final Map<String, LoadingValidationCallback> CALLBACKS = new LinkedHashMap<>();
    private static Map<ResourceKey<Level>, Map<String, Map<BlockPos, Pair<LongSet, LongSet>>>> tickets = new LinkedHashMap<>();

    private ForgeChunkManager() {
    }

    public static void setForcedChunkLoadingCallback(String modId, LoadingValidationCallback callback) {
        CALLBACKS.put(modId, callback);
    }

    // Adds or removes the owner's ticket on the chunk; true if that changed anything.
    public static boolean forceChunk(ServerLevel level, String modId, BlockPos owner, int chunkX, int chunkZ,
                                     boolean add, boolean ticking) {
        long chunk = new ChunkPos(chunkX, chunkZ).m_45588_();
        Map<BlockPos, Pair<LongSet, LongSet>> byOwner = tickets
                .computeIfAbsent(level.m_46472_(), k -> new LinkedHashMap<>())
                .computeIfAbsent(modId, k -> new LinkedHashMap<>());
        BlockPos key = owner.m_7949_();
        if (add) {
            Pair<LongSet, LongSet> sets = byOwner.computeIfAbsent(key, k -> new Pair<>(new LongOpenHashSet(), new LongOpenHashSet()));
            return (ticking ? sets.getSecond() : sets.getFirst()).add(chunk);
        }
        Pair<LongSet, LongSet> sets = byOwner.get(key);
        if (sets == null) return false;
        boolean removed = (ticking ? sets.getSecond() : sets.getFirst()).remove(chunk);
        if (sets.getFirst().isEmpty() && sets.getSecond().isEmpty()) byOwner.remove(key);
        return removed;
    }

    // Host: runs each mod's callback on its tickets in this level (call when the level loads).
    public static void runLoadingCallbacks(ServerLevel level) {
        Map<String, Map<BlockPos, Pair<LongSet, LongSet>>> inLevel = tickets.getOrDefault(level.m_46472_(), Map.of());
        for (Map.Entry<String, LoadingValidationCallback> e : new LinkedHashMap<>(CALLBACKS).entrySet()) {
            Map<BlockPos, Pair<LongSet, LongSet>> own = copyOwners(inLevel.getOrDefault(e.getKey(), Map.of()));
            e.getValue().validateTickets(level, new TicketHelper(own));
        }
    }

    // Host: whether any mod forces this chunk in this level; ticking: a ticking ticket.
    public static boolean isForced(ServerLevel level, int chunkX, int chunkZ, boolean ticking) {
        long chunk = new ChunkPos(chunkX, chunkZ).m_45588_();
        for (Map<BlockPos, Pair<LongSet, LongSet>> byOwner : tickets.getOrDefault(level.m_46472_(), Map.of()).values()) {
            for (Pair<LongSet, LongSet> sets : byOwner.values()) {
                if ((ticking ? sets.getSecond() : sets.getFirst()).contains(chunk)) return true;
            }
        }
        return false;
    }

    // Host: a copy of all tickets, for a world save.
    public static Map<ResourceKey<Level>, Map<String, Map<BlockPos, Pair<LongSet, LongSet>>>> saveTickets() {
        return copyAll(tickets);
    }

    // Host: replaces all tickets with a saved copy (before the levels load).
    public static void restoreTickets(Map<ResourceKey<Level>, Map<String, Map<BlockPos, Pair<LongSet, LongSet>>>> saved) {
        tickets = copyAll(saved);
    }

    private static Map<ResourceKey<Level>, Map<String, Map<BlockPos, Pair<LongSet, LongSet>>>> copyAll(
            Map<ResourceKey<Level>, Map<String, Map<BlockPos, Pair<LongSet, LongSet>>>> source) {
        Map<ResourceKey<Level>, Map<String, Map<BlockPos, Pair<LongSet, LongSet>>>> copy = new LinkedHashMap<>();
        source.forEach((dim, byMod) -> {
            Map<String, Map<BlockPos, Pair<LongSet, LongSet>>> mods = new LinkedHashMap<>();
            byMod.forEach((mod, byOwner) -> mods.put(mod, copyOwners(byOwner)));
            copy.put(dim, mods);
        });
        return copy;
    }

    private static Map<BlockPos, Pair<LongSet, LongSet>> copyOwners(Map<BlockPos, Pair<LongSet, LongSet>> byOwner) {
        Map<BlockPos, Pair<LongSet, LongSet>> copy = new LinkedHashMap<>();
        byOwner.forEach((owner, sets) -> copy.put(owner,
                new Pair<>(new LongOpenHashSet(sets.getFirst()), new LongOpenHashSet(sets.getSecond()))));
        return copy;
    }
}
