// Part of the stand-in for Minecraft/Forge/GeckoLib (see README): not Forge's code.
package net.minecraftforge.energy;

public interface IEnergyStorage {
    // Returns the energy accepted (or that would be, if simulating).
    int receiveEnergy(int maxReceive, boolean simulate);

    // Returns the energy removed (or that would be, if simulating).
    int extractEnergy(int maxExtract, boolean simulate);

    int getEnergyStored();

    int getMaxEnergyStored();

    boolean canExtract();

    boolean canReceive();
}
