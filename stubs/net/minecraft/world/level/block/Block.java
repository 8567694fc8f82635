// Stand-in for Minecraft's Block: a block type with its default state and its drops.
package net.minecraft.world.level.block;

import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.util.RandomSource;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.properties.IntegerProperty;
import net.minecraft.world.level.block.state.properties.Property;
import net.minecraftforge.registries.ForgeRegistries;

public class Block {
    private final BlockState defaultState;

    public Block() { this(List.of()); }

    /** Integer properties start at their lowest value. */
    protected Block(List<Property<?>> properties) {
        Map<Property<?>, Comparable<?>> values = new LinkedHashMap<>();
        for (Property<?> p : properties) values.put(p, ((IntegerProperty) p).m_6908_().iterator().next());
        defaultState = new BlockState(this, values);
    }

    public BlockState defaultBlockState() { return defaultState; }

    /** What the block's loot table gives when it is broken; nothing unless a block says otherwise. */
    public List<ItemStack> getDrops(BlockState state, RandomSource random) { return List.of(); }

    /** Growth on a random tick; most blocks do nothing. */
    public void randomTick(BlockState state, ServerLevel level, BlockPos pos, RandomSource random) {}

    public static List<ItemStack> m_49874_(BlockState state, ServerLevel level, BlockPos pos, BlockEntity blockEntity, Entity entity, ItemStack tool) {
        return state.m_60734_().getDrops(state, level.f_46441_);
    }

    /** Spawns the stack as an item entity near the middle of the block. */
    public static void m_49840_(Level level, BlockPos pos, ItemStack stack) {
        if (level.f_46443_ || stack.m_41619_()) return;
        double x = pos.m_123341_() + 0.25 + level.f_46441_.m_188500_() * 0.5;
        double z = pos.m_123343_() + 0.25 + level.f_46441_.m_188500_() * 0.5;
        level.addFreshEntity(new ItemEntity(level, x, pos.m_123342_() + 0.25, z, stack));
    }

    @Override public String toString() { return String.valueOf(ForgeRegistries.BLOCKS.getKey(this)); }
}
