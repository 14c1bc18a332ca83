/*
 * Block entity for a satellite block that runs on Forge energy, keeps a target position and a
 * communication key, and can scan a square map of surface colours around the target for one
 * player. Each server tick pays a fixed upkeep from the energy buffer and flips the powered flag,
 * which the animation controller reads. The key is kept in step with DeviceLinkRegistry and
 * RadioSignalRegistry when it changes, when the level is attached and when the entity is removed.
 * The powered flag, target and key go to clients through the update tag, while the stored energy
 * is only written to and restored from the saved tag.
 */
package com.example.missilemod.blockentity;

import com.example.missilemod.MissileMod;
import com.example.missilemod.init.ModBlockEntities;
import com.example.missilemod.menu.SatelliteMenu;
import com.example.missilemod.network.NetworkHandler;
import com.example.missilemod.network.packet.SatelliteMapDataPacket;
import com.example.missilemod.util.DeviceLinkRegistry;
import com.example.missilemod.util.RadioSignalRegistry;

import javax.annotation.Nonnull;
import javax.annotation.Nullable;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.Connection;
import net.minecraft.network.chat.Component;
import net.minecraft.network.protocol.Packet;
import net.minecraft.network.protocol.game.ClientGamePacketListener;
import net.minecraft.network.protocol.game.ClientboundBlockEntityDataPacket;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.MenuProvider;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.inventory.AbstractContainerMenu;
import net.minecraft.world.level.ChunkPos;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraftforge.common.capabilities.Capability;
import net.minecraftforge.common.capabilities.ForgeCapabilities;
import net.minecraftforge.common.util.LazyOptional;
import net.minecraftforge.energy.EnergyStorage;
import net.minecraftforge.energy.IEnergyStorage;
import net.minecraftforge.network.PacketDistributor;

import software.bernie.geckolib.animatable.GeoBlockEntity;
import software.bernie.geckolib.core.animatable.instance.AnimatableInstanceCache;
import software.bernie.geckolib.core.animation.AnimatableManager;
import software.bernie.geckolib.core.animation.AnimationController;
import software.bernie.geckolib.core.animation.RawAnimation;
import software.bernie.geckolib.core.object.PlayState;
import software.bernie.geckolib.util.GeckoLibUtil;

/**
 * BlockEntity du Satellite -- consomme de l'energie, scanne une carte autour
 * de la cible et s'enregistre aupres des registres de liaison et de signal radio.
 */
public class SatelliteBlockEntity extends BlockEntity implements GeoBlockEntity, MenuProvider {

    /**
     * Looping animation played by the controller in registerControllers for as long as isPowered()
     * is true.
     */
    private static final RawAnimation ANIM_RECHERCHE =
            RawAnimation.begin().thenLoop("animation.satellite.recherche");

    /**
     * Tag keys shared by the update tag, the save and load methods; the energy key "Energy" is
     * written only to the saved tag.
     */
    private static final String NBT_POWERED   = "Powered";
    private static final String NBT_TARGET_X  = "TargetX";
    private static final String NBT_TARGET_Y  = "TargetY";
    private static final String NBT_TARGET_Z  = "TargetZ";
    private static final String NBT_COMM_KEY  = "CommKey";

    /**
     * Unpaid ticks allowed before powered is cleared: with upkeep last paid on tick 0, ticks 1 to
     * 4 stay powered and tick 5 (5 > 4) turns it off.
     */
    private static final int POWERED_GRACE_TICKS = 4;

    /**
     * With a full 20,000 FE buffer and no input, upkeep alone lasts 1,000 ticks; one receive call
     * can add at most 2,500 FE.
     */
    public static final int UPKEEP_PER_TICK = 20;
    public static final int ENERGY_CAPACITY = 20_000;
    public static final int MAX_RECEIVE = 2500;

    /** Cout d'un scan de carte (en FE). */
    public static final int SCAN_COST = 2000;

