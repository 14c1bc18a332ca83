// Part of the stand-in for Minecraft 1.20.1 (see README): not Mojang's code.
package net.minecraft.client.gui.narration;

/** Something a narrator could read; nothing is narrated here. */
public interface NarratableEntry {
}
