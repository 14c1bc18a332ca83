/*
 * Bootstraps the mod: the constructor binds the deferred registries and setup listeners to the mod
 * event bus, and it registers this instance and ChunkedExplosionManager on the Forge game bus. It
 * also keeps chunks that were forced in earlier sessions. onForcedChunkLoad re-forces each saved
 * block ticket and queues a PendingValidation. onServerTick counts each queued check down, and
 * when it expires it releases the chunks unless the owner position still holds a radar, SAM
 * turret, radio or launcher base block entity. PENDING_VALIDATIONS is the state these methods
 * share, and onServerStopping empties it.
 */
package com.example.missilemod;

import com.example.missilemod.blockentity.LauncherBaseBlockEntity;
import com.example.missilemod.blockentity.RadarBlockEntity;
import com.example.missilemod.blockentity.RadioBlockEntity;
import com.example.missilemod.blockentity.SamTurretBlockEntity;
import com.example.missilemod.client.model.MissileT1Model;
import com.example.missilemod.client.model.MissileT2Model;
import com.example.missilemod.client.model.MissileT3Model;
import com.example.missilemod.client.model.MissileT4Model;
import com.example.missilemod.client.renderer.AlarmBlockRenderer;
import com.example.missilemod.client.renderer.ControllerBlockRenderer;
import com.example.missilemod.client.renderer.LauncherPadRenderer;
import com.example.missilemod.client.renderer.MissileEntityRenderer;
import com.example.missilemod.client.renderer.RadarBlockRenderer;
import com.example.missilemod.client.renderer.SamMissileRenderer;
import com.example.missilemod.client.renderer.SamTurretBlockRenderer;
import com.example.missilemod.client.renderer.SatelliteBlockRenderer;
import com.example.missilemod.client.screen.AssemblyTableScreen;
import com.example.missilemod.client.screen.ControllerScreen;
import com.example.missilemod.client.screen.LauncherBaseScreen;
import com.example.missilemod.client.screen.RadarScreen;
import com.example.missilemod.client.screen.RadioScreen;
import com.example.missilemod.client.screen.SamTurretScreen;
import com.example.missilemod.client.screen.SatelliteScreen;
import com.example.missilemod.init.ModBlockEntities;
import com.example.missilemod.init.ModBlocks;
import com.example.missilemod.init.ModCreativeTabs;
import com.example.missilemod.init.ModEntities;
import com.example.missilemod.init.ModItems;
import com.example.missilemod.init.ModMenuTypes;
import com.example.missilemod.init.ModSounds;
import com.example.missilemod.network.NetworkHandler;
import com.example.missilemod.util.ChunkedExplosionManager;

import it.unimi.dsi.fastutil.longs.LongSet;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import net.minecraft.client.gui.screens.MenuScreens;
import net.minecraft.core.BlockPos;
import net.minecraft.world.level.ChunkPos;
import net.minecraftforge.client.event.EntityRenderersEvent;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.common.world.ForgeChunkManager;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.event.server.ServerStartingEvent;
import net.minecraftforge.event.server.ServerStoppingEvent;
import net.minecraftforge.eventbus.api.IEventBus;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;
import net.minecraftforge.fml.event.lifecycle.FMLClientSetupEvent;
import net.minecraftforge.fml.event.lifecycle.FMLCommonSetupEvent;
import net.minecraftforge.fml.javafmlmod.FMLJavaModLoadingContext;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

@Mod(MissileMod.MOD_ID)
public class MissileMod {

    public static final String MOD_ID = "missilemod";

    /**
     * Vrai a partir du debut de la fermeture du serveur (ServerStoppingEvent),
     * remis a faux au demarrage du serveur.
     */
    public static volatile boolean SERVER_STOPPING = false;

    @SubscribeEvent
    public void onServerStarting(ServerStartingEvent event) {
        // A static field keeps its value across server runs in the same process, so without this
        // reset a previous stop would leave the flag true.
        SERVER_STOPPING = false;
    }

    @SubscribeEvent
    public void onServerStopping(ServerStoppingEvent event) {
        SERVER_STOPPING = true;
        // Queued validations hold references to this server's levels, so clearing them means none
        // is run or kept after the server stops.
        PENDING_VALIDATIONS.clear();
    }

    // Logger separe "missilemod-chunkdebug" pour le suivi des chunks forces.
    private static final Logger LOGGER = LogManager.getLogger("missilemod-chunkdebug");
    // Nombre de ticks serveur entre l'appel de onForcedChunkLoad et la validation differee.
    private static final int VALIDATION_DELAY_TICKS = 100;
    /**
     * onForcedChunkLoad fills this list, onServerTick drains it through its iterator, and
     * onServerStopping empties it.
     */
    private static final List<PendingValidation> PENDING_VALIDATIONS = new ArrayList<>();

