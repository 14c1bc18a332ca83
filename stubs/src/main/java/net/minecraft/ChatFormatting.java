// Part of the stand-in for Minecraft/Forge/GeckoLib (see README): not Mojang's code.
package net.minecraft;

public enum ChatFormatting {
    GRAY('7'),
    AQUA('b'),
    RED('c');

    private final char code;

    ChatFormatting(char code) {
        this.code = code;
    }

    @Override
    public String toString() {
        return "\u00a7" + code;
    }
}
