// Stand-in for Minecraft's CropBlock: an aged crop that grows on random ticks and drops produce and seeds.
package net.minecraft.world.level.block;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.core.BlockPos;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.util.RandomSource;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.properties.IntegerProperty;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.event.level.BlockEvent;
import net.minecraftforge.registries.ForgeRegistries;

public class CropBlock extends Block {
    /** One chance in this many per tick that a growing crop moves up one age. */
    private static final int GROWTH_CHANCE = 100;
    private final IntegerProperty age;
    private final String produce, seeds;

    public CropBlock(int maxAge, String produce, String seeds) {
        this(IntegerProperty.create("age", 0, maxAge), produce, seeds);
    }

    private CropBlock(IntegerProperty age, String produce, String seeds) {
        super(List.of(age));
        this.age = age;
        this.produce = produce;
        this.seeds = seeds;
    }

    public int m_7419_() { return age.m_6908_().size() - 1; }
    public int m_52305_(BlockState state) { return state.m_61143_(age); }
    public BlockState m_52289_(int value) { return defaultBlockState().m_61124_(age, value); }
    public boolean m_52307_(BlockState state) { return m_52305_(state) >= m_7419_(); }

    /** Mature: one produce and 1-4 seeds (1-4 produce when the produce is its own seed); before that one seed. */
    @Override
    public List<ItemStack> getDrops(BlockState state, RandomSource random) {
        List<ItemStack> drops = new ArrayList<>();
        if (!m_52307_(state)) {
            drops.add(new ItemStack(ForgeRegistries.ITEMS.getValue(new ResourceLocation(seeds))));
            return drops;
        }
        int extra = 1;
        // The tool is ignored, so Fortune adds no trials, and potatoes never drop a poisonous
        // potato, though the game's loot tables do both.
        for (int i = 0; i < 3; i++) if (random.m_188500_() < 0.5714) extra++;
        if (!produce.equals(seeds)) drops.add(new ItemStack(ForgeRegistries.ITEMS.getValue(new ResourceLocation(produce))));
        drops.add(new ItemStack(ForgeRegistries.ITEMS.getValue(new ResourceLocation(seeds)), extra));
        return drops;
    }

    @Override
    public void randomTick(BlockState state, ServerLevel level, BlockPos pos, RandomSource random) {
        // This stub uses a flat one-in-100 chance with no light check, no soil or neighbour
        // effects and no CropGrowEvent.Pre, so listeners cannot block growth as they can in the
        // game.
        if (m_52307_(state) || random.m_188503_(GROWTH_CHANCE) != 0) return;
        BlockState grown = m_52289_(m_52305_(state) + 1);
        level.m_7731_(pos, grown, 2);
        MinecraftForge.EVENT_BUS.post(new BlockEvent.CropGrowEvent.Post(level, pos, state, grown));
    }
}
