// Stand-in for Minecraft's DirectionProperty: a block-state property holding a Direction.
package net.minecraft.world.level.block.state.properties;

import java.util.Collection;
import java.util.List;

import net.minecraft.core.Direction;

/**
 * Keeps only the allowed directions, dropping the name Minecraft's property keeps.
 */
public class DirectionProperty extends Property<Direction> {
    private final List<Direction> values;

    protected DirectionProperty(List<Direction> values) {
        this.values = values;
    }

    public static DirectionProperty create(String name, Direction... values) { return new DirectionProperty(List.of(values)); }

    @Override
    public Collection<Direction> getPossibleValues() { return values; }
}