    /**
     * Holds one deferred check per ticket owner: the two chunk sets to release and the ticks left
     * before the owner position is inspected.
     */
    private static final class PendingValidation {
        final net.minecraft.server.level.ServerLevel level;
        final BlockPos owner;
        /**
         * These are the chunks forced without ticking, and the field is the same set taken from
         * the ticket helper, so a release touches exactly the chunks that were re-forced.
         */
        final LongSet normales;
        // Chunks forces avec ticking actif.
        final LongSet simulation;
        /**
         * Starts at VALIDATION_DELAY_TICKS and drops by one per END tick. With 100, the check runs
         * on the 100th server tick after loading, about five seconds at 20 ticks per second.
         */
        int ticksRestants;

        PendingValidation(net.minecraft.server.level.ServerLevel level, BlockPos owner,
                          LongSet normales, LongSet simulation) {
            this.level = level;
            this.owner = owner;
            this.normales = normales;
            this.simulation = simulation;
            this.ticksRestants = VALIDATION_DELAY_TICKS;
        }
    }

    /**
     * Registries and listeners are attached while the mod is being constructed, so they are in
     * place before the mod bus fires its registration and setup events.
     */
    public MissileMod() {
        IEventBus modBus = FMLJavaModLoadingContext.get().getModEventBus();
        ModBlocks.REGISTRY.register(modBus);
        ModItems.REGISTRY.register(modBus);
        ModBlockEntities.REGISTRY.register(modBus);
        ModEntities.REGISTRY.register(modBus);
        ModMenuTypes.REGISTRY.register(modBus);
        ModCreativeTabs.REGISTRY.register(modBus);
        ModSounds.REGISTRY.register(modBus);
        modBus.addListener(this::commonSetup);
        modBus.addListener(this::clientSetup);
        modBus.addListener(this::registerRenderers);
        modBus.addListener(this::registerLayerDefinitions);

        // Registering the instance subscribes its @SubscribeEvent methods (server start, stop and
        // tick). Passing ChunkedExplosionManager.class subscribes that class's static handlers.
        MinecraftForge.EVENT_BUS.register(this);
        MinecraftForge.EVENT_BUS.register(ChunkedExplosionManager.class);
        // Forge calls onForcedChunkLoad with the tickets saved under MOD_ID when a level loads.
        ForgeChunkManager.setForcedChunkLoadingCallback(MOD_ID, this::onForcedChunkLoad);
    }

    /** Rappele par Forge au chargement d'un monde : re-force explicitement tout chunk ayant un
     *  ticket bloc enregistre (et son niveau de ticking associe). La validation differee
     *  (onServerTick) relache ensuite les chunks si la BlockEntity proprietaire n'est plus la. */
    private void onForcedChunkLoad(net.minecraft.server.level.ServerLevel level, ForgeChunkManager.TicketHelper helper) {
        LOGGER.info("[ChunkDebug] onForcedChunkLoad appele pour {} - {} owner(s) de ticket trouve(s)",
                level.m_46472_().m_135782_(), helper.getBlockTickets().size());
        // Each owner maps to a pair. getFirst holds the chunks forced without ticking and
        // getSecond the chunks forced with ticking, which matches the last argument passed to
        // forceChunk below.
        helper.getBlockTickets().forEach((owner, chunks) -> {
            // Chunks sans ticking.
            chunks.getFirst().forEach(chunkLong -> {
                ChunkPos cp = new ChunkPos(chunkLong);
                // add=true and ticking=false re-create this owner's non-ticking ticket for the
                // chunk.
                ForgeChunkManager.forceChunk(level, MOD_ID, owner, cp.f_45578_, cp.f_45579_, true, false);
            });
            // Chunks avec ticking actif.
            chunks.getSecond().forEach(chunkLong -> {
                ChunkPos cp = new ChunkPos(chunkLong);
                ForgeChunkManager.forceChunk(level, MOD_ID, owner, cp.f_45578_, cp.f_45579_, true, true);
            });
            // One validation is queued per owner after its chunks are forced, so the owner's chunk
            // can load before the check runs.
            PENDING_VALIDATIONS.add(new PendingValidation(level, owner.m_7949_(),
                    chunks.getFirst(), chunks.getSecond()));
        });
    }

