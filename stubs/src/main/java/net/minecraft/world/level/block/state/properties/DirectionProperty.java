// Part of the stand-in for Minecraft/Forge/GeckoLib (see README): not Mojang's code.
package net.minecraft.world.level.block.state.properties;

import java.util.List;

import net.minecraft.core.Direction;

public class DirectionProperty extends Property<Direction> {
    private final List<Direction> values;

    public DirectionProperty(String name, Direction... values) {
        super(name, Direction.class);
        this.values = List.of(values);
    }

    @Override
    public List<Direction> values() {
        return values;
    }
}
