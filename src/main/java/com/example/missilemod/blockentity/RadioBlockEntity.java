/*
 * Runs a radio block that, while powered, periodically collects every registered emitter except
 * those sharing its own channel key, groups nearby emitters into signals, and advances each signal
 * through four stages. Every 20 ticks serverTick gathers the emitters, clusterPoints groups them,
 * and the new clusters are matched against trackedSignals so that id and progress carry over. Each
 * signal's stage, direction and distance band are then recomputed. Each cycle's list, energy and
 * key are pushed to all players, and the client copies them in through applySyncData. The same
 * client-side energy value decides whether clientTick keeps the looping sound alive.
 */
package com.example.missilemod.blockentity;

import com.example.missilemod.MissileMod;
import com.example.missilemod.client.sound.LoopingSoundInstance;
import com.example.missilemod.init.ModBlockEntities;
import com.example.missilemod.init.ModSounds;
import com.example.missilemod.menu.RadioMenu;
import com.example.missilemod.network.NetworkHandler;
import com.example.missilemod.network.packet.RadioSyncPacket;
import com.example.missilemod.util.DeviceLinkRegistry;
import com.example.missilemod.util.ForcedChunkLoader;
import com.example.missilemod.util.RadioSignalRegistry;
import com.example.missilemod.util.RadioSignalSavedData;

import java.util.ArrayList;
import java.util.List;

import javax.annotation.Nonnull;
import javax.annotation.Nullable;

import net.minecraft.client.Minecraft;
import net.minecraft.client.resources.sounds.SoundInstance;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.ListTag;
import net.minecraft.network.chat.Component;
import net.minecraft.network.protocol.Packet;
import net.minecraft.network.protocol.game.ClientGamePacketListener;
import net.minecraft.network.protocol.game.ClientboundBlockEntityDataPacket;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.util.Mth;
import net.minecraft.world.MenuProvider;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.inventory.AbstractContainerMenu;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraftforge.common.capabilities.Capability;
import net.minecraftforge.common.capabilities.ForgeCapabilities;
import net.minecraftforge.common.util.LazyOptional;
import net.minecraftforge.energy.EnergyStorage;
import net.minecraftforge.energy.IEnergyStorage;
import net.minecraftforge.network.PacketDistributor;

/**
 * Holds the shared state: energy, channel key, tracked signals and the client sound handle. It
 * also opens a RadioMenu bound to this instance.
 */
public class RadioBlockEntity extends BlockEntity implements MenuProvider {

    public static final int SCAN_INTERVAL_TICKS = 20;
    /**
     * The distance check compares a squared value against this squared, that is 1e12, so only
     * points more than a million blocks away are dropped.
     */
    public static final double SCAN_RADIUS = 1_000_000.0; // scan WORLD-WIDE (server-wide)
    public static final int ENERGY_CAPACITY = 30000;
    public static final int ENERGY_TRANSFER_RATE = 200;
    /**
     * A full buffer of 30000 pays for 1500 powered scans, one every 20 ticks, so it lasts 30000
     * ticks with no input.
     */
    public static final int ENERGY_PER_SCAN_TICK = 20;

    // Clustering: emitters within this distance merge into the same "signal".
    private static final double CLUSTER_DISTANCE = 150.0;
    // Tracked signal matching: new cluster within this distance of a tracked signal = same signal.
    private static final double MATCH_RADIUS = 150.0;
    // Time model: with few emitters, scanning takes longer; the scan time scales inversely
    // with the emitter count and is clamped between these bounds.
    private static final int MIN_TICKS_NEEDED = 2400;   // 2m — lower bound on scan time
    private static final int MAX_TICKS_NEEDED = 36000;  // 30m — hard cap regardless of emitter count
    /**
     * 36000 / 15 = 2400, exactly MIN_TICKS_NEEDED, so every cluster of 15 or more emitters needs
     * the same 2400 ticks.
     */
    private static final int EMITTERS_FOR_MIN_TIME = 15;
    public static final int ZONE_RADIUS = 100;

    // Stage thresholds as fractions of ticksNeeded.
    private static final double DETECTED_END = 0.25;
    /**
     * Progress below 0.25 is DETECTED, 0.25 to below 0.55 is DIRECTION, 0.55 to below 1.0 is
     * DIRECTION_RANGE, and reaching 1.0 is ZONE.
     */
    private static final double DIRECTION_END = 0.55;
    private static final double RANGE_END = 1.0; // zone

