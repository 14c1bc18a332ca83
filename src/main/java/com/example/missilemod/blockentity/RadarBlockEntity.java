/*
 * A radar block that, on the server, spends a fixed amount of energy every SCAN_INTERVAL_TICKS
 * ticks to scan a box around itself for missiles and SAM missiles. It keeps tickets on the chunks
 * around each detected missile and assigns the missiles to nearby SAM turrets, which look up their
 * target by block position. Each scan's power flag and nearest-target offset reach clients through
 * a sync packet and the update tag. On the client these drive a looping sonar sound, a GeckoLib
 * animation and a dish yaw that turns toward the target at a capped rate. A ContainerData view
 * packs alarm, energy and up to eight of each missile kind into integer slots for the menu, and
 * the comm key is registered in the device and radio registries on load and on change.
 */
package com.example.missilemod.blockentity;

import com.example.missilemod.MissileMod;
import com.example.missilemod.client.sound.LoopingSoundInstance;
import com.example.missilemod.entity.MissileEntity;
import com.example.missilemod.entity.SamMissileEntity;
import com.example.missilemod.init.ModBlockEntities;
import com.example.missilemod.init.ModSounds;
import com.example.missilemod.menu.RadarMenu;
import com.example.missilemod.network.NetworkHandler;
import com.example.missilemod.network.packet.RadarSyncPacket;
import com.example.missilemod.util.DeviceLinkRegistry;
import com.example.missilemod.util.ForcedChunkLoader;
import com.example.missilemod.util.RadioSignalRegistry;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import javax.annotation.Nonnull;
import javax.annotation.Nullable;

import net.minecraft.client.Minecraft;
import net.minecraft.client.resources.sounds.SoundInstance;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.chat.Component;
import net.minecraft.network.protocol.Packet;
import net.minecraft.network.protocol.game.ClientGamePacketListener;
import net.minecraft.network.protocol.game.ClientboundBlockEntityDataPacket;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.server.level.TicketType;
import net.minecraft.util.Mth;
import net.minecraft.world.MenuProvider;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.inventory.AbstractContainerMenu;
import net.minecraft.world.inventory.ContainerData;
import net.minecraft.world.level.ChunkPos;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.chunk.LevelChunk;
import net.minecraft.world.phys.AABB;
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
import software.bernie.geckolib.util.GeckoLibUtil;

public class RadarBlockEntity extends BlockEntity implements MenuProvider, GeoBlockEntity {

    /**
     * serverTick counts up to this and returns early until it is reached, so the scan, energy
     * drain and client push run once every 20 ticks.
     */
    public static final int SCAN_INTERVAL_TICKS = 20;
    /**
     * Half-width of the scan box, applied in every direction including vertically, so detection
     * covers a cube rather than a sphere.
     */
    public static final double SCAN_RADIUS = 1000.0;
    public static final int ENERGY_CAPACITY = 20000;
    /**
     * Drained once per scan and also used as the threshold for "powered" in serverTick, the sync
     * packet and the update tag; a full 20000 buffer lasts 400 scans, or 8000 ticks with no input.
     */
    public static final int ENERGY_PER_SCAN = 50;
    /**
     * Used as both the receive and the extract cap of the storage.
     */
    public static final int ENERGY_TRANSFER_RATE = 200;

    private static final float TRACKING_TURN_SPEED_DEG_PER_SEC = 90.0f;
    /**
     * Added to the computed target angle so the model's front faces the target; the value is a
     * quarter turn backwards.
     */
    private static final float MODEL_YAW_OFFSET_RADIANS = -(float) Math.PI / 2.0f;

    /**
     * Indexed by tier ordinal + 1 and gives the total number of turrets a missile of that tier
     * should receive; the last entry also serves any higher tier.
     */
    private static final int[] TURRETS_PER_TIER = {0, 1, 2, 3, 4};

    private static final float SONAR_VOLUME = 0.6f;

