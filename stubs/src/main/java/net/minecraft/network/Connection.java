// Part of the stand-in for Minecraft/Forge/GeckoLib (see README): not Mojang's code.
package net.minecraft.network;

/** The connection a packet came through; the host's client passes one to onDataPacket. */
public class Connection {
}
