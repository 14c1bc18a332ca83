// Part of the stand-in for Minecraft 1.20.1 (see README): not Mojang's code.
package net.minecraft.client.gui;

/** A fixed-width font: 6 pixels per character, formatting codes (§ and the next character) take no room. */
public class Font {
    public static final int CHAR_WIDTH = 6;

    /** width */
    public int m_92895_(String text) {
        // Each character counts 6 pixels here; Minecraft uses each glyph's own width.
        return text == null ? 0 : visibleLength(text) * CHAR_WIDTH;
    }

    /** The text without formatting codes. */
    public static String strip(String text) {
        StringBuilder out = new StringBuilder(text.length());
        for (int i = 0; i < text.length(); i++) {
            char c = text.charAt(i);
            if (c == '\u00a7') {
                i++;
            } else {
                out.append(c);
            }
        }
        return out.toString();
    }

    private static int visibleLength(String text) {
        return strip(text).length();
    }
}