    // Manual ForceLoad des chunks contenant les missiles detectes par ce radar.
    // Radius=2 -> grille 5x5 de chunks centree sur le chunk du missile.
    // timeout=60 ticks : le ticket expire seul si le missile n'est plus detecte.
    private static final TicketType<ChunkPos> RADAR_TRACKED_ENTITY_TICKET = TicketType.m_9465_(
            "missilemod_radar_tracked_entity",
            Comparator.comparingLong(ChunkPos::m_45588_),
            60
    );
    private static final int RADAR_TRACKED_ENTITY_TICKET_RADIUS = 2;

    /**
     * Adds only a setter used when loading NBT; it clamps to 0..capacity, so a saved value of
     * 25000 comes back as 20000.
     */
    private static class ModEnergyStorage extends EnergyStorage {
        public ModEnergyStorage(int capacity, int maxReceive, int maxExtract) {
            super(capacity, maxReceive, maxExtract);
        }
        public void setEnergyStored(int energy) {
            this.energy = Mth.m_14045_(energy, 0, capacity);
        }
    }

    private final ModEnergyStorage energyStorage = new ModEnergyStorage(ENERGY_CAPACITY, ENERGY_TRANSFER_RATE, ENERGY_TRANSFER_RATE);
    /**
     * Handed out by getCapability for the energy capability and invalidated in invalidateCaps.
     */
    private final LazyOptional<IEnergyStorage> energyOptional = LazyOptional.of(() -> energyStorage);
    private final AnimatableInstanceCache geoCache = GeckoLibUtil.createInstanceCache(this);

    /**
     * Replaced as a whole by each scan and emptied when unpowered; entities in it can be removed
     * between scans, which is why every reader skips removed entries.
     */
    private List<MissileEntity> detectedMissiles = Collections.emptyList();
    private List<SamMissileEntity> detectedSamMissiles = Collections.emptyList();
    /**
     * True only when the last powered scan found at least one regular missile; SAM missiles never
     * set it.
     */
    private boolean alarm = false;
    private int tickCounter = 0;
    /**
     * Alarm value for which the neighbour update was last issued, so the update fires only on a
     * change.
     */
    private boolean previousAlarmSent = false;
    /**
     * Turret block position to target UUID, rebuilt from empty on every powered scan and cleared
     * when unpowered.
     */
    private final Map<BlockPos, UUID> turretAssignments = new HashMap<>();
    /**
     * Rotating start index so a different missile gets first choice of turret on each scan.
     */
    private int rotationOffset = 0;

    /**
     * Client-side copies filled from the update tag or the sync packet; they are never saved.
     */
    private boolean clientPowered = false;
    private boolean clientHasTarget = false;
    private float clientTargetDx = 0f;
    private float clientTargetDz = 0f;
    /**
     * Accumulated dish angle and the time of the previous yaw update; a time of 0 marks the first
     * call.
     */
    public transient float clientDishYawRadians = 0.0f;
    public transient long clientLastNanoTime = 0L;

    /**
     * Never null, because setCommKey turns null into empty; empty means the radar is not
     * registered in the device link registry.
     */
    private String commKey = "";

    private LoopingSoundInstance activeSonarSound;

