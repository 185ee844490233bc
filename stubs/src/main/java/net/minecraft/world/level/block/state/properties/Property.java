// Stand-in for Minecraft's block-state Property: a property with its possible values.
package net.minecraft.world.level.block.state.properties;

import java.util.Collection;

public abstract class Property<T extends Comparable<T>> {
    public abstract Collection<T> getPossibleValues();
}
