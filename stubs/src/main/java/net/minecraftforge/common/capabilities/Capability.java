// Part of the stand-in for Minecraft/Forge/GeckoLib (see README): not Forge's code.
package net.minecraftforge.common.capabilities;

// A capability is known by identity: providers compare it with ForgeCapabilities' constants.
public final class Capability<T> {
    private final String name;

    Capability(String name) {
        this.name = name;
    }

    @Override
    public String toString() {
        return "Capability[" + name + "]";
    }
}
