/*
 * Harvests a connected patch of same-type mature crops for a player and puts each harvested block
 * back in a reset state. harvest checks the start block with isMatureSupportedCrop, then walks
 * breadth-first through the four horizontal neighbours of each harvested block, staying within 12
 * blocks sideways and 1 block up or down of the start, until max blocks are taken. For each block
 * it reads infection, fertilizer and disease state from the level's saved data and rolls one
 * FoodQuality. It tags the food drops with that quality, spawns them, clears the per-block data
 * and writes back the state from replant. maxForScore turns a score into a square block count.
 */
package nl.caltevel.farmer;

import java.util.ArrayDeque;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import net.minecraft.core.BlockPos;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.CropBlock;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.properties.IntegerProperty;
import net.minecraft.world.level.block.state.properties.Property;
import net.minecraftforge.registries.ForgeRegistries;

public final class CropHarvest {
    private CropHarvest() {
    }

    /**
     * Answers true in three cases. The first is one of the four listed Blocks constants that is a
     * CropBlock, judged by crop.m_52307_(state). The second is a CropBlock whose registry
     * namespace is farmersdelight, judged the same way. The third is any other farmersdelight
     * block whose integer age property has reached its highest allowed value. Other CropBlocks,
     * blocks without a registry key and all remaining blocks give false.
     */
    public static boolean isMatureSupportedCrop(Level level, BlockPos pos) {
        BlockState state = level.m_8055_(pos);
        Block block = state.m_60734_();

        if (block instanceof CropBlock crop) {
            if (block == Blocks.f_50092_
                    || block == Blocks.f_50249_
                    || block == Blocks.f_50250_
                    || block == Blocks.f_50444_) {
                return crop.m_52307_(state);
            }

            ResourceLocation key = ForgeRegistries.BLOCKS.getKey(block);
            if (key != null && key.m_135827_().equals("farmersdelight")) {
                return crop.m_52307_(state);
            }
        }

        // Only farmersdelight blocks that are not CropBlocks get here, because farmersdelight
        // CropBlocks already returned above. Example: if age allows 0 to 3, the maximum is 3, so
        // age 3 counts as mature and age 2 does not. With no age property the result is false, and
        // an empty value list makes the threshold Integer.MAX_VALUE, which is never reached.
        ResourceLocation key = ForgeRegistries.BLOCKS.getKey(block);
        if (key != null && key.m_135827_().equals("farmersdelight")) {
            IntegerProperty ageProperty = findAgeProperty(state);
            return ageProperty != null
                    && state.m_61143_(ageProperty) >= ageProperty.m_6908_()
                    .stream()
                    .mapToInt(Integer::intValue)
                    .max()
                    .orElse(Integer.MAX_VALUE);
        }

        return false;
    }

