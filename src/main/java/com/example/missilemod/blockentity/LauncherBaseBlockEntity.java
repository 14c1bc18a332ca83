/*
 * Holds energy, a target position and a comm key for a launcher that fires the missile held on an
 * adjacent pad. Energy arrives through the energy capability at up to 500 per call. fire needs a
 * neighbouring pad that holds a missile and at least 20,000 stored; it then consumes both and
 * spawns a MissileEntity aimed at the target. The comm key is registered with DeviceLinkRegistry
 * and RadioSignalRegistry when the entity is loaded or the key changes, and unregistered on
 * removal. Only the key is sent to clients. ContainerData lets the menu read the target, energy
 * and pad state, and write the target.
 */
package com.example.missilemod.blockentity;

import com.example.missilemod.MissileMod;
import com.example.missilemod.entity.MissileEntity;
import com.example.missilemod.init.ModBlockEntities;
import com.example.missilemod.menu.LauncherBaseMenu;
import com.example.missilemod.util.DeviceLinkRegistry;
import com.example.missilemod.util.ForcedChunkLoader;
import com.example.missilemod.util.MissileData;
import com.example.missilemod.util.MissileTier;
import com.example.missilemod.util.PropulsionType;
import com.example.missilemod.util.RadioSignalRegistry;
import com.example.missilemod.util.WarheadType;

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
import net.minecraft.world.MenuProvider;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.inventory.AbstractContainerMenu;
import net.minecraft.world.inventory.ContainerData;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraftforge.common.capabilities.Capability;
import net.minecraftforge.common.capabilities.ForgeCapabilities;
import net.minecraftforge.common.util.LazyOptional;
import net.minecraftforge.energy.EnergyStorage;
import net.minecraftforge.energy.IEnergyStorage;

public class LauncherBaseBlockEntity extends BlockEntity implements MenuProvider {

    /**
     * The capacity holds five launches' worth of energy (100,000 / 20,000).
     */
    public static final int ENERGY_CAPACITY      = 100_000;
    /**
     * Also passed as the storage's maxExtract, so the single extractEnergy call in fire can remove
     * exactly one launch cost.
     */
    public static final int ENERGY_PER_LAUNCH    = 20_000;
    /** Max FE accepted per tick. */
    public static final int ENERGY_TRANSFER_RATE = 500;

    // -----------------------------------------------------------------------
    // State
    // -----------------------------------------------------------------------
    private final EnergyStorage energyStorage =
            new EnergyStorage(ENERGY_CAPACITY, ENERGY_TRANSFER_RATE, ENERGY_PER_LAUNCH) {
        @Override
        public int receiveEnergy(int maxReceive, boolean simulate) {
            // The base class caps the amount both at 500 and at the space that remains.
            int received = super.receiveEnergy(maxReceive, simulate);
            if (!simulate && received > 0) {
                // Only real, non-zero transfers mark the entity changed; simulated checks leave it
                // untouched.
                m_6596_();
            }
            return received;
        }
    };
    private final LazyOptional<IEnergyStorage> energyOptional =
            LazyOptional.of(() -> energyStorage);

    /**
     * These defaults stay in place until setTarget, the menu or loading replaces them.
     */
    private int targetX = 0, targetY = 64, targetZ = 0;
    /** Communication key under which this launcher is registered with other devices. */
    private String commKey = "";
    /**
     * Holds the last redstone level seen, which onRedstoneChanged uses to detect a rising edge; it
     * is saved, so a reload while powered does not fire again.
     */
    private boolean poweredByRedstone = false;

    // -----------------------------------------------------------------------
    // ContainerData (target coords + energy for GUI)
    // -----------------------------------------------------------------------
    private final ContainerData data = new ContainerData() {
        @Override
        public int m_6413_(int index) {
            // Indices 0–2 are the target, 3–4 are stored and maximum energy, and 5 is 1 when an
            // adjacent pad holds a missile.
            return switch (index) {
                case 0 -> targetX;
                case 1 -> targetY;
                case 2 -> targetZ;
                case 3 -> energyStorage.getEnergyStored();
                case 4 -> energyStorage.getMaxEnergyStored();
                // The six neighbours are scanned every time this index is read.
                case 5 -> findLoadedPad() != null ? 1 : 0;
                default -> 0;
            };
        }

        @Override
        public void m_8050_(int index, int value) {
            // Only indices 0–2 can be written; other indices are ignored. These writes, unlike
            // setTarget, do not mark the entity changed.
            switch (index) {
                case 0 -> targetX = value;
                case 1 -> targetY = value;
                case 2 -> targetZ = value;
            }
        }

        // This count must match the indices handled in the getter, 0 to 5.
        @Override
        public int m_6499_() { return 6; }
    };

