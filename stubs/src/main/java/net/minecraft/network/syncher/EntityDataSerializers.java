// Part of the stand-in for Minecraft/Forge/GeckoLib (see README): not Mojang's code.
package net.minecraft.network.syncher;

public final class EntityDataSerializers {
    /** INT */
    public static final EntityDataSerializer<Integer> f_135028_ = value -> value;
    /** STRING */
    public static final EntityDataSerializer<String> f_135030_ = value -> value;
    /** BOOLEAN */
    public static final EntityDataSerializer<Boolean> f_135035_ = value -> value;

    private EntityDataSerializers() {
    }
}