    /** Taille de la carte (blocs). */
    public static final int MAP_SIZE = 48;

    /**
     * GeckoLib instance cache for this entity, returned by getAnimatableInstanceCache.
     */
    private final AnimatableInstanceCache cache = GeckoLibUtil.createInstanceCache(this);

    private boolean powered = false;
    /**
     * Starts at Integer.MAX_VALUE so an entity that has never paid upkeep already counts as past
     * the grace period; serverTick stops incrementing at that value so it cannot overflow.
     */
    private int ticksSinceEnergyReceived = Integer.MAX_VALUE;

    /** Position cible du satellite. */
    private int targetX = 0;
    /**
     * Starting height for the downward surface search in findSurfaceFrom.
     */
    private int targetY = 64;
    private int targetZ = 0;

    /** Cle de communication. */
    private String commKey = "";

    /**
     * Buffer with equal receive and extract limits of MAX_RECEIVE; the override calls m_6596_ only
     * when energy really arrives, so simulated or refused transfers leave the entity untouched.
     */
    private final EnergyStorage energyStorage = new EnergyStorage(ENERGY_CAPACITY, MAX_RECEIVE, MAX_RECEIVE) {
        @Override
        public int receiveEnergy(int maxReceive, boolean simulate) {
            int received = super.receiveEnergy(maxReceive, simulate);
            if (!simulate && received > 0) {
                SatelliteBlockEntity.this.m_6596_();
            }
            return received;
        }
    };

    /**
     * Shared handle exposed through getCapability and invalidated in invalidateCaps.
     */
    private final LazyOptional<IEnergyStorage> energyHandler = LazyOptional.of(() -> energyStorage);

    public SatelliteBlockEntity(BlockPos pos, BlockState state) {
        super(ModBlockEntities.SATELLITE.get(), pos, state);
    }

    /**
     * Only a real change calls m_6596_ and sends the block update; the update is skipped while no
     * level is attached or when the level's f_46443_ flag is set.
     */
    public void setPowered(boolean powered) {
        if (this.powered != powered) {
            this.powered = powered;
            m_6596_();
            if (this.f_58857_ != null && !this.f_58857_.f_46443_) {
                this.f_58857_.m_7260_(this.m_58899_(), this.m_58900_(), this.m_58900_(), 3);
            }
        }
    }

    public boolean isPowered() { return powered; }
    public int getEnergyStored() { return energyStorage.getEnergyStored(); }
    public int getMaxEnergyStored() { return energyStorage.getMaxEnergyStored(); }
    public int getTargetX() { return targetX; }
    public int getTargetY() { return targetY; }
    public int getTargetZ() { return targetZ; }
    public String getCommKey() { return commKey; }

    /**
     * Definit la cle de communication du satellite. Met a jour le
     * {@link DeviceLinkRegistry} et le {@link RadioSignalRegistry}.
     */
    public void setCommKey(String newKey) {
        // A null key is treated as the empty key, and surrounding spaces are dropped, so " abc "
        // and "abc" count as the same key.
        if (newKey == null) newKey = "";
        newKey = newKey.trim();
        // An unchanged key returns before any registry call or block update.
        if (newKey.equals(this.commKey)) return;
        // The old key must be unregistered before commKey is overwritten, because unregister is
        // called with the key's current value.
        if (this.f_58857_ instanceof ServerLevel serverLevel && !this.commKey.isEmpty()) {
            DeviceLinkRegistry.unregister(serverLevel, DeviceLinkRegistry.DeviceType.SATELLITE, this.commKey, this.f_58858_);
        }
        this.commKey = newKey;
        // An empty key is never put in DeviceLinkRegistry, but the radio registry below is updated
        // with any key, empty included.
        if (this.f_58857_ instanceof ServerLevel serverLevel && !this.commKey.isEmpty()) {
            DeviceLinkRegistry.register(serverLevel, DeviceLinkRegistry.DeviceType.SATELLITE, this.commKey, this.f_58858_);
        }
        if (this.f_58857_ instanceof ServerLevel sl) {
            RadioSignalRegistry.register(sl, RadioSignalRegistry.EmitterType.SATELLITE, f_58858_, commKey);
        }
        m_6596_();
        if (this.f_58857_ instanceof ServerLevel serverLevel) {
            serverLevel.m_7260_(this.m_58899_(), this.m_58900_(), this.m_58900_(), 3);
        }
    }

