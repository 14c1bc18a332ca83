/*
 * Runs a powered anti-missile turret. On every fifth server tick it finds the nearest radar block
 * entity within 200 blocks and asks that radar which missile is assigned to this turret's
 * position. It keeps a lock on that missile, and when the cooldown allows it spends energy and one
 * ammo item to launch an interceptor. Each scan sends a packet with the powered flag and the
 * target's offset from the cannon; the client stores it through applySyncData and turns it into
 * smoothly stepped yaw and pitch. The comm key is kept in two registries through onLoad,
 * setCommKey and removal, and the menu reads turret state through a ten-slot ContainerData.
 */
package com.example.missilemod.blockentity;

import com.example.missilemod.MissileMod;
import com.example.missilemod.entity.MissileEntity;
import com.example.missilemod.entity.SamMissileEntity;
import com.example.missilemod.init.ModBlockEntities;
import com.example.missilemod.init.ModSounds;
import com.example.missilemod.item.SamMissileItem;
import com.example.missilemod.menu.SamTurretMenu;
import com.example.missilemod.network.NetworkHandler;
import com.example.missilemod.network.packet.SamSyncPacket;
import com.example.missilemod.util.DeviceLinkRegistry;
import com.example.missilemod.util.ForcedChunkLoader;
import com.example.missilemod.util.MissileTier;
import com.example.missilemod.util.RadioSignalRegistry;

import java.util.List;
import java.util.Random;
import java.util.UUID;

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
import net.minecraft.sounds.SoundEvent;
import net.minecraft.sounds.SoundSource;
import net.minecraft.util.Mth;
import net.minecraft.world.MenuProvider;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.inventory.AbstractContainerMenu;
import net.minecraft.world.inventory.ContainerData;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.common.capabilities.Capability;
import net.minecraftforge.common.capabilities.ForgeCapabilities;
import net.minecraftforge.common.util.LazyOptional;
import net.minecraftforge.energy.EnergyStorage;
import net.minecraftforge.energy.IEnergyStorage;
import net.minecraftforge.items.IItemHandler;
import net.minecraftforge.items.ItemStackHandler;
import net.minecraftforge.network.PacketDistributor;

import software.bernie.geckolib.animatable.GeoBlockEntity;
import software.bernie.geckolib.core.animatable.instance.AnimatableInstanceCache;
import software.bernie.geckolib.core.animation.AnimatableManager;
import software.bernie.geckolib.core.animation.AnimationController;
import software.bernie.geckolib.core.animation.RawAnimation;
import software.bernie.geckolib.core.object.PlayState;
import software.bernie.geckolib.util.GeckoLibUtil;

/**
 * Server logic runs in the static serverTick; the client fields further down are filled only by
 * applySyncData and read by updateAndGetClientTrackingYawPitch.
 */
public class SamTurretBlockEntity extends BlockEntity implements MenuProvider, GeoBlockEntity {

    /**
     * A scan runs once tickCounter reaches this value, so at 20 ticks per second the radar lookup
     * and target check run four times a second.
     */
    public static final int SCAN_INTERVAL_TICKS = 5;
    public static final double DETECTION_RADIUS = 500.0D;
    /**
     * A missile is fired at only when its straight-line distance from cannonWorldPos is at most
     * this.
     */
    public static final double ENGAGEMENT_RADIUS = 500.0D;
    /**
     * A radar counts as linked only when it is strictly closer than this; findLinkedRadar compares
     * squared distances against 200 * 200 = 40000.
     */
    public static final double RADAR_LINK_RADIUS = 200.0D;
    public static final int ENERGY_CAPACITY = 50_000;
    /**
     * Cost of one launch. canEngage and the fire check in serverTick both require at least this
     * much stored. It is also the storage's per-call extraction limit, so one extractEnergy call
     * in tryFireAt removes the whole cost. A full 50000 store covers 12 launches before passive
     * drain.
     */
    public static final int ENERGY_PER_ATTEMPT = 4_000;
    public static final int ENERGY_TRANSFER_RATE = 400;
    public static final int MAX_SAM_TIER = 3;
    /**
     * At 20 ticks per second this spaces launches six seconds apart; serverTick counts it down on
     * every tick, not only on scan ticks.
     */
    public static final int FIRE_COOLDOWN_TICKS = 120;