    /**
     * Read-only view computed anew on every get: slot 0 is alarm, 1 the missile count, 2-3 the
     * nearest missile's offsets, 4-5 energy and capacity, 6 its tier + 1, then triples for
     * missiles and SAMs. Offsets are shifted by RADAR_RANGE, so a missile 30 blocks west reads
     * RADAR_RANGE - 30 and "no missile" reads exactly RADAR_RANGE.
     */
    private final ContainerData data = new ContainerData() {
        @Override
        public int m_6413_(int index) {
            return switch (index) {
                case 0 -> alarm ? 1 : 0;
                case 1 -> detectedMissiles.size();
                case 2 -> {
                    MissileEntity m = getNearestMissile();
                    // The int cast truncates toward zero, so an offset of -3.7 becomes -3 before
                    // the shift.
                    yield m == null ? RadarMenu.RADAR_RANGE : (int) (m.m_20185_() - f_58858_.m_123341_()) + RadarMenu.RADAR_RANGE;
                }
                case 3 -> {
                    MissileEntity m = getNearestMissile();
                    yield m == null ? RadarMenu.RADAR_RANGE : (int) (m.m_20189_() - f_58858_.m_123343_()) + RadarMenu.RADAR_RANGE;
                }
                case 4 -> energyStorage.getEnergyStored();
                case 5 -> energyStorage.getMaxEnergyStored();
                case 6 -> {
                    MissileEntity m = getNearestMissile();
                    // 0 means no missile; otherwise it is the tier ordinal + 1, matching slot 0 of
                    // each missile triple.
                    yield m == null ? 0 : m.getTier().ordinal() + 1;
                }
                // Indices >= 31 (=7+24) : 8 missiles SAM (groupes de 3 : type, dx, dz)
                default -> {
                    // The SAM range is tested first because the default branch also receives every
                    // passive index.
                    if (index >= RadarMenu.SAM_BASE_INDEX) {
                        int relSam = index - RadarMenu.SAM_BASE_INDEX;
                        int samSlotType = relSam % 3;
                        // Example: relSam 4 gives si 1 and slot type 1, which is the x offset of
                        // the second-nearest SAM.
                        int si = relSam / 3;
                        if (si < 0 || si >= RadarMenu.MAX_TRACKED_SAM) yield 0;
                        // The list is re-sorted on every read, so each index reflects current
                        // positions at the moment it is read.
                        List<SamMissileEntity> sortedSam = getSamMissilesSortedByDistance();
                        if (si >= sortedSam.size()) yield 0;
                        SamMissileEntity sm = sortedSam.get(si);
                        yield switch (samSlotType) {
                            case 0 -> 1; // SAM = tier fixe (1 = SAM)
                            case 1 -> (int) (sm.m_20185_() - f_58858_.m_123341_()) + RadarMenu.RADAR_RANGE;
                            case 2 -> (int) (sm.m_20189_() - f_58858_.m_123343_()) + RadarMenu.RADAR_RANGE;
                            default -> 0;
                        };
                    }
                    // Indices 7..30 : 8 missiles passifs (groupes de 3 : tier, dx, dz)
                    int rel = index - 7;
                    // Example: index 13 gives rel 6, so i is 2 and the slot type is 0, which is
                    // the tier of the third-nearest missile.
                    int slotType = rel % 3;
                    int i = rel / 3;
                    // The i < 0 check also rejects negative indices, which land in this default
                    // branch.
                    if (i < 0 || i >= RadarMenu.MAX_TRACKED) yield 0;

                    List<MissileEntity> sorted = getMissilesSortedByDistance();
                    if (i >= sorted.size()) yield 0;

                    MissileEntity m = sorted.get(i);
                    yield switch (slotType) {
                        case 0 -> m.getTier().ordinal() + 1;
                        case 1 -> (int) (m.m_20185_() - f_58858_.m_123341_()) + RadarMenu.RADAR_RANGE;
                        case 2 -> (int) (m.m_20189_() - f_58858_.m_123343_()) + RadarMenu.RADAR_RANGE;
                        default -> 0;
                    };
                }
            };
        }
        // Writes are ignored because every value is derived from the radar's own state.
        @Override public void m_8050_(int index, int value) { }
        @Override public int m_6499_() { return 55; }  // 7 + 8*3 (passifs) + 8*3 (SAM) = 55
    };

    /**
     * Copies the detected list, drops removed entities and sorts by squared distance from the
     * block centre, nearest first; when nothing was detected it returns the shared empty list
     * without copying.
     */
    private List<MissileEntity> getMissilesSortedByDistance() {
        if (detectedMissiles.isEmpty()) return Collections.emptyList();
        List<MissileEntity> sorted = new ArrayList<>(detectedMissiles);
        sorted.removeIf(Entity::m_213877_);
        double cx = f_58858_.m_123341_() + 0.5;
        double cy = f_58858_.m_123342_() + 0.5;
        double cz = f_58858_.m_123343_() + 0.5;
        sorted.sort(Comparator.comparingDouble(m -> m.m_20182_().m_82531_(cx, cy, cz)));
        return sorted;
    }