    /**
     * Coordinates are stored as given, with no range check; findSurfaceFrom clamps Y only when it
     * scans.
     */
    public void setTarget(int x, int y, int z) {
        this.targetX = x;
        this.targetY = y;
        this.targetZ = z;
        m_6596_();
        if (this.f_58857_ != null && !this.f_58857_.f_46443_) {
            this.f_58857_.m_7260_(this.m_58899_(), this.m_58900_(), this.m_58900_(), 3);
        }
    }

    /**
     * Upkeep takes priority over the grace check: a tick with at least 20 FE stored always pays,
     * resets the counter and sets powered. A tick with less only clears powered once the counter
     * is past POWERED_GRACE_TICKS. For example, 35 FE left pays one more tick, leaving 15, and
     * powered drops five ticks later.
     */
    public static void serverTick(Level level, BlockPos pos, BlockState state, SatelliteBlockEntity be) {
        if (be.ticksSinceEnergyReceived < Integer.MAX_VALUE) {
            be.ticksSinceEnergyReceived++;
        }

        if (be.energyStorage.getEnergyStored() >= UPKEEP_PER_TICK) {
            be.energyStorage.extractEnergy(UPKEEP_PER_TICK, false);
            be.ticksSinceEnergyReceived = 0;
            if (!be.powered) {
                be.setPowered(true);
            }
        } else if (be.powered && be.ticksSinceEnergyReceived > POWERED_GRACE_TICKS) {
            be.setPowered(false);
        }
    }

    /** Descend depuis targetY jusqu'a trouver le premier bloc qui n'est pas de l'air. */
    private BlockPos findSurfaceFrom(ServerLevel level, int wx, int wz) {
        // The start is clamped to one below the value of m_151558_, so a target Y above the level
        // still scans from the highest allowed layer.
        int startY = Math.min(targetY, level.m_151558_() - 1);
        int minY = level.m_141937_();
        for (int y = startY; y >= minY; y--) {
            BlockPos p = new BlockPos(wx, y, wz);
            BlockState state = level.m_8055_(p);
            if (!state.m_60795_()) {
                return p;
            }
        }
        // If every block down to the lower bound fails the test, the column's lowest position is
        // used as the surface.
        return new BlockPos(wx, minY, wz);
    }