    /**
     * Declared in the order the stages are reached; the saved form is the constant name, read back
     * with valueOf.
     */
    public enum Stage { DETECTED, DIRECTION, DIRECTION_RANGE, ZONE }

    /**
     * Mutable record of one signal; serverTick rebuilds it each scan, and NBT save/load and the
     * sync packet carry it.
     */
    public static class TrackedSignal {
        public long id;              // signal id, kept while the signal stays matched
        public double centerX, centerY, centerZ;
        public int emitterCount;
        public int ticksNeeded;      // total progression required
        public int ticksElapsed;     // progression so far
        public Stage stage = Stage.DETECTED;
        public String direction = ""; // cardinal word
        public int distLow, distHigh; // estimated distance range
        public int stagePercent;      // 0..100 progression within current stage

        /**
         * Field-by-field copy; the direction String is shared, which is harmless because Strings
         * are immutable.
         */
        public TrackedSignal copy() {
            TrackedSignal c = new TrackedSignal();
            c.id = this.id;
            c.centerX = this.centerX;
            c.centerY = this.centerY;
            c.centerZ = this.centerZ;
            c.emitterCount = this.emitterCount;
            c.ticksNeeded = this.ticksNeeded;
            c.ticksElapsed = this.ticksElapsed;
            c.stage = this.stage;
            c.direction = this.direction;
            c.distLow = this.distLow;
            c.distHigh = this.distHigh;
            c.stagePercent = this.stagePercent;
            return c;
        }
    }

    // Volume of the radio loop, played at this block position with linear falloff.
    private static final float RADIO_VOLUME = 0.6f;

    /**
     * Adds a setter so load and client sync can overwrite the stored amount directly, bypassing
     * the receive/extract rate limits.
     */
    private static class ModEnergyStorage extends EnergyStorage {
        public ModEnergyStorage(int capacity, int maxReceive, int maxExtract) {
            super(capacity, maxReceive, maxExtract);
        }

        /**
         * The value is passed through Mth.m_14045_ with bounds 0 and capacity before it is stored.
         */
        public void setEnergyStored(int energy) {
            this.energy = Mth.m_14045_(energy, 0, this.capacity);
        }
    }

    private final ModEnergyStorage energyStorage = new ModEnergyStorage(ENERGY_CAPACITY, ENERGY_TRANSFER_RATE, ENERGY_TRANSFER_RATE);
    /**
     * Handed out by getCapability for the energy capability and invalidated in invalidateCaps.
     */
    private final LazyOptional<IEnergyStorage> energyOptional = LazyOptional.of(() -> energyStorage);
    // Communication channel key.
    private String commKey = "";

    // Scan progression state.
    private int tickCounter = 0;
    /**
     * Replaced wholesale on each powered scan, on load and on client sync; it is never edited in
     * place here.
     */
    private final List<TrackedSignal> trackedSignals = new ArrayList<>();
    // Client-side continuous loop; stopped on removal or when power runs out.
    private LoopingSoundInstance activeRadioSound;

    public RadioBlockEntity(BlockPos pos, BlockState state) {
        super(ModBlockEntities.RADIO.get(), pos, state);
    }

    public String getCommKey() {
        return commKey;
    }

    /**
     * Register this radio under a new comm key (or clear it when empty).
     */
    public void setCommKey(String newKey) {
        // A null key is treated as empty and the key is trimmed, so " abc " and "abc" are the
        // same; an unchanged key returns before any registry work.
        if (newKey == null) newKey = "";
        newKey = newKey.trim();
        if (newKey.equals(commKey)) return;
        // The old key must be unregistered before commKey is overwritten, since unregister is
        // looked up by that old value.
        if (this.f_58857_ instanceof ServerLevel serverLevel && !commKey.isEmpty()) {
            DeviceLinkRegistry.unregister(serverLevel, DeviceLinkRegistry.DeviceType.RADIO, commKey, f_58858_);
        }
        this.commKey = newKey;
        if (this.f_58857_ instanceof ServerLevel serverLevel && !commKey.isEmpty()) {
            DeviceLinkRegistry.register(serverLevel, DeviceLinkRegistry.DeviceType.RADIO, commKey, f_58858_);
        }
        this.m_6596_();
    }

    @Override
    public void onLoad() {
        super.onLoad();
        // Only on the server: keeps this position's chunk forced and re-registers a non-empty key,
        // because the key read from NBT was never registered.
        if (this.f_58857_ instanceof ServerLevel serverLevel) {
            ForcedChunkLoader.force(serverLevel, this.f_58858_);
            if (!commKey.isEmpty()) {
                DeviceLinkRegistry.register(serverLevel, DeviceLinkRegistry.DeviceType.RADIO, commKey, f_58858_);
            }
        }
    }

