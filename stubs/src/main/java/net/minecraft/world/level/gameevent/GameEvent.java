// Part of the stand-in for Minecraft/Forge/GeckoLib (see README): not Mojang's code.
package net.minecraft.world.level.gameevent;

/** A game event, recorded by the level (never dispatched to listeners). */
public class GameEvent {
    /** EXPLODE */
    public static final GameEvent f_157812_ = new GameEvent("explode");
    /** PRIME_FUSE */
    public static final GameEvent f_157776_ = new GameEvent("prime_fuse");

    private final String name;

    public GameEvent(String name) {
        this.name = name;
    }

    @Override
    public String toString() {
        return "GameEvent{" + name + "}";
    }
}