    /**
     * Same procedure as getMissilesSortedByDistance, applied to the SAM list.
     */
    private List<SamMissileEntity> getSamMissilesSortedByDistance() {
        if (detectedSamMissiles.isEmpty()) return Collections.emptyList();
        List<SamMissileEntity> sorted = new ArrayList<>(detectedSamMissiles);
        sorted.removeIf(Entity::m_213877_);
        double cx = f_58858_.m_123341_() + 0.5;
        double cy = f_58858_.m_123342_() + 0.5;
        double cz = f_58858_.m_123343_() + 0.5;
        sorted.sort(Comparator.comparingDouble(m -> m.m_20182_().m_82531_(cx, cy, cz)));
        return sorted;
    }

    public RadarBlockEntity(BlockPos pos, BlockState state) {
        super(ModBlockEntities.RADAR.get(), pos, state);
    }

    public String getCommKey() { return commKey; }

    /**
     * Trims the key, treats null as empty and returns if nothing changed. On the server it moves
     * the device link registration from the old key to the new one, skipping either step when that
     * key is empty, and always re-registers the radio emitter. It then marks the block dirty and
     * issues a block update so clients get the key through the update tag.
     */
    public void setCommKey(String newKey) {
        if (newKey == null) newKey = "";
        newKey = newKey.trim();
        if (newKey.equals(this.commKey)) return;

        // This must run before commKey is overwritten, because unregistering needs the old key.
        if (this.f_58857_ instanceof ServerLevel serverLevel && !commKey.isEmpty()) {
            DeviceLinkRegistry.unregister(serverLevel, DeviceLinkRegistry.DeviceType.RADAR, commKey, this.f_58858_);
        }
        this.commKey = newKey;
        if (this.f_58857_ instanceof ServerLevel serverLevel && !commKey.isEmpty()) {
            DeviceLinkRegistry.register(serverLevel, DeviceLinkRegistry.DeviceType.RADAR, commKey, this.f_58858_);
        }
        // The radio emitter is registered even when the key is empty, unlike the device link
        // entry.
        if (this.f_58857_ instanceof ServerLevel serverLevel) {
            RadioSignalRegistry.register(serverLevel, RadioSignalRegistry.EmitterType.RADAR, this.f_58858_, this.commKey);
        }
        m_6596_();
        if (this.f_58857_ instanceof ServerLevel serverLevel) {
            serverLevel.m_7260_(this.m_58899_(), this.m_58900_(), this.m_58900_(), 3);
        }
    }

    @Override
    public void onLoad() {
        super.onLoad();
        if (this.f_58857_ instanceof ServerLevel serverLevel) {
            ForcedChunkLoader.force(serverLevel, this.f_58858_);
            if (!commKey.isEmpty()) {
                DeviceLinkRegistry.register(serverLevel, DeviceLinkRegistry.DeviceType.RADAR, commKey, this.f_58858_);
            }
            RadioSignalRegistry.register(serverLevel, RadioSignalRegistry.EmitterType.RADAR, this.f_58858_, this.commKey);
        }
    }

    @Override
    public void m_7651_() {
        super.m_7651_();
        // skip unregister/release lors de l'arret du serveur
        if (MissileMod.SERVER_STOPPING) return;
        if (this.f_58857_ instanceof ServerLevel serverLevel) {
            ForcedChunkLoader.release(serverLevel, this.f_58858_);
            if (!commKey.isEmpty()) {
                DeviceLinkRegistry.unregister(serverLevel, DeviceLinkRegistry.DeviceType.RADAR, commKey, this.f_58858_);
            }
            RadioSignalRegistry.unregister(serverLevel, RadioSignalRegistry.EmitterType.RADAR, this.f_58858_);
        }
        if (this.f_58857_ != null && this.f_58857_.f_46443_ && activeSonarSound != null) {
            activeSonarSound.stopNow();
            activeSonarSound = null;
        }
    }

