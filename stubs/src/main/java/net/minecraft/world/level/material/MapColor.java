// Part of the stand-in for Minecraft/Forge/GeckoLib (see README): not Mojang's code.
package net.minecraft.world.level.material;

/** A colour on maps: f_283871_ is its 0xRRGGBB value. */
public class MapColor {
    public static final MapColor NO_COLOR = new MapColor(0);
    /** METAL */
    public static final MapColor f_283906_ = new MapColor(0xA7A7A7);
    /** COLOR_LIGHT_GRAY */
    public static final MapColor f_283779_ = new MapColor(0x999999);
    /** COLOR_YELLOW */
    public static final MapColor f_283832_ = new MapColor(0xE5E533);

    /**
     * The game's MapColor also keeps an index id; this stub keeps only the colour.
     */
    public final int f_283871_;

    public MapColor(int col) {
        this.f_283871_ = col;
    }
}
