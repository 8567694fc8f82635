// Stand-in for the other mods the start can load by their mod ids, Farmer's Delight (`farmersdelight`) and
// SmokeLeaf Industry (`smokeleafindustry`): each registers, as plain items, the items of that mod that the
// farming mod names; farmersdelight also has cabbages (a crop block) and tomatoes (a block with an age).
package net.minecraft.client.main;

import java.util.List;

import net.minecraft.core.BlockPos;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.util.RandomSource;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.CropBlock;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.properties.IntegerProperty;
import net.minecraftforge.registries.ForgeRegistries;

final class OtherMods {
    private OtherMods() {}

    /** Registers what the mod with this id holds; an id without a stand-in is refused. */
    static void load(String modId) {
        switch (modId) {
            case "farmersdelight" -> {
                for (String name : List.of("tomato", "cabbage", "onion", "hamburger", "steak_and_potatoes", "roast_chicken_block", "pasta_with_meatballs", "honey_glazed_ham_block", "shepherds_pie_block", "stuffed_pumpkin_block")) {
                    ForgeRegistries.ITEMS.register(new ResourceLocation(modId, name), new Item(new Item.Properties()));
                }
                ForgeRegistries.BLOCKS.register(new ResourceLocation(modId, "cabbages"), new CropBlock(7, "farmersdelight:cabbage", "farmersdelight:cabbage"));
                ForgeRegistries.BLOCKS.register(new ResourceLocation(modId, "tomatoes"), new AgedBlock(IntegerProperty.create("age", 0, 3), "farmersdelight:tomato"));
            }
            case "smokeleafindustry" -> {
                for (String strain : List.of("white_widow", "blue_ice", "sour_diesel", "purple_haze", "lemon_haze", "bubblegum", "bubble_kush")) {
                    for (String form : List.of("_bag", "_extract")) ForgeRegistries.ITEMS.register(new ResourceLocation(modId, strain + form), new Item(new Item.Properties()));
                }
            }
            default -> throw new IllegalArgumentException("No stand-in for the mod " + modId);
        }
    }

    /** A plant that is no crop block: its age grows on random ticks, and fully grown it drops its produce. */
    private static final class AgedBlock extends Block {
        private final IntegerProperty age;
        private final String produce;
        private final int maxAge;

        AgedBlock(IntegerProperty age, String produce) {
            super(List.of(age));
            this.age = age;
            this.produce = produce;
            this.maxAge = age.m_6908_().size() - 1;
        }

        @Override
        public List<ItemStack> getDrops(BlockState state, RandomSource random) {
            return state.m_61143_(age) < maxAge ? List.of() : List.of(new ItemStack(ForgeRegistries.ITEMS.getValue(new ResourceLocation(produce))));
        }

        /** One chance in 100 per tick to grow, as a crop block. */
        @Override
        public void randomTick(BlockState state, ServerLevel level, BlockPos pos, RandomSource random) {
            int value = state.m_61143_(age);
            if (value < maxAge && random.m_188503_(100) == 0) level.m_7731_(pos, state.m_61124_(age, value + 1), 2);
        }
    }
}