    /**
     * Drained every tick while any energy is stored. One receiveEnergy call per tick at the full
     * 400 rate nets 300, and a full store with no input empties in 500 ticks.
     */
    public static final int ENERGY_PASSIVE_PER_TICK = 100;

    /**
     * tryFireAt sets reloadSoundDelay to this, and serverTick plays the reload sound on the tick
     * the counter reaches zero.
     */
    private static final int RELOAD_SOUND_DELAY_TICKS = 20;

    /** Vitesse max de rotation de la tourelle (degres / seconde). */
    private static final float TRACKING_TURN_SPEED_DEG_PER_SEC = 140.0f;
    /** Vitesse du balayage quand aucune cible verrouillee (degres / seconde). */
    private static final float SEARCH_TURN_SPEED_DEG_PER_SEC = 60.0f;
    /** Offset de PI applique au yaw pour aligner le modele. */
    private static final float MODEL_YAW_OFFSET_RADIANS = -(float) Math.PI;

    /**
     * Built with capacity 50000, a receive limit of 400 and an extract limit of 4000 per call. The
     * override calls m_6596_ only for a real, non-zero transfer, so simulated probes and refusals
     * from a full store leave the entity untouched.
     */
    private final EnergyStorage energyStorage = new EnergyStorage(ENERGY_CAPACITY, ENERGY_TRANSFER_RATE, ENERGY_PER_ATTEMPT) {
        @Override
        public int receiveEnergy(int maxReceive, boolean simulate) {
            int received = super.receiveEnergy(maxReceive, simulate);
            if (!simulate && received > 0) {
                m_6596_();
            }
            return received;
        }
    };
    private final LazyOptional<IEnergyStorage> energyOptional = LazyOptional.of(() -> energyStorage);

    /**
     * Single ammo slot that accepts only SamMissileItem stacks; any content change calls the outer
     * turret's m_6596_, not the handler's own.
     */
    private final ItemStackHandler ammoHandler = new ItemStackHandler(1) {
        @Override
        public boolean isItemValid(int slot, @Nonnull ItemStack stack) {
            return stack.m_41720_() instanceof SamMissileItem;
        }

        @Override
        protected void onContentsChanged(int slot) {
            SamTurretBlockEntity.this.m_6596_();
        }
    };
    private final LazyOptional<IItemHandler> ammoOptional = LazyOptional.of(() -> ammoHandler);

    /**
     * Counts ticks since the last scan and is reset to zero when it reaches SCAN_INTERVAL_TICKS.
     */
    private int tickCounter = 0;
    /**
     * Ticks left before another launch is allowed; zero or less means ready.
     */
    private int fireCooldown = 0;
    /**
     * Index passed to MissileTier.byIndex; the ContainerData write and upgradeTier keep it within
     * 0..MAX_SAM_TIER.
     */
    private int samTierIndex = 0;
    private final Random random = new Random();

    /**
     * Ticks until the reload sound; zero means none is pending. A new launch before it expires
     * restarts the wait.
     */
    private int reloadSoundDelay = 0;

    /** Cache du radar lie, recalcule periodiquement dans serverTick. */
    @Nullable
    private RadarBlockEntity cachedRadar = null;

    /** UUID de la cible actuellement verrouillee (si radar lie + cible active). */
    @Nullable
    private UUID lockedTargetId = null;

    // --- Animation GeckoLib : clip unique "tir" ---
    private final AnimatableInstanceCache geoCache = GeckoLibUtil.createInstanceCache(this);

    /**
     * One-shot clip named "tir", registered as triggerable, so it plays only when triggered by
     * name and not from the controller's state.
     */
    private static final RawAnimation FIRE_ANIMATION =
            RawAnimation.begin().thenPlay("tir");

    @Override
    public void registerControllers(AnimatableManager.ControllerRegistrar controllers) {
        // Transition length 0 and a predicate that returns CONTINUE for every state, so the
        // controller waits until triggerFireAnimation starts "tir" through the name
        // "fire_controller".
        controllers.add(new AnimationController<>(
                this,
                "fire_controller",
                0,
                state -> PlayState.CONTINUE
        ).triggerableAnim("tir", FIRE_ANIMATION));
    }