    @SubscribeEvent
    public void onServerTick(TickEvent.ServerTickEvent event) {
        // Only the END phase counts, so each server tick lowers every counter once and not twice.
        if (event.phase != TickEvent.Phase.END) return;
        if (PENDING_VALIDATIONS.isEmpty()) return;
        Iterator<PendingValidation> it = PENDING_VALIDATIONS.iterator();
        while (it.hasNext()) {
            PendingValidation pv = it.next();
            // This is a pre-decrement. An entry created with 100 is skipped while its counter goes
            // from 99 down to 1, and it is handled on the tick the counter reaches 0.
            if (--pv.ticksRestants > 0) continue;
            // The entry is removed through the iterator before the check, so it is handled once
            // whatever the result. Removing it from the list during the loop would throw
            // ConcurrentModificationException.
            it.remove();
            // Only these four block entity types keep the tickets. Any other block entity, or none
            // at all at the owner position, counts as a stale owner.
            boolean stillValid = pv.level.m_7702_(pv.owner) instanceof RadarBlockEntity
                    || pv.level.m_7702_(pv.owner) instanceof SamTurretBlockEntity
                    || pv.level.m_7702_(pv.owner) instanceof RadioBlockEntity
                    || pv.level.m_7702_(pv.owner) instanceof LauncherBaseBlockEntity;
            LOGGER.info("[ChunkDebug] validation differee pour {} : stillValid={}", pv.owner, stillValid);
            // When the owner is valid nothing happens here, and the chunks stay forced by the
            // tickets re-created in onForcedChunkLoad.
            if (!stillValid) {
                pv.normales.forEach(chunkLong -> {
                    ChunkPos cp = new ChunkPos(chunkLong);
                    // add=false with the same owner and the same ticking flag used when forcing
                    // targets the ticket created in onForcedChunkLoad.
                    ForgeChunkManager.forceChunk(pv.level, MOD_ID, pv.owner, cp.f_45578_, cp.f_45579_, false, false);
                });
                pv.simulation.forEach(chunkLong -> {
                    ChunkPos cp = new ChunkPos(chunkLong);
                    ForgeChunkManager.forceChunk(pv.level, MOD_ID, pv.owner, cp.f_45578_, cp.f_45579_, false, true);
                });
            }
        }
    }

    private void commonSetup(FMLCommonSetupEvent event) {
        // enqueueWork defers NetworkHandler.register to the main thread after the parallel setup
        // phase.
        event.enqueueWork(NetworkHandler::register);
    }

    private void clientSetup(FMLClientSetupEvent event) {
        event.enqueueWork(() -> {
            // Each menu type is bound to the screen the client shows for it. The binding runs
            // through enqueueWork, on the main thread.
            MenuScreens.m_96206_(ModMenuTypes.ASSEMBLY_TABLE_MENU.get(), AssemblyTableScreen::new);
            MenuScreens.m_96206_(ModMenuTypes.LAUNCHER_BASE_MENU.get(), LauncherBaseScreen::new);
            MenuScreens.m_96206_(ModMenuTypes.RADAR_MENU.get(), RadarScreen::new);
            MenuScreens.m_96206_(ModMenuTypes.SAM_TURRET_MENU.get(), SamTurretScreen::new);
            MenuScreens.m_96206_(ModMenuTypes.SATELLITE_MENU.get(), SatelliteScreen::new);
            MenuScreens.m_96206_(ModMenuTypes.CONTROLLER_MENU.get(), ControllerScreen::new);
            MenuScreens.m_96206_(ModMenuTypes.RADIO_MENU.get(), RadioScreen::new);
        });
    }

    private void registerRenderers(EntityRenderersEvent.RegisterRenderers event) {
        // Entity renderers for both missile entities, then block entity renderers. Blocks with the
        // ENTITYBLOCK_ANIMATED render shape, such as the alarm and the radar, are drawn only by
        // these renderers.
        event.registerEntityRenderer(ModEntities.MISSILE.get(), MissileEntityRenderer::new);
        event.registerBlockEntityRenderer(ModBlockEntities.LAUNCHER_PAD.get(), LauncherPadRenderer::new);
        event.registerBlockEntityRenderer(ModBlockEntities.RADAR.get(), RadarBlockRenderer::new);
        event.registerBlockEntityRenderer(ModBlockEntities.SAM_TURRET.get(), SamTurretBlockRenderer::new);
        event.registerEntityRenderer(ModEntities.SAM_MISSILE.get(), SamMissileRenderer::new);
        event.registerBlockEntityRenderer(ModBlockEntities.ALARM.get(), AlarmBlockRenderer::new);
        event.registerBlockEntityRenderer(ModBlockEntities.SATELLITE.get(), SatelliteBlockRenderer::new);
        event.registerBlockEntityRenderer(ModBlockEntities.CONTROLLER.get(), ControllerBlockRenderer::new);
    }

    private void registerLayerDefinitions(EntityRenderersEvent.RegisterLayerDefinitions event) {
        // Registers the body layer of each of the four missile models under that model's
        // LAYER_LOCATION.
        event.registerLayerDefinition(MissileT1Model.LAYER_LOCATION, MissileT1Model::createBodyLayer);
        event.registerLayerDefinition(MissileT2Model.LAYER_LOCATION, MissileT2Model::createBodyLayer);
        event.registerLayerDefinition(MissileT3Model.LAYER_LOCATION, MissileT3Model::createBodyLayer);
        event.registerLayerDefinition(MissileT4Model.LAYER_LOCATION, MissileT4Model::createBodyLayer);
    }
}