    @Override
    public void m_7651_() {
        super.m_7651_();
        // When MissileMod.SERVER_STOPPING is set the method returns here, skipping the chunk
        // release, the unregister and the sound stop below.
        if (MissileMod.SERVER_STOPPING) return;
        if (this.f_58857_ instanceof ServerLevel serverLevel) {
            ForcedChunkLoader.release(serverLevel, this.f_58858_);
            if (!commKey.isEmpty()) {
                DeviceLinkRegistry.unregister(serverLevel, DeviceLinkRegistry.DeviceType.RADIO, commKey, f_58858_);
            }
        }
        // Ensure the looping sound stops when chunk unloads / block is removed.
        if (this.f_58857_ != null && this.f_58857_.f_46443_ && activeRadioSound != null) {
            // Stops the client loop so it does not keep playing after the block entity is gone.
            activeRadioSound.stopNow();
            activeRadioSound = null;
        }
    }

    // --- Server tick: scans world-wide (server-wide) for radio emitters.
    public static void serverTick(Level level, BlockPos pos, BlockState state, RadioBlockEntity be) {
        // The counter is not saved, so after a reload the first scan comes up to 20 ticks later.
        be.tickCounter++;
        if (be.tickCounter < SCAN_INTERVAL_TICKS) {
            return;
        }
        be.tickCounter = 0;

        // The counter above still advances on a non-server level, but nothing past this point runs
        // there.
        if (!(level instanceof ServerLevel serverLevel)) return;

        // An unpowered cycle keeps the previous signals frozen; their ticksElapsed does not grow
        // until energy returns.
        boolean powered = be.energyStorage.getEnergyStored() >= ENERGY_PER_SCAN_TICK;
        if (powered) {
            // Collect qualifying emitter positions.
            List<RadioSignalSavedData.Emitter> emitters = RadioSignalRegistry.findAll(serverLevel);
            List<double[]> points = new ArrayList<>();
            for (var e : emitters) {
                // Emitters on the same communication channel are ignored.
                if (!be.commKey.isEmpty() && be.commKey.equals(e.commKey())) continue;
                BlockPos p = e.pos();
                // Ignore sources beyond the scan radius.
                if (p.m_123331_(pos) > SCAN_RADIUS * SCAN_RADIUS) continue;
                // Uses block centres, so two emitters in adjacent blocks are exactly 1.0 apart.
                points.add(new double[]{p.m_123341_() + 0.5, p.m_123342_() + 0.5, p.m_123343_() + 0.5});
            }

            // Cluster into signals.
            List<TrackedSignal> newClusters = clusterPoints(points);

            // Match new clusters against existing tracked signals (preserve progression).
            List<TrackedSignal> updated = new ArrayList<>();
            // Marks clusters already claimed, so two old signals can never inherit the same
            // cluster.
            boolean[] matched = new boolean[newClusters.size()];
            for (TrackedSignal old : be.trackedSignals) {
                int bestIdx = -1;
                // Squared match radius of 22500; a candidate must be at or inside 150 blocks to
                // replace bestIdx.
                double bestDist = MATCH_RADIUS * MATCH_RADIUS;
                for (int i = 0; i < newClusters.size(); i++) {
                    if (matched[i]) continue;
                    TrackedSignal c = newClusters.get(i);
                    double dx = c.centerX - old.centerX;
                    double dy = c.centerY - old.centerY;
                    double dz = c.centerZ - old.centerZ;
                    double d = dx * dx + dy * dy + dz * dz;
                    // The comparison uses <=, so on equal distances the later cluster index wins.
                    // An old signal with no cluster in range is not added to updated and
                    // disappears.
                    if (d <= bestDist) {
                        bestDist = d;
                        bestIdx = i;
                    }
                }
                if (bestIdx >= 0) {
                    matched[bestIdx] = true;
                    TrackedSignal merged = newClusters.get(bestIdx);
                    // Only id and ticksElapsed survive a match; every other field comes fresh from
                    // the new cluster, so a shifted centre or changed emitter count takes effect
                    // at once.
                    merged.id = old.id;
                    merged.ticksElapsed = old.ticksElapsed + SCAN_INTERVAL_TICKS;
                    updated.add(merged);
                }
            }
            // Brand-new signals.
            for (int i = 0; i < newClusters.size(); i++) {
                if (matched[i]) continue;
                TrackedSignal c = newClusters.get(i);
                // nanoTime plus the index keeps ids distinct between clusters that are created in
                // the same scan.
                c.id = System.nanoTime() + i;
                c.ticksElapsed = SCAN_INTERVAL_TICKS;
                updated.add(c);
            }

            // Recompute stages, directions, distances for all signals.
            for (TrackedSignal s : updated) {
                // Recomputed every scan from the current emitter count. If a 1-emitter signal at
                // 18000 of 36000 ticks gains a second emitter, it needs 18000 and jumps from 0.5
                // to 1.0 progress.
                s.ticksNeeded = computeTicksNeeded(s.emitterCount);
                // The ticksNeeded <= 0 branch guards the division; ticksElapsed past ticksNeeded
                // is capped at 1.0.
                double progress = s.ticksNeeded <= 0 ? 1.0 : Math.min(1.0, (double) s.ticksElapsed / s.ticksNeeded);
                double dx = s.centerX - (pos.m_123341_() + 0.5);
                double dz = s.centerZ - (pos.m_123343_() + 0.5);
                // Horizontal distance only; the height difference is ignored for the distance
                // band.
                double dist = Math.sqrt(dx * dx + dz * dz);

                // Determine stage + within-stage percent.
                if (progress >= RANGE_END) {
                    s.stage = Stage.ZONE;
                    s.stagePercent = 100;
                } else if (progress >= DIRECTION_END) {
                    s.stage = Stage.DIRECTION_RANGE;
                    // Example: needed 36000, elapsed 10000 gives progress 0.2778, which is the
                    // DIRECTION stage with (0.2778 - 0.25) / 0.30 = 9 percent after the int cast.
                    s.stagePercent = (int) (100.0 * (progress - DIRECTION_END) / (RANGE_END - DIRECTION_END));
                } else if (progress >= DETECTED_END) {
                    s.stage = Stage.DIRECTION;
                    s.stagePercent = (int) (100.0 * (progress - DETECTED_END) / (DIRECTION_END - DETECTED_END));
                } else {
                    s.stage = Stage.DETECTED;
                    s.stagePercent = (int) (100.0 * progress / DETECTED_END);
                }
                // Each branch already yields 0..99 or 100, so this bound with Mth.m_14045_ only
                // matters for out-of-range progress values.
                s.stagePercent = Mth.m_14045_(s.stagePercent, 0, 100);

                // Direction is revealed from DIRECTION onward, distance from DIRECTION_RANGE onward.
                if (s.stage == Stage.DIRECTION || s.stage == Stage.DIRECTION_RANGE || s.stage == Stage.ZONE) {
                    s.direction = computeDirection(dx, dz);
                }
                if (s.stage == Stage.DIRECTION_RANGE || s.stage == Stage.ZONE) {
                    // Range revealed in 1000-block increments.
                    int base = (int) (Math.round(dist / 1000.0) * 1000);
                    // Example: dist 2400 rounds to base 2000, giving 1500..2500. Dist 300 rounds
                    // to base 0, and the low end is held at 0, giving 0..500.
                    s.distLow = Math.max(0, base - 500);
                    s.distHigh = base + 500;
                }
            }

            // Signals that were neither matched nor newly found are lost here, since only updated
            // is kept.
            be.trackedSignals.clear();
            be.trackedSignals.addAll(updated);

            // Charged once per 20-tick scan, not per tick, despite the constant's name.
            be.energyStorage.extractEnergy(ENERGY_PER_SCAN_TICK, false);
        }

        be.m_6596_();
        // Runs even when unpowered, so the client still receives the drained energy value and can
        // stop its sound.
        be.pushUpdateToTrackingPlayers(serverLevel, pos);
    }