    /**
     * Genere une carte des blocs de surface autour de la cible et l'envoie
     * au joueur. Cout 2000 FE.
     */
    public boolean generateAndSendMap(ServerPlayer player) {
        // A non-server level returns false without charging or messaging the player.
        if (!(this.f_58857_ instanceof ServerLevel serverLevel)) return false;
        if (energyStorage.getEnergyStored() < SCAN_COST) {
            player.m_5661_(Component.m_237113_("Pas assez de FE pour scanner (" + SCAN_COST + " requis)"), true);
            return false;
        }
        // The 2,000 FE is taken before the scan, so a scan leaves the buffer at least 2,000 FE
        // lower, even when it stays above the upkeep level.
        energyStorage.extractEnergy(SCAN_COST, false);
        m_6596_();

        // Construit la carte RGB a partir des couleurs de carte des blocs de surface
        byte[] rgb = new byte[MAP_SIZE * MAP_SIZE * 3];
        // The grid is centred on the target: with half = 24, px 0 maps to targetX - 24 and px 47
        // to targetX + 23, giving 48 columns on each axis.
        int half = MAP_SIZE / 2;
        for (int pz = 0; pz < MAP_SIZE; pz++) {
            for (int px = 0; px < MAP_SIZE; px++) {
                int wx = targetX + (px - half);
                int wz = targetZ + (pz - half);
                // Charge le chunk
                ChunkPos cp = new ChunkPos(new BlockPos(wx, 0, wz));
                // Each column's chunk is requested before its blocks are read, so the scan works
                // around a target far from players; all 2,304 columns are visited in one call.
                serverLevel.m_7726_().m_62227_(cp.f_45578_, cp.f_45579_, true);
                BlockPos surfacePos = findSurfaceFrom(serverLevel, wx, wz);
                BlockState surfaceState = serverLevel.m_8055_(surfacePos);
                int color = surfaceState.m_284242_(serverLevel, surfacePos).f_283871_;
                // Three bytes per cell in row-major order: pz = 1, px = 2 gives idx = (48 + 2) * 3
                // = 150, and the whole array is 48 * 48 * 3 = 6,912 bytes.
                int idx = (pz * MAP_SIZE + px) * 3;
                // Bits 16 to 23 of the colour go first, then bits 8 to 15, then 0 to 7, matching
                // the RGB layout noted above.
                rgb[idx]     = (byte) ((color >> 16) & 0xFF);
                rgb[idx + 1] = (byte) ((color >> 8) & 0xFF);
                rgb[idx + 2] = (byte) (color & 0xFF);
            }
        }

        // Only the requesting player receives the map; the packet carries this block's position so
        // the receiver can tie it to this satellite.
        NetworkHandler.CHANNEL.send(PacketDistributor.PLAYER.with(() -> player),
                new SatelliteMapDataPacket(this.m_58899_(), MAP_SIZE, rgb));
        return true;
    }

    @Override
    public Component m_5446_() {
        return Component.m_237115_("block.missilemod.satellite");
    }

    @Nullable
    @Override
    public AbstractContainerMenu m_7208_(int windowId, Inventory inventory, Player player) {
        // The menu is given only this block's position, not the entity itself.
        return new SatelliteMenu(windowId, inventory, this.f_58858_);
    }

    @Override
    public void m_142339_(@Nonnull Level level) {
        super.m_142339_(level);
        // On attach to a server level the registries are filled from the key that was loaded,
        // using the same empty-key rule as setCommKey.
        if (level instanceof ServerLevel serverLevel) {
            if (!commKey.isEmpty()) {
                DeviceLinkRegistry.register(serverLevel, DeviceLinkRegistry.DeviceType.SATELLITE, commKey, this.f_58858_);
            }
            RadioSignalRegistry.register(serverLevel, RadioSignalRegistry.EmitterType.SATELLITE, f_58858_, commKey);
        }
    }

    @Override
    public void m_7651_() {
        super.m_7651_();

        // Pendant l'arret du serveur : ne pas toucher aux registres.
        if (MissileMod.SERVER_STOPPING) return;

        if (this.f_58857_ instanceof ServerLevel serverLevel) {
            if (!commKey.isEmpty()) {
                DeviceLinkRegistry.unregister(serverLevel, DeviceLinkRegistry.DeviceType.SATELLITE, commKey, this.f_58858_);
            }
            RadioSignalRegistry.unregister(serverLevel, RadioSignalRegistry.EmitterType.SATELLITE, this.f_58858_);
        }
    }

    @Override
    public CompoundTag m_5995_() {
        // The update tag carries the powered flag, target and key but no energy, so clients see
        // these fields and never the buffer level.
        CompoundTag tag = super.m_5995_();
        tag.m_128379_(NBT_POWERED, powered);
        tag.m_128405_(NBT_TARGET_X, targetX);
        tag.m_128405_(NBT_TARGET_Y, targetY);
        tag.m_128405_(NBT_TARGET_Z, targetZ);
        tag.m_128359_(NBT_COMM_KEY, commKey);
        return tag;
    }