    /**
     * Order per scan: count ticks, check power, then either clear all results or pay energy, scan,
     * set the alarm, ticket chunks and assign turrets. After that it notifies on an alarm change
     * and pushes the state to clients.
     */
    public static void serverTick(Level level, BlockPos pos, BlockState state, RadarBlockEntity be) {
        be.tickCounter++;
        if (be.tickCounter < SCAN_INTERVAL_TICKS) return;
        be.tickCounter = 0;

        boolean powered = be.energyStorage.getEnergyStored() >= ENERGY_PER_SCAN;

        // Unpowered clears the assignments as well, so linked turrets get null from
        // getAssignedTarget until power returns.
        if (!powered) {
            be.detectedMissiles = Collections.emptyList();
            be.detectedSamMissiles = Collections.emptyList();
            be.alarm = false;
            be.turretAssignments.clear();
        } else {
            // Energy is taken before scanning and is never simulated, so each powered scan costs
            // exactly ENERGY_PER_SCAN.
            be.energyStorage.extractEnergy(ENERGY_PER_SCAN, false);
            be.detectedMissiles = scanForMissiles(level, pos, SCAN_RADIUS);
            be.detectedSamMissiles = scanForSamMissiles(level, pos, SCAN_RADIUS);
            be.alarm = !be.detectedMissiles.isEmpty();
            if (level instanceof ServerLevel serverLevel) {
                be.forceDetectedEntityChunks(serverLevel);
            }
            if (level instanceof ServerLevel serverLevel) {
                be.allocateTargets(serverLevel);
            }
        }

        if (be.alarm != be.previousAlarmSent) {
            be.previousAlarmSent = be.alarm;
            level.m_46672_(pos, state.m_60734_());
        }

        // The push runs on unpowered scans too, which is how clients learn that power was lost and
        // stop the sonar.
        if (level instanceof ServerLevel serverLevel) {
            be.pushUpdateToTrackingPlayers(serverLevel, pos);
        }
    }

    /**
     * Starts a new looping sonar when powered and either none is playing or the previous instance
     * reports it stopped; it stops and drops the instance when power is lost.
     */
    public static void clientTick(Level level, BlockPos pos, BlockState state, RadarBlockEntity be) {
        if (be.clientPowered) {
            if (be.activeSonarSound == null || be.activeSonarSound.m_7801_()) {
                be.activeSonarSound = new LoopingSoundInstance(
                        ModSounds.SONAR_LOOP.get(), pos, SONAR_VOLUME,
                        SoundInstance.Attenuation.LINEAR
                );
                Minecraft.m_91087_().m_91106_().m_120367_(be.activeSonarSound);
            }
        } else {
            if (be.activeSonarSound != null) {
                be.activeSonarSound.stopNow();
                be.activeSonarSound = null;
            }
        }
    }

    /**
     * Re-adds a ticket around each live missile's chunk on every scan, so the ticket's timeout
     * keeps running only while the missile is still detected; the ticket key is the chunk position
     * itself.
     */
    private void forceDetectedEntityChunks(ServerLevel serverLevel) {
        for (MissileEntity m : detectedMissiles) {
            if (m.m_213877_()) continue;
            ChunkPos cp = new ChunkPos(m.m_20183_());
            serverLevel.m_7726_().m_8387_(RADAR_TRACKED_ENTITY_TICKET, cp, RADAR_TRACKED_ENTITY_TICKET_RADIUS, cp);
        }
        for (SamMissileEntity s : detectedSamMissiles) {
            if (s.m_213877_()) continue;
            ChunkPos cp = new ChunkPos(s.m_20183_());
            serverLevel.m_7726_().m_8387_(RADAR_TRACKED_ENTITY_TICKET, cp, RADAR_TRACKED_ENTITY_TICKET_RADIUS, cp);
        }
    }