    /**
     * Client-only: plays a looping sound anchored at this block while powered.
     * Stops immediately when there is no power.
     */
    public static void clientTick(Level level, BlockPos pos, BlockState state, RadioBlockEntity be) {
        boolean powered = be.energyStorage.getEnergyStored() >= ENERGY_PER_SCAN_TICK;
        if (powered) {
            // A new instance is made and played when there is none or when m_7801_ reports true
            // for the current one, so a loop that ended is restarted.
            if (be.activeRadioSound == null || be.activeRadioSound.m_7801_()) {
                be.activeRadioSound = new LoopingSoundInstance(
                        ModSounds.RADIO_LOOP.get(),
                        pos,
                        RADIO_VOLUME,
                        SoundInstance.Attenuation.LINEAR
                );
                Minecraft.m_91087_().m_91106_().m_120367_(be.activeRadioSound);
            }
        } else if (be.activeRadioSound != null) {
            be.activeRadioSound.stopNow();
            be.activeRadioSound = null;
        }
    }

    // --- Clustering --------------------------------------------------------

    private static List<TrackedSignal> clusterPoints(List<double[]> points) {
        List<TrackedSignal> clusters = new ArrayList<>();
        // Each point joins exactly one cluster; a point that is already used is never re-checked
        // as a seed.
        boolean[] used = new boolean[points.size()];
        for (int i = 0; i < points.size(); i++) {
            if (used[i]) continue;
            List<double[]> group = new ArrayList<>();
            group.add(points.get(i));
            used[i] = true;
            boolean changed = true;
            // Repeats until a pass adds nothing, so chains link up. With A–B 100 apart and B–C 100
            // apart, A and C share a cluster even though they are 200 apart.
            while (changed) {
                changed = false;
                for (int j = 0; j < points.size(); j++) {
                    if (used[j]) continue;
                    for (double[] gp : group) {
                        double d = dist3(gp, points.get(j));
                        if (d <= CLUSTER_DISTANCE) {
                            group.add(points.get(j));
                            used[j] = true;
                            changed = true;
                            // Leaving the loop right after group.add avoids continuing to iterate
                            // a list that was just modified, which would throw
                            // ConcurrentModificationException.
                            break;
                        }
                    }
                }
            }
            TrackedSignal s = new TrackedSignal();
            double sx = 0, sy = 0, sz = 0;
            for (double[] p : group) {
                sx += p[0];
                sy += p[1];
                sz += p[2];
            }
            // The centre is the plain average of member positions, so one outlying emitter pulls
            // the centre towards itself.
            s.centerX = sx / group.size();
            s.centerY = sy / group.size();
            s.centerZ = sz / group.size();
            s.emitterCount = group.size();
            clusters.add(s);
        }
        return clusters;
    }