    // -----------------------------------------------------------------------
    // Constructor
    // -----------------------------------------------------------------------
    public LauncherBaseBlockEntity(BlockPos pos, BlockState state) {
        super(ModBlockEntities.LAUNCHER_BASE.get(), pos, state);
    }

    // -----------------------------------------------------------------------
    // Target management
    // -----------------------------------------------------------------------
    public void setTarget(int x, int y, int z) {
        this.targetX = x;
        this.targetY = y;
        this.targetZ = z;
        // Marks the entity changed so the new target is saved.
        m_6596_();
    }

    // -----------------------------------------------------------------------
    // Communication key
    // -----------------------------------------------------------------------
    public String getCommKey() { return commKey; }

    public void setCommKey(String newKey) {
        // A null key is treated as the empty string, and the empty string means no
        // DeviceLinkRegistry entry.
        if (newKey == null) newKey = "";
        // If the key is unchanged, the method returns before touching the registries or sending a
        // block update.
        if (newKey.equals(commKey)) return;
        // Unregister old key before updating
        if (f_58857_ instanceof ServerLevel sl && !commKey.isEmpty()) {
            // The old key must be unregistered before commKey is overwritten, because unregister
            // needs the old value.
            DeviceLinkRegistry.unregister(sl, DeviceLinkRegistry.DeviceType.LAUNCHER_BASE, commKey, f_58858_);
        }
        commKey = newKey;
        // Register new key
        if (f_58857_ instanceof ServerLevel sl && !commKey.isEmpty()) {
            DeviceLinkRegistry.register(sl, DeviceLinkRegistry.DeviceType.LAUNCHER_BASE, commKey, f_58858_);
        }
        if (f_58857_ instanceof ServerLevel sl) {
            // The radio registration runs even when the key is empty, so this position stays
            // registered with the new key, whatever it is.
            RadioSignalRegistry.register(sl, RadioSignalRegistry.EmitterType.LAUNCHER_BASE, f_58858_, commKey);
        }
        m_6596_();
        if (f_58857_ instanceof ServerLevel sl) {
            // Sends a block update so clients receive the new key through the update tag and data
            // packet.
            sl.m_7260_(m_58899_(), m_58900_(), m_58900_(), 3);
        }
    }


    // -----------------------------------------------------------------------
    // Pad detection: scan six faces for an adjacent launcher pad holding a missile
    // -----------------------------------------------------------------------
    @Nullable
    private LauncherPadBlockEntity findLoadedPad() {
        // Without a level there are no neighbours to scan.
        if (f_58857_ == null) return null;
        for (Direction dir : Direction.values()) {
            BlockEntity be = f_58857_.m_7702_(f_58858_.m_121945_(dir));
            // Returns the first pad, in Direction.values() order, that holds a missile; any other
            // loaded pads are ignored.
            if (be instanceof LauncherPadBlockEntity pad && pad.hasMissile()) return pad;
        }
        return null;
    }

