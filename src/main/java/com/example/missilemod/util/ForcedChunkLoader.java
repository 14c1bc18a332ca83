package com.example.missilemod.util;

import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.level.ChunkPos;
import net.minecraftforge.common.world.ForgeChunkManager;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

/**
 * Forces or releases the chunk containing a block position through
 * Forge's {@link ForgeChunkManager}, with the ticket tied to that block.
 */
public final class ForcedChunkLoader {

    private static final Logger LOGGER = LogManager.getLogger("missilemod-chunkdebug");

    private ForcedChunkLoader() {}

    public static void force(ServerLevel level, BlockPos pos) {
        LOGGER.info("[ChunkDebug] force() pour {} dans {}", pos, level.m_46472_().m_135782_());
        ChunkPos cp = new ChunkPos(pos);
        // The ticket is keyed on the mod id, the owning pos and the last flag. release must pass
        // the same pos and flag to remove it. Other blocks in the chunk hold their own tickets.
        ForgeChunkManager.forceChunk(level, "missilemod", pos, cp.f_45578_, cp.f_45579_, true, true);
    }

    public static void release(ServerLevel level, BlockPos pos) {
        // Journalise la pile d'appel pour identifier qui libère le chunk.
        LOGGER.info("[ChunkDebug] release() pour {} dans {} - appelant :",
                pos, level.m_46472_().m_135782_(), new Throwable("stacktrace diagnostic"));
        ChunkPos cp = new ChunkPos(pos);
        ForgeChunkManager.forceChunk(level, "missilemod", pos, cp.f_45578_, cp.f_45579_, false, true);
    }
}