    @Override
    public AnimatableInstanceCache getAnimatableInstanceCache() {
        return geoCache;
    }

    /**
     * Called from tryFireAt after the interceptor is spawned; the controller and animation names
     * must match those registered above.
     */
    public void triggerFireAnimation() {
        this.triggerAnim("fire_controller", "tir");
    }

    /**
     * Exposes ten int slots to SamTurretMenu. Slot 0 is the tier, 1 the stored energy, 2 the
     * capacity and 3 the radar-linked flag. Slots 4 to 6 hold the three coordinate values of
     * cachedRadar.m_58899_(), or 0 when no radar is linked. Slot 7 shows whether one launch's
     * energy is present, 8 the ammo count and 9 the enabled flag; indices past 9 read as 0.
     */
    private final ContainerData data = new ContainerData() {
        @Override
        public int m_6413_(int index) {
            return switch (index) {
                case 0 -> samTierIndex;
                case 1 -> energyStorage.getEnergyStored();
                case 2 -> energyStorage.getMaxEnergyStored();
                case 3 -> cachedRadar != null ? 1 : 0;
                case 4 -> cachedRadar != null ? cachedRadar.m_58899_().m_123341_() : 0;
                case 5 -> cachedRadar != null ? cachedRadar.m_58899_().m_123342_() : 0;
                case 6 -> cachedRadar != null ? cachedRadar.m_58899_().m_123343_() : 0;
                case 7 -> energyStorage.getEnergyStored() >= ENERGY_PER_ATTEMPT ? 1 : 0;
                case 8 -> ammoHandler.getStackInSlot(0).m_41613_();
                case 9 -> enabled ? 1 : 0;
                default -> 0;
            };
        }

        @Override
        public void m_8050_(int index, int value) {
            // Only slot 0 is writable; the value is clamped to 0..3, so 7 becomes 3 and -2 becomes
            // 0, and writes to other indices are ignored.
            if (index == 0) {
                samTierIndex = Math.max(0, Math.min(MAX_SAM_TIER, value));
                m_6596_();
            }
        }

        @Override
        public int m_6499_() {
            // Must stay equal to the number of cases handled in the switch above, ten.
            return 10;
        }
    };

    public SamTurretBlockEntity(BlockPos pos, BlockState state) {
        super(ModBlockEntities.SAM_TURRET.get(), pos, state);
    }

    /**
     * An empty string means no key: no DeviceLinkRegistry entry is made for it, though
     * RadioSignalRegistry still receives the empty key.
     */
    private String commKey = "";
    public String getCommKey() { return commKey; }
    /**
     * Null becomes empty and the key is trimmed before comparing, so " abc " and "abc" count as
     * the same key and a repeated call does nothing. On a server level the old non-empty key is
     * unregistered before the new one is registered.
     */
    public void setCommKey(String newKey) {
        if (newKey == null) newKey = "";
        newKey = newKey.trim();
        if (newKey.equals(commKey)) return;
        if (f_58857_ instanceof ServerLevel sl && !commKey.isEmpty()) {
            DeviceLinkRegistry.unregister(sl, DeviceLinkRegistry.DeviceType.SAM_TURRET, commKey, f_58858_);
        }
        commKey = newKey;
        if (f_58857_ instanceof ServerLevel sl && !commKey.isEmpty()) {
            DeviceLinkRegistry.register(sl, DeviceLinkRegistry.DeviceType.SAM_TURRET, commKey, f_58858_);
        }
        // The radio entry is re-registered even when the new key is empty, unlike the device
        // entry.
        if (f_58857_ instanceof ServerLevel sl) {
            RadioSignalRegistry.register(sl, RadioSignalRegistry.EmitterType.SAM_TURRET, f_58858_, commKey);
        }
        m_6596_();
        if (f_58857_ instanceof ServerLevel server) server.m_7260_(m_58899_(), m_58900_(), m_58900_(), 3);
    }

    private boolean enabled = true;
    public boolean isEnabled() { return enabled; }
    /**
     * Setting the current value returns early without calling m_6596_. Turning the turret off
     * clears lockedTargetId, but the next scan in serverTick may lock again, because only the
     * firing branch checks enabled.
     */
    public void setEnabled(boolean enabled) {
        if (this.enabled == enabled) return;
        this.enabled = enabled;
        // Desactiver coupe le verrou et le tir, mais l'ecoute radar reste (cachedRadar inchange).
        if (!enabled) {
            lockedTargetId = null;
        }
        m_6596_();
    }