    // -----------------------------------------------------------------------
    // Launch  (server-side only)
    // -----------------------------------------------------------------------
    public void fire() {
        // Calls made on the client or without a level do nothing.
        if (!(f_58857_ instanceof ServerLevel serverLevel)) return;

        LauncherPadBlockEntity pad = findLoadedPad();
        if (pad == null) return;
        // Both checks run before anything is consumed, so a launch that fails leaves energy and
        // the pad untouched.
        if (energyStorage.getEnergyStored() < ENERGY_PER_LAUNCH) return;

        // Consume energy and missile
        ItemStack missileStack = pad.getMissile();
        // Tier, warhead and propulsion are read from the pad's stack before extractMissile removes
        // it.
        MissileTier    tier      = MissileData.getTier(missileStack);
        WarheadType    warhead   = MissileData.getWarhead(missileStack);
        PropulsionType propulsion = MissileData.getPropulsion(missileStack);

        // This single extraction removes the full 20,000, because maxExtract equals
        // ENERGY_PER_LAUNCH and the check above guarantees enough is stored.
        energyStorage.extractEnergy(ENERGY_PER_LAUNCH, false);
        // Removes one missile item from the pad's slot.
        pad.extractMissile();

        // Spawn and configure
        MissileEntity missile = new MissileEntity(serverLevel,
                m_58899_().m_123341_() + 0.5,
                m_58899_().m_123342_() + 1.5,
                m_58899_().m_123343_() + 0.5);
        // The spawn point set above is the block centre horizontally and 1.5 above its lower
        // corner. For example, a base at (10, 64, -3) spawns the missile at (10.5, 65.5, -2.5),
        // which is then launched at the stored target.
        missile.configureAndLaunch(tier, warhead, propulsion,
                new BlockPos(targetX, targetY, targetZ));
        // The missile is added to the world only after it has been configured.
        serverLevel.m_7967_(missile);
        m_6596_();
    }

    // -----------------------------------------------------------------------
    // Redstone trigger
    // -----------------------------------------------------------------------
    public void onRedstoneChanged(boolean powered) {
        // Fires only on a rising edge from unpowered to powered; staying powered or losing power
        // does nothing. The level is recorded whether or not fire succeeds.
        if (powered && !poweredByRedstone) fire();
        poweredByRedstone = powered;
    }

    // -----------------------------------------------------------------------
    // Server tick
    // -----------------------------------------------------------------------
    public static void serverTick(Level level, BlockPos pos, BlockState state, LauncherBaseBlockEntity be) {
    }

    // -----------------------------------------------------------------------
    // Lifecycle hooks
    // -----------------------------------------------------------------------
    @Override
    public void onLoad() {
        super.onLoad();
        if (f_58857_ instanceof ServerLevel sl) {
            // Forces the chunk at this position to stay loaded, and the removal hook releases it.
            ForcedChunkLoader.force(sl, f_58858_);
            // Register comm key and radio signal
            if (!commKey.isEmpty()) {
                // DeviceLinkRegistry is only given non-empty keys.
                DeviceLinkRegistry.register(sl, DeviceLinkRegistry.DeviceType.LAUNCHER_BASE, commKey, f_58858_);
            }
            // The radio signal is registered even when the key is empty.
            RadioSignalRegistry.register(sl, RadioSignalRegistry.EmitterType.LAUNCHER_BASE, f_58858_, commKey);
        }
    }

    @Override
    public void m_142339_(@Nonnull Level level) {
        // Repeats the registrations from onLoad when a level is assigned, but does not force the
        // chunk.
        super.m_142339_(level);
        if (level instanceof ServerLevel sl) {
            if (!commKey.isEmpty()) {
                DeviceLinkRegistry.register(sl, DeviceLinkRegistry.DeviceType.LAUNCHER_BASE, commKey, f_58858_);
            }
            RadioSignalRegistry.register(sl, RadioSignalRegistry.EmitterType.LAUNCHER_BASE, f_58858_, commKey);
        }
    }

    @Override
    public void m_7651_() {
        // Undoes what onLoad set up: releases the forced chunk, removes the key from
        // DeviceLinkRegistry and drops the radio entry.
        super.m_7651_();
        // During server shutdown the method returns before any release, so the registries and the
        // forced chunk keep their entries.
        if (MissileMod.SERVER_STOPPING) return;
        if (f_58857_ instanceof ServerLevel sl) {
            ForcedChunkLoader.release(sl, f_58858_);
            if (!commKey.isEmpty()) {
                DeviceLinkRegistry.unregister(sl, DeviceLinkRegistry.DeviceType.LAUNCHER_BASE, commKey, f_58858_);
            }
            RadioSignalRegistry.unregister(sl, RadioSignalRegistry.EmitterType.LAUNCHER_BASE, f_58858_);
        }
    }

