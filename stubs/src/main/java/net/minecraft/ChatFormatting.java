// Part of the stand-in for Minecraft/Forge/GeckoLib (see README): not Mojang's code.
package net.minecraft;

public enum ChatFormatting {
    GRAY('7', 0xAAAAAA),
    AQUA('b', 0x55FFFF),
    RED('c', 0xFF5555);

    private final char code;
    private final int color;

    ChatFormatting(char code, int color) {
        this.code = code;
        this.color = color;
    }

    public char getChar() {
        return code;
    }

    // RGB colour of this formatting.
    public int getColor() {
        return color;
    }

    @Override
    public String toString() {
        return "\u00a7" + code;
    }
}
