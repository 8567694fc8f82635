/*
 * Reacts to two game events. When a crop block reaches the state its own check accepts, it may
 * record a random disease at that position, with a higher or lower chance for fertilized blocks.
 * For items that carry a food quality, it adds the quality label and the hunger percentage to the
 * tooltip.
 */
package nl.caltevel.farmer;

import net.minecraft.ChatFormatting;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.level.block.CropBlock;
import net.minecraftforge.event.entity.player.ItemTooltipEvent;
import net.minecraftforge.event.level.BlockEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;

public final class FarmerQualityEvents {
    /**
     * Disease names stored with the block. Each is picked with equal probability.
     */
    private static final String[] DISEASES = {"Blight", "Mildew", "Root Rot"};

    @SubscribeEvent
    public void cropGrow(BlockEvent.CropGrowEvent.Post e) {
        // Disease data is held per server level, so client-side growth events are skipped.
        if (!(e.getLevel() instanceof ServerLevel level)) return;
        if (!(e.getState().m_60734_() instanceof CropBlock crop) || !crop.m_52307_(e.getState())) return;
        boolean fertilized = FertilizerData.get(level).isFertilized(e.getPos());
        // A fertilized block has its chance scaled by FERTILIZED_DISEASE_CHANCE_MULTIPLIER.
        // Otherwise CROP_DISEASE_CHANCE applies unchanged.
        double chance = FarmerConfig.CROP_DISEASE_CHANCE.get() * (fertilized ? FarmerConfig.FERTILIZED_DISEASE_CHANCE_MULTIPLIER.get() : 1.0D);
        // The random roll is compared with the chance, so 0.02 times a multiplier of 2 gives a 4%
        // chance per qualifying growth event.
        if (level.f_46441_.m_188500_() < chance) CropDiseaseData.get(level).set(e.getPos(), DISEASES[level.f_46441_.m_188503_(DISEASES.length)]);
    }

    @SubscribeEvent
    public void tooltip(ItemTooltipEvent e) {
        if (!FoodQuality.hasQuality(e.getItemStack())) return;
        FoodQuality.Quality q = FoodQuality.quality(e.getItemStack());
        e.getToolTip().add(Component.m_237113_("Quality: ").m_130940_(ChatFormatting.DARK_GRAY).m_7220_(FoodQuality.label(q)));
        // The multiplier is shown as a rounded percentage, for example 0.75 becomes "75%".
        int pct = (int) Math.round(FoodQuality.hungerMultiplier(q) * 100.0D);
        e.getToolTip().add(Component.m_237113_("Hunger value: " + pct + "%").m_130940_(ChatFormatting.GRAY));
    }
}