    // -----------------------------------------------------------------------
    // Update tag / data packet
    // -----------------------------------------------------------------------
    @Override
    public CompoundTag m_5995_() {
        CompoundTag tag = super.m_5995_();
        // Only the comm key is added to the update tag; energy and the target are not sent.
        tag.m_128359_("CommKey", commKey);
        return tag;
    }

    @Override
    public void handleUpdateTag(CompoundTag tag) {
        super.handleUpdateTag(tag);
        // A tag without a "CommKey" entry reads as the empty string.
        commKey = tag.m_128461_("CommKey");
    }

    @Nonnull
    @Override
    public Packet<ClientGamePacketListener> m_58483_() {
        // The packet carries this entity's update tag, which onDataPacket hands to
        // handleUpdateTag.
        return ClientboundBlockEntityDataPacket.m_195640_(this);
    }

    @Override
    public void onDataPacket(Connection connection,
                             ClientboundBlockEntityDataPacket pkt) {
        // Both the initial chunk sync and later block updates are applied through the same path.
        handleUpdateTag(pkt.m_131708_());
    }

    // -----------------------------------------------------------------------
    // Capabilities
    // -----------------------------------------------------------------------
    @Override
    @Nonnull
    public <T> LazyOptional<T> getCapability(@Nonnull Capability<T> cap, @Nullable Direction side) {
        // Every side, including a null side, gets the same energy optional.
        if (cap == ForgeCapabilities.ENERGY) return energyOptional.cast();
        return super.getCapability(cap, side);
    }

    @Override
    public void invalidateCaps() {
        super.invalidateCaps();
        // Invalidating the optional means cables that cached it can no longer insert energy.
        energyOptional.invalidate();
    }

    // -----------------------------------------------------------------------
    // NBT
    // -----------------------------------------------------------------------
    @Override
    protected void m_183515_(CompoundTag tag) {
        super.m_183515_(tag);
        // The redstone level is saved along with the rest, so a reload does not count as a rising
        // edge.
        tag.m_128405_("Energy",   energyStorage.getEnergyStored());
        tag.m_128405_("TargetX",  targetX);
        tag.m_128405_("TargetY",  targetY);
        tag.m_128405_("TargetZ",  targetZ);
        tag.m_128359_("CommKey", commKey);
        tag.m_128379_("PoweredByRedstone", poweredByRedstone);
    }

    @Override
    public void m_142466_(CompoundTag tag) {
        super.m_142466_(tag);
        // receiveEnergy is capped at the transfer rate, so the saved amount is fed in steps
        int remainingEnergy = tag.m_128451_("Energy");
        int received;
        // Example: a saved value of 1,200 is fed in as 500, 500 and then 200, and the loop ends
        // when nothing remains. It also stops if a call accepts 0 because the store is full. Each
        // accepted step marks the entity changed through the override.
        do {
            received = energyStorage.receiveEnergy(remainingEnergy, false);
            remainingEnergy -= received;
        } while (received > 0 && remainingEnergy > 0);
        // A missing key reads as 0, so a tag without "TargetY" loads 0 rather than the default of
        // 64.
        targetX = tag.m_128451_("TargetX");
        targetY = tag.m_128451_("TargetY");
        targetZ = tag.m_128451_("TargetZ");
        commKey = tag.m_128461_("CommKey");
        poweredByRedstone = tag.m_128471_("PoweredByRedstone");
    }

    // -----------------------------------------------------------------------
    // MenuProvider
    // -----------------------------------------------------------------------
    @Override
    public Component m_5446_() {
        // This translation key supplies the menu title.
        return Component.m_237115_("block.missilemod.launcher_base");
    }

    @Nullable
    @Override
    public AbstractContainerMenu m_7208_(int windowId, Inventory inventory, Player player) {
        // The menu gets this entity and the shared data object, so it reads live values and its
        // writes to indices 0–2 change the target directly.
        return new LauncherBaseMenu(windowId, inventory, this, data);
    }

    // -----------------------------------------------------------------------
    // Accessors
    // -----------------------------------------------------------------------
    public EnergyStorage getEnergyStorage() { return energyStorage; }
}