    /**
     * Two passes over live missiles. First, starting at the rotating offset, each missile in turn
     * takes the nearest free in-range turret. Then, highest tier first, each missile takes extra
     * turrets as TURRETS_PER_TIER allows. Example: missiles A, B, C with offset 1 are served in
     * the order B, C, A.
     */
    private void allocateTargets(ServerLevel serverLevel) {
        turretAssignments.clear();
        if (detectedMissiles.isEmpty()) return;

        List<SamTurretBlockEntity> turrets = findLinkedTurrets(serverLevel);
        // Turrets that are removed or report they cannot engage are dropped before any assignment.
        turrets.removeIf(t -> t.m_58901_() || !t.canEngage());
        if (turrets.isEmpty()) return;

        List<MissileEntity> missiles = new ArrayList<>(detectedMissiles);
        missiles.removeIf(Entity::m_213877_);
        if (missiles.isEmpty()) return;

        List<SamTurretBlockEntity> available = new ArrayList<>(turrets);

        // The offset is advanced before use and reduced modulo the current count, so it stays in
        // range even when fewer missiles remain than on the last scan.
        rotationOffset = (rotationOffset + 1) % missiles.size();
        for (int i = 0; i < missiles.size() && !available.isEmpty(); i++) {
            MissileEntity missile = missiles.get((i + rotationOffset) % missiles.size());
            SamTurretBlockEntity turret = pickNearestInRange(available, missile);
            if (turret != null) {
                available.remove(turret);
                turretAssignments.put(turret.m_58899_(), missile.m_20148_());
            }
        }

        // List.sort is stable, so missiles of equal tier keep their rotated-pass order.
        missiles.sort(Comparator.<MissileEntity>comparingInt(m -> m.getTier().ordinal()).reversed());
        for (MissileEntity missile : missiles) {
            if (available.isEmpty()) break;
            // Example: tier ordinal 1 gives index 2, a total of 2 turrets and 1 extra; ordinal 0
            // gives 1 turret and no extra; any ordinal of 3 or more uses index 4.
            int tierIndex = Math.min(missile.getTier().ordinal() + 1, TURRETS_PER_TIER.length - 1);
            // One is subtracted for the turret the first pass may already have given this missile.
            int extraSlots = Math.max(0, TURRETS_PER_TIER[tierIndex] - 1);
            for (int i = 0; i < extraSlots && !available.isEmpty(); i++) {
                SamTurretBlockEntity turret = pickNearestInRange(available, missile);
                if (turret == null) break;
                available.remove(turret);
                turretAssignments.put(turret.m_58899_(), missile.m_20148_());
            }
        }
    }

    @Nullable
    private SamTurretBlockEntity pickNearestInRange(List<SamTurretBlockEntity> candidates, MissileEntity missile) {
        SamTurretBlockEntity best = null;
        double bestDistSq = SamTurretBlockEntity.ENGAGEMENT_RADIUS * SamTurretBlockEntity.ENGAGEMENT_RADIUS;
        for (SamTurretBlockEntity t : candidates) {
            double d = t.m_58899_().m_123331_(missile.m_20183_());
            if (d <= bestDistSq) {
                bestDistSq = d;
                best = t;
            }
        }
        return best;
    }

    /**
     * Walks a square of chunks covering RADAR_LINK_RADIUS around the radar and keeps the turrets
     * within that radius by squared distance. Example: a radius of 100 gives ceil(100/16) = 7,
     * which is a 15x15 chunk square. Chunks that fail the presence check are skipped.
     */
    private List<SamTurretBlockEntity> findLinkedTurrets(ServerLevel serverLevel) {
        List<SamTurretBlockEntity> result = new ArrayList<>();
        double radiusSq = SamTurretBlockEntity.RADAR_LINK_RADIUS * SamTurretBlockEntity.RADAR_LINK_RADIUS;
        int centerChunkX = f_58858_.m_123341_() >> 4;
        // The arithmetic shift floors, so negative block coordinates map to the correct chunk (-1
        // becomes chunk -1).
        int centerChunkZ = f_58858_.m_123343_() >> 4;
        int chunkRadius = (int) Math.ceil(SamTurretBlockEntity.RADAR_LINK_RADIUS / 16.0);
        for (int cx = centerChunkX - chunkRadius; cx <= centerChunkX + chunkRadius; cx++) {
            for (int cz = centerChunkZ - chunkRadius; cz <= centerChunkZ + chunkRadius; cz++) {
                if (!serverLevel.m_7232_(cx, cz)) continue;
                LevelChunk chunk = serverLevel.m_6325_(cx, cz);
                for (BlockEntity be : chunk.m_62954_().values()) {
                    if (be instanceof SamTurretBlockEntity turret
                            && turret.m_58899_().m_123331_(f_58858_) <= radiusSq) {
                        result.add(turret);
                    }
                }
            }
        }
        return result;
    }