    @Override
    public void onLoad() {
        super.onLoad();
        // Client levels skip this. On the server the chunk is forced and both registries receive
        // the current commKey; the device entry is skipped for an empty key, but the radio entry
        // is not.
        if (f_58857_ instanceof ServerLevel server) {
            ForcedChunkLoader.force(server, f_58858_);
            if (!commKey.isEmpty()) {
                DeviceLinkRegistry.register(server, DeviceLinkRegistry.DeviceType.SAM_TURRET, commKey, f_58858_);
            }
            RadioSignalRegistry.register(server, RadioSignalRegistry.EmitterType.SAM_TURRET, f_58858_, commKey);
        }
    }

    @Override
    public void m_7651_() {
        super.m_7651_();
        // Pendant l'arret du serveur, on conserve le ticket de chunk et les enregistrements.
        if (MissileMod.SERVER_STOPPING) {
            return;
        }
        // Outside shutdown this undoes what onLoad did: it releases the forced chunk and drops
        // both registry entries.
        if (f_58857_ instanceof ServerLevel server) {
            ForcedChunkLoader.release(server, f_58858_);
            if (!commKey.isEmpty()) {
                DeviceLinkRegistry.unregister(server, DeviceLinkRegistry.DeviceType.SAM_TURRET, commKey, f_58858_);
            }
            RadioSignalRegistry.unregister(server, RadioSignalRegistry.EmitterType.SAM_TURRET, f_58858_);
        }
    }

    /**
     * No clamping here, unlike ContainerData slot 0; the stored index is whatever tier.getIndex()
     * returns.
     */
    public void setSamTier(MissileTier tier) {
        this.samTierIndex = tier.getIndex();
        m_6596_();
    }

    public MissileTier getSamTier() {
        return MissileTier.byIndex(samTierIndex);
    }

    /**
     * Stops at MAX_SAM_TIER, so a call at tier 3 neither changes the index nor calls m_6596_.
     */
    public void upgradeTier() {
        if (samTierIndex < MAX_SAM_TIER) {
            samTierIndex++;
            m_6596_();
        }
    }

    public ItemStackHandler getAmmoHandler() {
        return ammoHandler;
    }

    /**
     * Launch and sound origin, at the block's horizontal centre (x+0.5, z+0.5) and one block above
     * its base y. It is also the reference point for engagement distance and for the target
     * offsets sent to clients.
     */
    private Vec3 cannonWorldPos() {
        return new Vec3(f_58858_.m_123341_() + 0.5, f_58858_.m_123342_() + 1.0, f_58858_.m_123343_() + 0.5);
    }

    /**
     * Cherche le Radar le plus proche dans un rayon de {@link #RADAR_LINK_RADIUS}.
     * Si plusieurs radars sont dans le rayon, prend le plus proche.
     * Ne cree pas implicitement de liaison : la presence dans le rayon suffit.
     */
    @Nullable
    private RadarBlockEntity findLinkedRadar() {
        if (!(f_58857_ instanceof ServerLevel server)) return null;
        RadarBlockEntity nearest = null;
        // Starting the best distance at the squared radius drops radars at or beyond 200 blocks,
        // and makes the first radar inside the radius the initial best.
        double bestDistSq = RADAR_LINK_RADIUS * RADAR_LINK_RADIUS;
        int centerChunkX = f_58858_.m_123341_() >> 4;
        int centerChunkZ = f_58858_.m_123343_() >> 4;
        // ceil(200 / 16) = 13 chunks, so the loops cover a 27 by 27 square of chunk columns around
        // the turret's chunk. Its corners reach past 200 blocks, and the distance test filters
        // those radars out.
        int chunkRadius = (int) Math.ceil(RADAR_LINK_RADIUS / 16.0);
        for (int cx = centerChunkX - chunkRadius; cx <= centerChunkX + chunkRadius; cx++) {
            for (int cz = centerChunkZ - chunkRadius; cz <= centerChunkZ + chunkRadius; cz++) {
                // Chunks that fail the m_7232_ check are skipped before m_6325_ is called for
                // them.
                if (!server.m_7232_(cx, cz)) continue;
                var chunk = server.m_6325_(cx, cz);
                for (BlockEntity be : chunk.m_62954_().values()) {
                    if (be instanceof RadarBlockEntity radar) {
                        double d = radar.m_58899_().m_123331_(f_58858_);
                        // The comparison is strict, so of two equally close radars the one met
                        // first in loop order is kept.
                        if (d < bestDistSq) {
                            bestDistSq = d;
                            nearest = radar;
                        }
                    }
                }
            }
        }
        return nearest;
    }

