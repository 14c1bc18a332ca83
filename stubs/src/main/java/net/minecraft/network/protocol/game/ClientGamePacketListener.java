// Part of the stand-in for Minecraft/Forge/GeckoLib (see README): not Mojang's code.
package net.minecraft.network.protocol.game;

/** The client side of the game connection, as the target type of packets. */
public interface ClientGamePacketListener {
}
