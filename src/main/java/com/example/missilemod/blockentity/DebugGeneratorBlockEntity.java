/*
 * Generates a fixed amount of energy each server tick into an internal store that refuses outside
 * input, then pushes that energy to neighbouring energy handlers. serverTick adds
 * GENERATION_PER_TICK, capped at capacity, then visits the six directions in turn. It offers each
 * neighbour up to MAX_TRANSFER_PER_SIDE_PER_TICK and extracts only what that neighbour accepted.
 * The same store is exposed through the energy capability, so outside callers can pull from it but
 * not fill it. Saved energy is restored through generate because receiveEnergy is disabled.
 */
package com.example.missilemod.blockentity;

import com.example.missilemod.init.ModBlockEntities;

import javax.annotation.Nonnull;
import javax.annotation.Nullable;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraftforge.common.capabilities.Capability;
import net.minecraftforge.common.capabilities.ForgeCapabilities;
import net.minecraftforge.common.util.LazyOptional;
import net.minecraftforge.energy.EnergyStorage;
import net.minecraftforge.energy.IEnergyStorage;

public class DebugGeneratorBlockEntity extends BlockEntity {

    /**
     * With nothing drawing power, 2,000 per tick fills the 1,000,000 capacity after 500 ticks.
     */
    public static final int ENERGY_CAPACITY          = 1_000_000;
    public static final int GENERATION_PER_TICK      = 2_000;
    /**
     * Also passed as the storage's maxExtract, so each extractEnergy call, whether from the push
     * loop or an outside caller, moves at most 10,000.
     */
    public static final int MAX_TRANSFER_PER_SIDE_PER_TICK = 10_000;

    private final GeneratorEnergyStorage energyStorage =
            new GeneratorEnergyStorage(ENERGY_CAPACITY, MAX_TRANSFER_PER_SIDE_PER_TICK);
    /**
     * Wraps the single storage instance handed out by getCapability; invalidateCaps invalidates it
     * so holders of the optional stop reaching the storage.
     */
    private final LazyOptional<IEnergyStorage> energyOptional =
            LazyOptional.of(() -> energyStorage);

    public DebugGeneratorBlockEntity(BlockPos pos, BlockState state) {
        super(ModBlockEntities.DEBUG_GENERATOR.get(), pos, state);
    }

    // -----------------------------------------------------------------------
    // Server tick
    // -----------------------------------------------------------------------
    public static void serverTick(Level level, BlockPos pos, BlockState state, DebugGeneratorBlockEntity be) {
        // Generate energy
        be.energyStorage.generate(GENERATION_PER_TICK);

        // Push energy to all neighbouring blocks that accept it
        for (Direction dir : Direction.values()) {
            // Once the store is drained, the remaining directions are skipped for this tick.
            if (be.energyStorage.getEnergyStored() <= 0) break;
            // Fetches the block entity at the position one step in dir; a position with none gives
            // null and is skipped.
            BlockEntity neighbor = level.m_7702_(pos.m_121945_(dir));
            if (neighbor == null) continue;
            // Requests the neighbour's energy capability on the face pointing back toward this
            // generator, the opposite of dir.
            neighbor.getCapability(ForgeCapabilities.ENERGY, dir.m_122424_()).ifPresent(handler -> {
                if (!handler.canReceive()) return;
                // Example: with 5,000 stored, toSend is 5,000; with 50,000 stored, it is capped at
                // 10,000.
                int toSend = Math.min(be.energyStorage.getEnergyStored(), MAX_TRANSFER_PER_SIDE_PER_TICK);
                // The neighbour commits the transfer, and then exactly the accepted amount is
                // extracted. Because toSend never exceeds maxExtract, the full accepted amount
                // leaves the store.
                int accepted = handler.receiveEnergy(toSend, false);
                if (accepted > 0) be.energyStorage.extractEnergy(accepted, false);
            });
        }

        // Persist dirty energy state
        if (be.energyStorage.getEnergyStored() > 0) {
            // Marks the entity changed only while energy is held, so an empty generator skips it.
            be.m_6596_();
        }
    }

    // -----------------------------------------------------------------------
    // Public accessor
    // -----------------------------------------------------------------------
    public int getEnergyStored() { return energyStorage.getEnergyStored(); }

    // -----------------------------------------------------------------------
    // Capability
    // -----------------------------------------------------------------------
    @Override
    @Nonnull
    public <T> LazyOptional<T> getCapability(@Nonnull Capability<T> cap, @Nullable Direction side) {
        // Every side, including a null side, gets the same optional.
        if (cap == ForgeCapabilities.ENERGY) return energyOptional.cast();
        return super.getCapability(cap, side);
    }

    @Override
    public void invalidateCaps() {
        super.invalidateCaps();
        // Invalidating the optional means neighbours that cached it can no longer reach the
        // storage.
        energyOptional.invalidate();
    }

    // -----------------------------------------------------------------------
    // NBT
    // -----------------------------------------------------------------------
    @Override
    protected void m_183515_(CompoundTag tag) {
        super.m_183515_(tag);
        // Only the current amount is written, under "Energy".
        tag.m_128405_("Energy", energyStorage.getEnergyStored());
    }

    @Override
    public void m_142466_(CompoundTag tag) {
        super.m_142466_(tag);
        // The storage refuses receiveEnergy, so the saved amount is restored directly
        energyStorage.generate(tag.m_128451_("Energy"));
    }

    // -----------------------------------------------------------------------
    // Internal energy storage: can send but cannot receive
    // -----------------------------------------------------------------------
    private static class GeneratorEnergyStorage extends EnergyStorage {
        GeneratorEnergyStorage(int capacity, int maxExtract) {
            // A maxReceive of 0 means the base receiveEnergy accepts nothing, which leaves
            // generate as the only way to add energy.
            super(capacity, 0, maxExtract);
        }

        /**
         * Returning false makes neighbours and other callers treat this storage as send-only.
         */
        @Override
        public boolean canReceive() { return false; }

        void generate(int amount) {
            // Adds to the current amount and clamps it to capacity. For example, 999,000 plus
            // 2,000 gives 1,000,000. A loaded value above capacity is cut down to capacity in the
            // same way.
            this.energy = Math.min(this.capacity, this.energy + amount);
        }
    }
}