    private static double dist3(double[] a, double[] b) {
        double dx = a[0] - b[0], dy = a[1] - b[1], dz = a[2] - b[2];
        return Math.sqrt(dx * dx + dy * dy + dz * dz);
    }

    private static int computeTicksNeeded(int emitterCount) {
        // More emitters → proportionally faster; the result is clamped between
        // MIN_TICKS_NEEDED (2m) and MAX_TICKS_NEEDED (30m).
        int count = Math.max(1, emitterCount);
        // Integer division: 1 emitter gives 36000, 4 give 9000, and 20 give 1800, which the bound
        // then raises to 2400.
        int scaled = MAX_TICKS_NEEDED / count;
        return Mth.m_14045_(scaled, MIN_TICKS_NEEDED, MAX_TICKS_NEEDED);
    }

    private static String computeDirection(double dx, double dz) {
        // With atan2(dx, -dz), 0° points to -z and angles grow towards +x. Example: dx 100, dz
        // -100 gives 45°.
        double angle = Math.toDegrees(Math.atan2(dx, -dz)); // 0 = north (-z), clockwise
        if (angle < 0) angle += 360.0;
        String[] dirs = {"Nord", "Nord-Est", "Est", "Sud-Est", "Sud", "Sud-Ouest", "Ouest", "Nord-Ouest"};
        // Each name covers ±22.5°; 350° rounds to 8, and % 8 folds it back to index 0, the first
        // name.
        int idx = (int) Math.round(angle / 45.0) % 8;
        return dirs[idx];
    }

    // --- Networking ---------------------------------------------------------

    private void pushUpdateToTrackingPlayers(ServerLevel serverLevel, BlockPos pos) {
        RadioSyncPacket packet = RadioSyncPacket.fromServer(
                pos, commKey, energyStorage.getEnergyStored(), energyStorage.getMaxEnergyStored(), trackedSignals
        );
        // Send to every player on the server.
        for (ServerPlayer player : serverLevel.m_7654_().m_6846_().m_11314_()) {
            // The whole packet, including all signals, goes to every player regardless of distance
            // or dimension, every 20 ticks per radio.
            NetworkHandler.CHANNEL.send(PacketDistributor.PLAYER.with(() -> player), packet);
        }
    }

