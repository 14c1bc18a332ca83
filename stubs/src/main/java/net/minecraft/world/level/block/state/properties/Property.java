// Part of the stand-in for Minecraft/Forge/GeckoLib (see README): not Mojang's code.
package net.minecraft.world.level.block.state.properties;

import java.util.List;

/** A named block-state property with its allowed values (the first is the default of StateDefinition.m_61090_). */
public abstract class Property<T extends Comparable<T>> {
    private final String name;
    private final Class<T> valueClass;

    protected Property(String name, Class<T> valueClass) {
        this.name = name;
        this.valueClass = valueClass;
    }

    public String name() {
        return name;
    }

    public Class<T> valueClass() {
        return valueClass;
    }

    public abstract List<T> values();

    @Override
    public String toString() {
        return name;
    }
}