    /**
     * Returns how many blocks were harvested. It returns 0 when the start block fails the maturity
     * check, and also when max is 0 or less, because the loop then never runs and the tool takes
     * no damage.
     */
    public static int harvest(ServerPlayer player, BlockPos start, int max) {
        ServerLevel level = player.m_284548_();
        // The block type is fixed from the start position. Only blocks of exactly that type are
        // harvested, so the patch stops wherever a different block begins.
        Block type = level.m_8055_(start).m_60734_();

        if (!isMatureSupportedCrop(level, start)) {
            return 0;
        }

        ArrayDeque<BlockPos> queue = new ArrayDeque<>();
        Set<BlockPos> seen = new HashSet<>();

        queue.add(start.m_7949_());

        int harvested = 0;

        while (!queue.isEmpty() && harvested < max) {
            BlockPos pos = queue.removeFirst();

            // A position can be queued several times by different harvested neighbours. The seen
            // set makes sure each one is handled at most once.
            if (!seen.add(pos)) {
                continue;
            }

            // The box is 25 wide on x and z and 3 high. Example: with the start at x=100, blocks
            // from x=88 to x=112 pass. That allows up to 625 blocks per layer, so max is usually
            // the tighter limit.
            if (Math.abs(pos.m_123341_() - start.m_123341_()) > 12
                    || Math.abs(pos.m_123343_() - start.m_123343_()) > 12
                    || Math.abs(pos.m_123342_() - start.m_123342_()) > 1) {
                continue;
            }

            BlockState state = level.m_8055_(pos);

            if (state.m_60734_() != type) {
                continue;
            }

            // Neighbours are queued whether or not they are mature, so each queued block is
            // checked again here.
            if (!isMatureSupportedCrop(level, pos)) {
                continue;
            }

            // All three flags are read before anything is cleared, because the steps further down
            // remove the fertilizer, disease and infection data for this block.
            boolean infected = CropInfectionData.get(level).isInfected(pos);
            boolean fertilized = FertilizerData.get(level).isFertilized(pos);
            boolean diseased = CropDiseaseData.get(level).diseased(pos);

            // This must run before the drops are spawned below. It records the position so that
            // item entities appearing near it in the next few ticks are marked tainted, and it
            // cures the position in CropInfectionData.
            if (infected) {
                CropInfectionEvents.prepareTaintedDrop(level, pos);
            }

            // Quality is rolled once per block, so every food drop from the same block gets the
            // same quality.
            FoodQuality.Quality quality = FoodQuality.roll(player, fertilized, diseased, infected);
            List<ItemStack> drops = Block.m_49874_(
                    state,
                    level,
                    pos,
                    level.m_7702_(pos),
                    player,
                    player.m_21205_()
            );

            for (ItemStack drop : drops) {
                if (drop.m_41619_()) {
                    continue;
                }

                // A drop counts as food if it has food properties for this player or
                // FarmerFoodStorage accepts it. Only those drops get the quality tag.
                boolean food = drop.getFoodProperties(player) != null
                        || FarmerFoodStorage.isAllowed(drop);

                if (food) {
                    FoodQuality.set(drop, quality);
                }

                Block.m_49840_(level, pos, drop);
            }

            // Only FRESH and PREMIUM harvests count toward the leaderboard, once per block rather
            // than once per drop.
            if (quality == FoodQuality.Quality.FRESH || quality == FoodQuality.Quality.PREMIUM) {
                FarmerLeaderboard.get(player.f_8924_).harvest(
                        player.m_20148_(),
                        player.m_36316_().getName(),
                        quality
                );
            }

            if (fertilized) {
                FertilizerData.get(level).consumeHarvest(pos);
            }

            CropDiseaseData.get(level).clear(pos);

            // Neighbours are queued only after a successful harvest, so the search spreads through
            // harvested blocks and never past a block that was skipped.
            level.m_7731_(pos, replant(state), 3);
            harvested++;

            queue.add(pos.m_122012_());
            queue.add(pos.m_122019_());
            queue.add(pos.m_122029_());
            queue.add(pos.m_122024_());
        }

        // The held tool takes 1 damage per call, however many blocks were harvested.
        if (harvested > 0) {
            player.m_21205_().m_41622_(
                    1,
                    player,
                    p -> p.m_21190_(player.m_7655_())
            );
        }

        return harvested;
    }

    /**
     * Maps a score to a square count: below 35 gives 0, 35–54 gives 25, 55–69 gives 49, 70–84
     * gives 81, 85–94 gives 121, and 95 or more gives 169. Example: a score of 80 fails the
     * under-70 test, passes the under-85 test and returns 81.
     */
    public static int maxForScore(int score) {
        if (score < 35) {
            return 0;
        }

        if (score < 55) {
            return 5 * 5;
        }

        if (score < 70) {
            return 7 * 7;
        }

        if (score < 85) {
            return 9 * 9;
        }

        if (score < 95) {
            return 11 * 11;
        }

        return 13 * 13;
    }

    /**
     * CropBlocks get the state from crop.m_52289_(0). Other blocks get their age property set to
     * its smallest allowed value, or 0 if it lists none. A block with no age property is written
     * back unchanged.
     */
    private static BlockState replant(BlockState state) {
        if (state.m_60734_() instanceof CropBlock crop) {
            return crop.m_52289_(0);
        }

        IntegerProperty ageProperty = findAgeProperty(state);

        if (ageProperty != null) {
            return state.m_61124_(
                    ageProperty,
                    ageProperty.m_6908_()
                            .stream()
                            .mapToInt(Integer::intValue)
                            .min()
                            .orElse(0)
            );
        }

        return state;
    }

    /**
     * Returns the first integer property named age, or null. Both the maturity check and replant
     * depend on this name match.
     */
    private static IntegerProperty findAgeProperty(BlockState state) {
        for (Property<?> property : state.m_61147_()) {
            if (property instanceof IntegerProperty ageProperty
                    && property.m_61708_().equals("age")) {
                return ageProperty;
            }
        }

        return null;
    }
}
