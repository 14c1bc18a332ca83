// Part of the stand-in for Minecraft/Forge/GeckoLib (see README): not Mojang's code.
package net.minecraft.world;

import net.minecraft.network.chat.Component;
import net.minecraft.world.inventory.MenuConstructor;

/** What opens a menu: its title and (from MenuConstructor) the server menu it makes. */
public interface MenuProvider extends MenuConstructor {
    Component m_5446_();
}