    @Override
    public void handleUpdateTag(CompoundTag tag) {
        // Fields are overwritten from the tag without any registry call; registry updates happen
        // only on a ServerLevel.
        super.handleUpdateTag(tag);
        powered = tag.m_128471_(NBT_POWERED);
        targetX = tag.m_128451_(NBT_TARGET_X);
        targetY = tag.m_128451_(NBT_TARGET_Y);
        targetZ = tag.m_128451_(NBT_TARGET_Z);
        commKey = tag.m_128461_(NBT_COMM_KEY);
    }

    @Override
    public Packet<ClientGamePacketListener> m_58483_() {
        return ClientboundBlockEntityDataPacket.m_195640_(this);
    }

    @Override
    public void onDataPacket(Connection connection, ClientboundBlockEntityDataPacket pkt) {
        // Block data packets go through handleUpdateTag, so both sync paths read the same fields.
        handleUpdateTag(pkt.m_131708_());
    }

    @Override
    protected void m_183515_(CompoundTag tag) {
        super.m_183515_(tag);
        tag.m_128379_(NBT_POWERED, powered);
        tag.m_128405_(NBT_TARGET_X, targetX);
        tag.m_128405_(NBT_TARGET_Y, targetY);
        tag.m_128405_(NBT_TARGET_Z, targetZ);
        tag.m_128359_(NBT_COMM_KEY, commKey);
        // Energy is saved only here, under the key "Energy"; handleUpdateTag never reads it.
        tag.m_128405_("Energy", energyStorage.getEnergyStored());
    }

    @Override
    public void m_142466_(CompoundTag tag) {
        super.m_142466_(tag);
        powered = tag.m_128471_(NBT_POWERED);
        targetX = tag.m_128451_(NBT_TARGET_X);
        targetY = tag.m_128451_(NBT_TARGET_Y);
        targetZ = tag.m_128451_(NBT_TARGET_Z);
        commKey = tag.m_128461_(NBT_COMM_KEY);
        // receiveEnergy est limite a MAX_RECEIVE par appel : repeter jusqu'a tout restaurer
        int savedEnergy = tag.m_128451_("Energy");
        // Each receiveEnergy call adds at most 2,500 FE, so restoring 20,000 FE takes eight calls.
        // The loop stops once a call adds nothing, as when the buffer is already full, which keeps
        // a saved value above the space left from looping forever.
        while (savedEnergy > 0) {
            int received = energyStorage.receiveEnergy(savedEnergy, false);
            if (received <= 0) break;
            savedEnergy -= received;
        }
    }

    @Nonnull
    @Override
    public <T> LazyOptional<T> getCapability(@Nonnull Capability<T> cap, @Nullable Direction side) {
        // Energy is offered on every side, including a null side; other capabilities go to the
        // parent.
        if (cap == ForgeCapabilities.ENERGY) {
            return energyHandler.cast();
        }
        return super.getCapability(cap, side);
    }

    @Override
    public void invalidateCaps() {
        super.invalidateCaps();
        // The parent runs first, then the shared energy handle is invalidated, so holders of the
        // old optional see it as gone.
        energyHandler.invalidate();
    }

    @Override
    public void registerControllers(AnimatableManager.ControllerRegistrar controllers) {
        // Zero transition ticks; the controller returns CONTINUE with the loop while powered and
        // STOP otherwise, so on clients it follows the powered value from the update tag.
        controllers.add(new AnimationController<>(this, "satellite_controller", 0, state -> {
            if (isPowered()) {
                state.setAnimation(ANIM_RECHERCHE);
                return PlayState.CONTINUE;
            }
            return PlayState.STOP;
        }));
    }

    @Override
    public AnimatableInstanceCache getAnimatableInstanceCache() {
        return this.cache;
    }
}