    /**
     * Same conditions as the firing check in serverTick, without the target and range, for callers
     * that only need readiness.
     */
    public boolean canEngage() {
        return enabled
                && fireCooldown <= 0
                && energyStorage.getEnergyStored() >= ENERGY_PER_ATTEMPT
                && !ammoHandler.getStackInSlot(0).m_41619_();
    }

    public static void serverTick(Level level, BlockPos pos, BlockState state, SamTurretBlockEntity be) {
        // extractEnergy clamps to what is stored, so a store of 60 drops to 0 rather than below.
        if (be.energyStorage.getEnergyStored() > 0) {
            be.energyStorage.extractEnergy(ENERGY_PASSIVE_PER_TICK, false);
        }
        // The cooldown and reload delay count down every tick; only the work after the tickCounter
        // check is limited to scan ticks.
        be.tickCounter++;
        if (be.fireCooldown > 0) {
            be.fireCooldown--;
        }
        if (be.reloadSoundDelay > 0) {
            be.reloadSoundDelay--;
            if (be.reloadSoundDelay == 0 && level instanceof ServerLevel server) {
                Vec3 p = be.cannonWorldPos();
                SoundEvent reload = ModSounds.RELOAD_SAM.get();
                server.m_6263_(null, p.f_82479_, p.f_82480_, p.f_82481_, reload, SoundSource.NEUTRAL, 2.0F, 1.0F);
            }
        }
        // Ticks 1 to 4 of each cycle return here; the fifth tick resets the counter and scans.
        if (be.tickCounter < SCAN_INTERVAL_TICKS) return;
        be.tickCounter = 0;

        if (!(level instanceof ServerLevel server)) return;

        // The radar is looked up again on every scan, so moving or removing a radar changes the
        // link within five ticks.
        be.cachedRadar = be.findLinkedRadar();
        // Powered means a radar is linked and some energy is left. Launching also needs
        // ENERGY_PER_ATTEMPT, so a store of 2000 keeps tracking but never fires.
        boolean powered = be.cachedRadar != null && be.energyStorage.getEnergyStored() > 0;

        MissileEntity assignedTarget = null;
        if (powered) {
            // The radar answers per turret position. An id whose entity is missing, is not a
            // MissileEntity, or passes m_213877_ leaves assignedTarget null.
            UUID assignedId = be.cachedRadar.getAssignedTarget(pos);
            if (assignedId != null) {
                Entity entity = server.m_8791_(assignedId);
                if (entity instanceof MissileEntity m && !m.m_213877_()) {
                    assignedTarget = m;
                }
            }
            // Sans cible assignee, on continue de suivre la derniere cible verrouillee.
            MissileEntity trackingTarget = assignedTarget;
            // Falls back to the previously locked missile, so the turret keeps aiming at it after
            // the radar stops assigning it; this step does not check enabled.
            if (trackingTarget == null && be.lockedTargetId != null) {
                Entity lastKnown = server.m_8791_(be.lockedTargetId);
                if (lastKnown instanceof MissileEntity m && !m.m_213877_()) {
                    trackingTarget = m;
                }
            }
            // The lock is rewritten on every scan: it becomes the tracked missile's UUID, or is
            // cleared when neither the assigned nor the previous missile resolves.
            be.lockedTargetId = trackingTarget != null ? trackingTarget.m_20148_() : null;

            // Only the radar-assigned missile is fired at, never the fallback. A missile 520
            // blocks from the cannon is tracked and sent to clients, but it is not engaged until
            // it comes within 500.
            if (be.enabled
                    && assignedTarget != null
                    && be.fireCooldown <= 0
                    && be.energyStorage.getEnergyStored() >= ENERGY_PER_ATTEMPT
                    && !be.ammoHandler.getStackInSlot(0).m_41619_()) {
                double distance = assignedTarget.m_20182_().m_82554_(be.cannonWorldPos());
                if (distance <= ENGAGEMENT_RADIUS) {
                    be.tryFireAt(server, assignedTarget, distance);
                }
            }
            // Sent on every powered scan with the tracked missile, so clients still get updates
            // while the turret is disabled or cooling down.
            be.pushUpdateToTrackingPlayers(server, pos, powered, trackingTarget);
        } else {
            // Without a radar or with an empty store, the lock is dropped and clients get powered
            // false and no target.
            be.lockedTargetId = null;
            be.pushUpdateToTrackingPlayers(server, pos, powered, null);
        }
    }

