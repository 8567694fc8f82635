// Stand-in for Minecraft's BlockState: a block with values for its properties.
package net.minecraft.world.level.block.state;

import java.util.Collection;
import java.util.LinkedHashMap;
import java.util.Map;

import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.state.properties.Property;

public final class BlockState {
    private final Block block;
    private final Map<Property<?>, Comparable<?>> values;

    public BlockState(Block block, Map<Property<?>, Comparable<?>> values) {
        this.block = block;
        this.values = new LinkedHashMap<>(values);
    }

    public Block m_60734_() { return block; }

    public boolean isAir() { return block == Blocks.AIR; }

    public Collection<Property<?>> m_61147_() { return values.keySet(); }

    public <T extends Comparable<T>> T m_61143_(Property<T> property) {
        if (!values.containsKey(property)) throw new IllegalArgumentException(block + " has no property " + property);
        @SuppressWarnings("unchecked") T value = (T) values.get(property);
        return value;
    }

    public <T extends Comparable<T>, V extends T> BlockState m_61124_(Property<T> property, V value) {
        if (!values.containsKey(property) || !property.m_6908_().contains(value)) throw new IllegalArgumentException(block + " cannot have " + property + " " + value);
        // A new object is made on each call and equals is not overridden, so states with equal
        // values compare unequal; the game returns one shared instance for each combination.
        BlockState state = new BlockState(block, values);
        state.values.put(property, value);
        return state;
    }
}
