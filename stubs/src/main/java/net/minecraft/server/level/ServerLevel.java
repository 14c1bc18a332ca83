// Part of the stand-in for Minecraft/Forge/GeckoLib (see README): not Mojang's code.
package net.minecraft.server.level;

import java.util.UUID;

import javax.annotation.Nullable;

import net.minecraft.core.particles.ParticleOptions;
import net.minecraft.resources.ResourceKey;
import net.minecraft.server.MinecraftServer;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.storage.DimensionDataStorage;

/** A server world: its chunk cache with tickets, its saved data, its entities and a game-time tick. */
public class ServerLevel extends Level {
    private final MinecraftServer server;
    private final ServerChunkCache chunkCache;
    private final DimensionDataStorage dataStorage;
    private long gameTime;

    public ServerLevel(MinecraftServer server, ResourceKey<Level> dimension, DimensionDataStorage dataStorage) {
        super(dimension, false);
        this.server = server;
        this.dataStorage = dataStorage;
        this.chunkCache = new ServerChunkCache(this);
    }

    @Override
    public MinecraftServer m_7654_() {
        return server;
    }

    @Override
    public ServerChunkCache m_7726_() {
        return chunkCache;
    }

    public DimensionDataStorage m_8895_() {
        return dataStorage;
    }

    @Nullable
    public Entity m_8791_(UUID id) {
        return findEntity(id);
    }

    /** Adds the entity unless one with its UUID is already here. */
    @Override
    public boolean m_7967_(Entity entity) {
        if (findEntity(entity.m_20148_()) != null) {
            return false;
        }
        addEntity(entity);
        return true;
    }

    /** Recorded; returns the number of players it would be sent to. */
    public <T extends ParticleOptions> int m_8767_(T particle, double x, double y, double z, int count,
                                                   double dx, double dy, double dz, double speed) {
        particles.add(new ParticleSpawn(particle, x, y, z, count, dx, dy, dz, speed));
        return server.m_6846_().m_11314_().size();
    }

    public long gameTime() {
        return gameTime;
    }

    /** One tick: game time, entities (removed ones dropped), block-entity tickers, expired tickets. */
    public void tickHost() {
        gameTime++;
        tickEntities();
        tickBlockEntities();
        chunkCache.removeExpiredTickets(gameTime);
    }
}