    private void tryFireAt(ServerLevel server, MissileEntity target, double distance) {
        // The hit is decided here from a uniform float in [0, 1). A chance of 0.3 hits when the
        // draw is below 0.3; a chance of 0 never hits, and 1 or more always hits.
        float chance = computeInterceptChance(target, distance);
        boolean willHit = random.nextFloat() < chance;

        // The target is marked before the launch whether or not the roll hit.
        target.setInterceptClaimed(true);

        // Costs are paid after the roll: one launch's energy, one ammo item, the full cooldown and
        // the reload-sound wait are all set together.
        energyStorage.extractEnergy(ENERGY_PER_ATTEMPT, false);
        ammoHandler.extractItem(0, 1, false);
        fireCooldown = FIRE_COOLDOWN_TICKS;
        reloadSoundDelay = RELOAD_SOUND_DELAY_TICKS;

        Vec3 spawnPos = cannonWorldPos();
        SoundEvent fired = ModSounds.SAM_FIRED_2.get();
        server.m_6263_(null, spawnPos.f_82479_, spawnPos.f_82480_, spawnPos.f_82481_, fired, SoundSource.NEUTRAL, 4.0F, 1.0F);

        SamMissileEntity bullet = new SamMissileEntity(server, spawnPos.f_82479_, spawnPos.f_82480_, spawnPos.f_82481_);
        // The outcome rolled above is handed to the interceptor along with the target.
        bullet.configureAndLaunch(target, willHit);
        server.m_7967_(bullet);

        triggerFireAnimation();
    }

    private float computeInterceptChance(MissileEntity missile, double distance) {
        return missile.getPropulsion().getBaseInterceptChance();
    }

    /**
     * Each offset is the target position minus cannonWorldPos as a float, or zero when there is no
     * target; a missile at cannon plus (30, 40, 0) sends 30, 40, 0. The packet goes to every
     * player in the list from m_11314_, one send per player.
     */
    private void pushUpdateToTrackingPlayers(ServerLevel server, BlockPos pos, boolean powered, @Nullable MissileEntity target) {
        boolean hasLockedTarget = target != null;
        Vec3 cannon = cannonWorldPos();
        float tdx = hasLockedTarget ? (float) (target.m_20185_() - cannon.f_82479_) : 0f;
        float tdy = hasLockedTarget ? (float) (target.m_20186_() - cannon.f_82480_) : 0f;
        float tdz = hasLockedTarget ? (float) (target.m_20189_() - cannon.f_82481_) : 0f;
        SamSyncPacket packet =
                new SamSyncPacket(pos, powered, hasLockedTarget, tdx, tdy, tdz);
        List<ServerPlayer> players = server.m_7654_().m_6846_().m_11314_();
        for (ServerPlayer player : players) {
            NetworkHandler.CHANNEL.send(
                    PacketDistributor.PLAYER.with(() -> player),
                    packet);
        }
    }

    /**
     * Offsets are stored only when a target is present, so the client keeps the last known
     * direction; they are not read while clientHasTarget is false.
     */
    public void applySyncData(boolean powered, boolean hasLockedTarget, float tdx, float tdy, float tdz) {
        this.clientPowered = powered;
        this.clientHasTarget = hasLockedTarget;
        if (hasLockedTarget) {
            this.clientTargetDx = tdx;
            this.clientTargetDy = tdy;
            this.clientTargetDz = tdz;
        }
    }

    /**
     * Holds the last synced powered flag, which is false until the first packet arrives.
     */
    public boolean isClientActive() {
        return clientPowered;
    }