    @Nullable
    public UUID getAssignedTarget(BlockPos turretPos) {
        return turretAssignments.get(turretPos);
    }

    /**
     * Builds one RadarSyncPacket from the current state and sends it separately to every player in
     * the server's player list.
     */
    private void pushUpdateToTrackingPlayers(ServerLevel serverLevel, BlockPos pos) {
        MissileEntity nearest = getNearestMissile();
        // Evaluated after this scan's extraction, so the flag reflects the energy left for the
        // next scan.
        boolean powered = energyStorage.getEnergyStored() >= ENERGY_PER_SCAN;
        boolean hasTarget = nearest != null;

        // Raw float offsets, without the RADAR_RANGE shift that the menu slots use.
        float dx = hasTarget ? (float) (nearest.m_20185_() - f_58858_.m_123341_()) : 0f;
        float dz = hasTarget ? (float) (nearest.m_20189_() - f_58858_.m_123343_()) : 0f;

        RadarSyncPacket packet = new RadarSyncPacket(pos, powered, hasTarget, dx, dz);

        List<ServerPlayer> players = serverLevel.m_7654_().m_6846_().m_11314_();
        for (ServerPlayer player : players) {
            NetworkHandler.CHANNEL.send(PacketDistributor.PLAYER.with(() -> player), packet);
        }
    }

    /**
     * Static and filtered against removed entities at query time; the box is the block's unit box
     * grown by the radius.
     */
    public static List<MissileEntity> scanForMissiles(Level level, BlockPos center, double radius) {
        AABB box = new AABB(center).m_82400_(radius);
        // Ignore les entites deja supprimees (m_213877_ == isRemoved).
        return level.m_6443_(MissileEntity.class, box, e -> !e.m_213877_());
    }

    public static List<SamMissileEntity> scanForSamMissiles(Level level, BlockPos center, double radius) {
        AABB box = new AABB(center).m_82400_(radius);
        return level.m_6443_(SamMissileEntity.class, box, e -> !e.m_213877_());
    }

    @Nullable
    private MissileEntity getNearestMissile() {
        if (detectedMissiles.isEmpty()) return null;
        MissileEntity nearest = null;
        double best = Double.MAX_VALUE;
        for (MissileEntity m : detectedMissiles) {
            if (m.m_213877_()) continue;  // Skip les missiles supprimes
            double d = m.m_20182_().m_82531_(
                f_58858_.m_123341_() + 0.5, f_58858_.m_123342_() + 0.5, f_58858_.m_123343_() + 0.5);
            if (d < best) {
                best = d;
                nearest = m;
            }
        }
        return nearest;
    }

    public boolean isAlarm() { return alarm; }
    public List<MissileEntity> getDetectedMissiles() { return detectedMissiles; }
    public EnergyStorage getEnergyStorage() { return energyStorage; }
    public boolean isClientPowered() { return clientPowered; }
    public boolean isClientHasTarget() { return clientHasTarget; }

    /**
     * Elapsed time since the previous call is clamped to 0..0.25 s, and the first call uses 0, so
     * the dish does not move. The target angle is atan2 of dx over dz plus the model offset, and
     * the difference is wrapped to a half turn so the dish turns the short way. Example: 0.1 s
     * allows 9 degrees, so a 30-degree gap closes by 9.
     */
    public float updateAndGetClientTrackingYaw() {
        long now = System.nanoTime();
        float deltaSeconds = clientLastNanoTime == 0L
                ? 0f
                : (now - clientLastNanoTime) / 1_000_000_000.0f;
        clientLastNanoTime = now;
        deltaSeconds = Mth.m_14036_(deltaSeconds, 0f, 0.25f);

        // With no target the last received offsets are kept, so the dish stays aimed at the last
        // target.
        float targetYaw = (float) Mth.m_14136_(clientTargetDx, clientTargetDz) + MODEL_YAW_OFFSET_RADIANS;
        float maxDelta = (float) Math.toRadians(TRACKING_TURN_SPEED_DEG_PER_SEC) * deltaSeconds;

        float diff = Mth.m_14177_((float) Math.toDegrees(targetYaw - clientDishYawRadians));
        float clampedDegrees = Mth.m_14036_(diff,
                (float) -Math.toDegrees(maxDelta),
                (float) Math.toDegrees(maxDelta));
        clientDishYawRadians += (float) Math.toRadians(clampedDegrees);

        return clientDishYawRadians;
    }