    /**
     * Client-side mirror of the server state; it does not touch DeviceLinkRegistry even though the
     * key may change.
     */
    public void applySyncData(String commKey, int energy, int maxEnergy, List<TrackedSignal> signals) {
        this.commKey = commKey;
        energyStorage.setEnergyStored(energy);
        this.trackedSignals.clear();
        this.trackedSignals.addAll(signals);
    }

    /**
     * Returns the internal list itself, so changes by a caller alter this block's state.
     */
    public List<TrackedSignal> getTrackedSignals() {
        return trackedSignals;
    }

    public int getEnergyStored() {
        return energyStorage.getEnergyStored();
    }

    public int getMaxEnergy() {
        return energyStorage.getMaxEnergyStored();
    }

    // --- Forge plumbing -----------------------------------------------------

    @Override
    @Nonnull
    public Packet<ClientGamePacketListener> m_58483_() {
        // The initial data packet is built from this block entity.
        return ClientboundBlockEntityDataPacket.m_195640_(this);
    }

    @Override
    @Nonnull
    public <T> LazyOptional<T> getCapability(@Nonnull Capability<T> cap, @Nullable Direction side) {
        // The energy capability is exposed on every side, including a null side.
        if (cap == ForgeCapabilities.ENERGY) {
            return energyOptional.cast();
        }
        return super.getCapability(cap, side);
    }

    @Override
    public void invalidateCaps() {
        super.invalidateCaps();
        // Invalidated after super so capability holders see the energy storage become unavailable.
        energyOptional.invalidate();
    }

    @Override
    protected void m_183515_(CompoundTag tag) {
        super.m_183515_(tag);
        tag.m_128405_("Energy", energyStorage.getEnergyStored());
        tag.m_128359_("CommKey", commKey);

        ListTag signalsList = new ListTag();
        // Every field is stored, including derived ones such as stage and direction, so a reload
        // shows the same readout before the next scan.
        for (TrackedSignal s : trackedSignals) {
            CompoundTag st = new CompoundTag();
            st.m_128356_("Id", s.id);
            st.m_128347_("X", s.centerX);
            st.m_128347_("Y", s.centerY);
            st.m_128347_("Z", s.centerZ);
            st.m_128405_("EmitterCount", s.emitterCount);
            st.m_128405_("TicksNeeded", s.ticksNeeded);
            st.m_128405_("TicksElapsed", s.ticksElapsed);
            st.m_128359_("Stage", s.stage.name());
            st.m_128359_("Direction", s.direction);
            st.m_128405_("DistLow", s.distLow);
            st.m_128405_("DistHigh", s.distHigh);
            st.m_128405_("StagePercent", s.stagePercent);
            signalsList.add(st);
        }
        tag.m_128365_("TrackedSignals", signalsList);
    }

    @Override
    public void m_142466_(CompoundTag tag) {
        super.m_142466_(tag);
        // The loaded value goes through setEnergyStored, so it bypasses the receive limit and is
        // bounded by capacity.
        energyStorage.setEnergyStored(tag.m_128451_("Energy"));
        commKey = tag.m_128461_("CommKey");
        trackedSignals.clear();
        if (tag.m_128441_("TrackedSignals")) {
            ListTag list = tag.m_128437_("TrackedSignals", 10);
            for (int i = 0; i < list.size(); i++) {
                CompoundTag st = list.m_128728_(i);
                TrackedSignal s = new TrackedSignal();
                s.id = st.m_128454_("Id");
                s.centerX = st.m_128459_("X");
                s.centerY = st.m_128459_("Y");
                s.centerZ = st.m_128459_("Z");
                s.emitterCount = st.m_128451_("EmitterCount");
                s.ticksNeeded = st.m_128451_("TicksNeeded");
                s.ticksElapsed = st.m_128451_("TicksElapsed");
                // Enum.valueOf throws IllegalArgumentException for any name that matches no Stage
                // constant, including an empty one.
                s.stage = Stage.valueOf(st.m_128461_("Stage"));
                s.direction = st.m_128461_("Direction");
                s.distLow = st.m_128451_("DistLow");
                s.distHigh = st.m_128451_("DistHigh");
                s.stagePercent = st.m_128451_("StagePercent");
                trackedSignals.add(s);
            }
        }
    }

    @Override
    public Component m_5446_() {
        return Component.m_237115_("block.missilemod.radio");
    }

    @Nullable
    @Override
    public AbstractContainerMenu m_7208_(int windowId, Inventory inventory, Player player) {
        // Each call builds a fresh menu bound to this block entity.
        return new RadioMenu(windowId, inventory, this);
    }
}