    private boolean clientPowered = false;
    private boolean clientHasTarget = false;
    private float clientTargetDx = 0f;
    private float clientTargetDy = 0f;
    private float clientTargetDz = 0f;

    /**
     * Angles courants appliques au modele en rendu client. Integres au fil du
     * temps avec une vitesse max constante pour eviter les sauts.
     */
    private transient float clientYawRadians = 0.0f;
    /**
     * These are the current integrated angles, not targets; each call to the method below moves
     * them by at most the turn speed times the elapsed time.
     */
    private transient float clientPitchRadians = 0.0f;
    /** Position angulaire courante pendant le balayage (sans cible). */
    private transient float clientSearchYawRadians = 0.0f;
    /**
     * Zero marks the first call, which yields a dt of 0 so the model does not jump at first.
     */
    private transient long clientLastNanoTime = 0L;

    /**
     * Met a jour les angles cote client et renvoie {yaw, pitch} en radians.
     */
    public float[] updateAndGetClientTrackingYawPitch() {
        // Time is measured between calls rather than in game ticks. With the 0.25 clamp, one call
        // moves tracking by at most 140 * 0.25 = 35 degrees.
        long now = System.nanoTime();
        float dt = clientLastNanoTime == 0L ? 0.0f : (now - clientLastNanoTime) / 1_000_000_000f;
        clientLastNanoTime = now;
        // Borne le dt (reprise de monde, perte de focus, lag spike) pour eviter un saut.
        dt = Mth.m_14036_(dt, 0.0f, 0.25f);

        if (clientHasTarget) {
            // Yaw comes from the horizontal offset plus a half-turn model offset. Pitch is the
            // negated elevation, so a target above the cannon gives a negative pitch: dy 10 over a
            // horizontal 10 gives about -0.785 radians. The 1e-4 floor keeps the horizontal term
            // positive.
            float targetYaw = (float) Mth.m_14136_(clientTargetDx, clientTargetDz) + MODEL_YAW_OFFSET_RADIANS;
            double horizDist = Math.sqrt(clientTargetDx * clientTargetDx + clientTargetDz * clientTargetDz);
            float targetPitch = (float) -Math.atan2(clientTargetDy, Math.max(horizDist, 1.0e-4));

            // Avance vers la cible a vitesse max constante.
            clientYawRadians = stepToward(clientYawRadians, targetYaw, TRACKING_TURN_SPEED_DEG_PER_SEC, dt);
            clientPitchRadians = stepToward(clientPitchRadians, targetPitch, TRACKING_TURN_SPEED_DEG_PER_SEC, dt);

            // Copying the yaw lets the sweep resume from where tracking left off once the target
            // is lost, instead of snapping back.
            clientSearchYawRadians = clientYawRadians;
        } else {
            // Balayage continu sans cible.
            clientSearchYawRadians += (float) Math.toRadians(SEARCH_TURN_SPEED_DEG_PER_SEC) * dt;
            clientYawRadians = clientSearchYawRadians;
            // Pitch revient vers l'horizontale.
            clientPitchRadians = stepToward(clientPitchRadians, 0.0f, TRACKING_TURN_SPEED_DEG_PER_SEC, dt);
        }

        // A new array on each call, holding yaw then pitch.
        return new float[]{clientYawRadians, clientPitchRadians};
    }

    /**
     * Deplace {@code current} vers {@code target} par pas de
     * {@code maxDegPerSec * dt}, sans jamais depasser la cible. Le chemin se
     * fait via le delta normalise (-180..180) pour suivre l'arc le plus court.
     */
    private static float stepToward(float current, float target, float maxDegPerSec, float dt) {
        // At a dt of 0.05 and 140 degrees per second, maxStep is 7. Going from 0 toward 350
        // degrees, the wrapped delta is -10 and is clamped to -7, so the result is -7 degrees
        // expressed in radians. When the delta is within the step, the target is reached.
        float maxStepDeg = maxDegPerSec * dt;
        float delta = Mth.m_14177_((float) Math.toDegrees(target - current));
        float clampedDeg = Mth.m_14036_(delta, -maxStepDeg, maxStepDeg);
        return current + (float) Math.toRadians(clampedDeg);
    }