    @Override
    public void registerControllers(AnimatableManager.ControllerRegistrar controllers) {
        // Blends over 5 ticks and loops the search animation only when powered without a target;
        // tracking and unpowered both use idle.
        controllers.add(new AnimationController<>(this, "radarController", 5, state -> {
            boolean shouldSearch = clientPowered && !clientHasTarget;
            if (shouldSearch) {
                return state.setAndContinue(RawAnimation.begin().thenLoop("recherche"));
            }
            return state.setAndContinue(RawAnimation.begin().thenLoop("idle"));
        }));
    }

    @Override public AnimatableInstanceCache getAnimatableInstanceCache() { return geoCache; }

    @Override
    public CompoundTag m_5995_() {
        CompoundTag tag = super.m_5995_();
        MissileEntity nearest = getNearestMissile();
        tag.m_128379_("Powered", energyStorage.getEnergyStored() >= ENERGY_PER_SCAN);
        tag.m_128379_("HasTarget", nearest != null);
        if (nearest != null) {
            tag.m_128350_("TargetDx", (float) (nearest.m_20185_() - f_58858_.m_123341_()));
            tag.m_128350_("TargetDz", (float) (nearest.m_20189_() - f_58858_.m_123343_()));
        }
        tag.m_128359_("CommKey", commKey);
        return tag;
    }

    @Override
    public void handleUpdateTag(CompoundTag tag) {
        super.handleUpdateTag(tag);
        clientPowered = tag.m_128471_("Powered");
        clientHasTarget = tag.m_128471_("HasTarget");
        if (clientHasTarget) {
            clientTargetDx = tag.m_128457_("TargetDx");
            clientTargetDz = tag.m_128457_("TargetDz");
        }
        commKey = tag.m_128461_("CommKey");
    }

    /**
     * Same rules as handleUpdateTag, but fed from the sync packet; the comm key is left untouched.
     */
    public void applySyncData(boolean powered, boolean hasTarget, float targetDx, float targetDz) {
        clientPowered = powered;
        clientHasTarget = hasTarget;
        if (hasTarget) {
            clientTargetDx = targetDx;
            clientTargetDz = targetDz;
        }
    }

    @Nonnull
    @Override
    public Packet<ClientGamePacketListener> m_58483_() { return ClientboundBlockEntityDataPacket.m_195640_(this); }

    @Nonnull
    @Override
    public <T> LazyOptional<T> getCapability(@Nonnull Capability<T> cap, @Nullable Direction side) {
        if (cap == ForgeCapabilities.ENERGY) return energyOptional.cast();
        return super.getCapability(cap, side);
    }

    @Override
    public void invalidateCaps() {
        super.invalidateCaps();
        energyOptional.invalidate();
    }

    @Override
    protected void m_183515_(CompoundTag tag) {
        super.m_183515_(tag);
        tag.m_128379_("Alarm", alarm);
        tag.m_128405_("Energy", energyStorage.getEnergyStored());
        tag.m_128359_("CommKey", commKey);
    }

    @Override
    public void m_142466_(CompoundTag tag) {
        super.m_142466_(tag);
        alarm = tag.m_128471_("Alarm");
        previousAlarmSent = alarm;
        energyStorage.setEnergyStored(tag.m_128451_("Energy"));
        commKey = tag.m_128461_("CommKey");
    }

    @Override
    public Component m_5446_() { return Component.m_237115_("block.missilemod.radar"); }

    @Nullable
    @Override
    public AbstractContainerMenu m_7208_(int windowId, Inventory inventory, Player player) {
        return new RadarMenu(windowId, inventory, this, data);
    }
}