    @Override
    public CompoundTag m_5995_() {
        // Only CommKey is added to the base tag, and handleUpdateTag reads only that key back.
        CompoundTag tag = super.m_5995_();
        tag.m_128359_("CommKey", commKey);
        return tag;
    }

    @Override
    public void handleUpdateTag(CompoundTag tag) {
        super.handleUpdateTag(tag);
        // Overwrites commKey without touching the registries; those are updated only where the
        // level is a ServerLevel.
        this.commKey = tag.m_128461_("CommKey");
    }

    @Nonnull
    @Override
    public Packet<ClientGamePacketListener> m_58483_() {
        // onDataPacket passes this packet's tag to handleUpdateTag, so both client update paths
        // share one reader.
        return ClientboundBlockEntityDataPacket.m_195640_(this);
    }

    @Override
    public void onDataPacket(Connection net, ClientboundBlockEntityDataPacket pkt) {
        handleUpdateTag(pkt.m_131708_());
    }

    @Override
    @Nonnull
    public <T> LazyOptional<T> getCapability(@Nonnull Capability<T> cap, @Nullable Direction side) {
        // The same handler instance is returned for every side, including null; the side argument
        // reaches only the superclass fallback.
        if (cap == ForgeCapabilities.ENERGY) {
            return energyOptional.cast();
        }
        if (cap == ForgeCapabilities.ITEM_HANDLER) {
            return ammoOptional.cast();
        }
        return super.getCapability(cap, side);
    }

    @Override
    public void invalidateCaps() {
        // Both optionals are invalidated, so holders of the energy or ammo capability see them as
        // no longer present.
        super.invalidateCaps();
        energyOptional.invalidate();
        ammoOptional.invalidate();
    }

    @Override
    protected void m_183515_(CompoundTag tag) {
        super.m_183515_(tag);
        // Saves energy, tier, ammo, the lock when present, the key and the enabled flag; the
        // client angle fields are not saved.
        tag.m_128405_("Energy", energyStorage.getEnergyStored());
        tag.m_128405_("SamTier", samTierIndex);
        tag.m_128365_("Ammo", ammoHandler.serializeNBT());
        // The lock is written only when set, and m_142466_ reads it back only when present.
        if (lockedTargetId != null) {
            tag.m_128362_("LockedTarget", lockedTargetId);
        }
        tag.m_128359_("CommKey", commKey);
        tag.m_128379_("Enabled", enabled);
    }

    @Override
    public void m_142466_(CompoundTag tag) {
        super.m_142466_(tag);
        // receiveEnergy is capped at the transfer rate, so the saved amount is fed in steps
        int energy = tag.m_128451_("Energy");
        // received starts at 1 only so the loop is entered. A saved 1000 arrives as 400, 400 and
        // 200, and the loop also stops if a call returns 0 because the store is full.
        for (int received = 1; energy > 0 && received > 0; energy -= received) {
            received = energyStorage.receiveEnergy(energy, false);
        }
        samTierIndex = tag.m_128451_("SamTier");
        if (tag.m_128441_("Ammo")) {
            ammoHandler.deserializeNBT(tag.m_128469_("Ammo"));
        }
        // When the tag has no lock, lockedTargetId keeps its current value rather than being
        // reset.
        if (tag.m_128403_("LockedTarget")) {
            lockedTargetId = tag.m_128342_("LockedTarget");
        }
        this.commKey = tag.m_128461_("CommKey");
        // Compat NBT : monde cree avant l'introduction du flag -> active par defaut.
        this.enabled = !tag.m_128441_("Enabled") || tag.m_128471_("Enabled");
    }

    /**
     * Returns the live storage, so energy moved through it obeys the same per-call limits and the
     * receive hook above.
     */
    public EnergyStorage getEnergyStorage() {
        return energyStorage;
    }

    @Override
    public Component m_5446_() {
        return Component.m_237115_("block.missilemod.sam_turret");
    }

    @Nullable
    @Override
    public AbstractContainerMenu m_7208_(int containerId, Inventory playerInventory, Player player) {
        // A new menu is built on each opening, sharing this entity and the live data object, so
        // the menu's reads and slot-0 writes act on the turret's fields directly.
        return new SamTurretMenu(containerId, playerInventory, this, data);
    }
}
