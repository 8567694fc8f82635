/*
 * Gives food stacks a quality grade stored in their tag and mirrors it as a hidden lore line. On
 * pickup by a server player, an ungraded stack that is food or passes FarmerFoodStorage.isAllowed
 * gets a grade from roll. A graded stack only has its lore marker refreshed. roll draws a base
 * score from four configured weights, adjusts it by farmer level, upgrades, fertilizer, disease
 * and contamination, and maps it to a grade. When graded food is eaten, eaten scales its nutrition
 * by that grade's configured multiplier.
 */
package nl.caltevel.farmer;

import net.minecraft.ChatFormatting;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.ListTag;
import net.minecraft.nbt.StringTag;
import net.minecraft.network.chat.Component;
import net.minecraft.network.chat.MutableComponent;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.food.FoodProperties;
import net.minecraft.world.item.ItemStack;
import net.minecraftforge.event.entity.living.LivingEntityUseItemEvent;
import net.minecraftforge.event.entity.player.EntityItemPickupEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;

public final class FoodQuality {

    /**
     * Holds the grade's enum name in the stack tag; quality reads it back with Quality.valueOf.
     */
    public static final String TAG = "GZFoodQuality";
    public static final String LORE_PREFIX = "GZQ:";

    public enum Quality {
        POOR,
        STANDARD,
        FRESH,
        PREMIUM
    }

    private FoodQuality() {}

    public static Quality quality(ItemStack stack) {

        try {
            // A stored name that is not one of the four constants makes valueOf throw, which is
            // caught and read as STANDARD.
            return Quality.valueOf(stack.m_41784_().m_128461_(TAG));
        } catch (Exception ignored) {
            return Quality.STANDARD;
        }
    }

    public static boolean hasQuality(ItemStack stack) {
        return stack.m_41782_() && stack.m_41783_().m_128441_(TAG);
    }

    public static void set(ItemStack stack, Quality quality) {

        stack.m_41784_().m_128359_(TAG, quality.name());
        stack.m_41784_().m_128379_("GZQualityAssigned", true);

        syncBridgeLore(stack, quality);
    }

    // Replaces any previous quality marker line in the lore with a hidden one for the current quality
    private static void syncBridgeLore(ItemStack stack, Quality quality) {

        CompoundTag display = stack.m_41698_("display");

        // 8 = string tag type
        ListTag old = display.m_128437_("Lore", 8);
        ListTag lore = new ListTag();

        // Every line containing LORE_PREFIX is dropped, so repeated syncs leave exactly one
        // marker.
        for (int i = 0; i < old.size(); i++) {

            String raw = old.m_128778_(i);

            if (!raw.contains(LORE_PREFIX)) {
                lore.add(StringTag.m_129297_(raw));
            }
        }

        // Marker text is LORE_PREFIX plus the grade name, e.g. GZQ:FRESH, stored as a serialized
        // component like the other lore lines.
        Component marker = Component.m_237113_(LORE_PREFIX + quality.name())
                .m_130940_(ChatFormatting.BLACK);

        lore.add(StringTag.m_129297_(Component.Serializer.m_130703_(marker)));

        display.m_128365_("Lore", lore);
    }

    public static Component label(Quality quality) {

        return switch (quality) {

            case POOR ->
                    Component.m_237113_("Poor Quality")
                            .m_130940_(ChatFormatting.RED);

            case STANDARD ->
                    Component.m_237113_("Standard Quality")
                            .m_130940_(ChatFormatting.GRAY);

            case FRESH ->
                    Component.m_237113_("Fresh Quality")
                            .m_130940_(ChatFormatting.GREEN);

            case PREMIUM ->
                    Component.m_237113_("Premium Quality")
                            .m_130940_(ChatFormatting.GOLD);
        };
    }

    public static Quality roll(
            ServerPlayer player,
            boolean fertilized,
            boolean diseased,
            boolean contaminated
    ) {

        int poorWeight = FarmerConfig.QUALITY_POOR_WEIGHT.get();
        int standardWeight = FarmerConfig.QUALITY_STANDARD_WEIGHT.get();
        int freshWeight = FarmerConfig.QUALITY_FRESH_WEIGHT.get();
        int premiumWeight = FarmerConfig.QUALITY_PREMIUM_WEIGHT.get();

        // Keeps the bound passed to m_188503_ at 1 or more even when all four weights are 0.
        int total = Math.max(1, poorWeight + standardWeight + freshWeight + premiumWeight);

        int r = player.m_217043_().m_188503_(total);

        double score;

        // Each step subtracts one weight from r and the first that goes negative picks the base;
        // e.g. weights 10, 50, 30, 10 with r = 55 give 45 then -5, so the base is 52.
        if ((r -= poorWeight) < 0) score = 24;
        else if ((r -= standardWeight) < 0) score = 52;
        else if ((r -= freshWeight) < 0) score = 76;
        else score = 94;

        // Bonuses and penalties shift the base across grades; e.g. base 76 at level 2 with 3.0 per
        // level gives 82, which rolls PREMIUM.
        score += FarmerProgress.getLevel(player)
                * FarmerConfig.FARMER_LEVEL_QUALITY_BONUS.get();

        if (FarmUpgrades.has(player, FarmUpgrades.Upgrade.SOIL_CONDITIONING))
            score += 8;

        if (fertilized) {

            score += FarmerConfig.FERTILIZER_QUALITY_BONUS.get();

            // The injector's extra 15 counts only on fertilized crops.
            if (FarmUpgrades.has(player, FarmUpgrades.Upgrade.FERTILIZER_INJECTOR))
                score += 15;
        }

        if (diseased) {

            double penalty = FarmerConfig.DISEASE_QUALITY_PENALTY.get();

            // Halves the configured disease penalty, e.g. 20 becomes 10.
            if (FarmUpgrades.has(player, FarmUpgrades.Upgrade.DISEASE_MANAGEMENT))
                penalty *= 0.5;

            score -= penalty;
        }

        if (contaminated) {
            score -= FarmerConfig.CONTAMINATION_QUALITY_PENALTY.get();
        }

        // Bands: below 35 POOR, 35 to under 60 STANDARD, 60 to under 82 FRESH, 82 and up PREMIUM.
        if (score < 35) return Quality.POOR;
        if (score < 60) return Quality.STANDARD;
        if (score < 82) return Quality.FRESH;

        return Quality.PREMIUM;
    }

    /**
     * Each grade maps to its own config value; a multiplier of 1.0 yields no extra nutrition in
     * eaten.
     */
    public static double hungerMultiplier(Quality q) {

        return switch (q) {

            case POOR -> FarmerConfig.POOR_HUNGER_MULTIPLIER.get();
            case STANDARD -> FarmerConfig.STANDARD_HUNGER_MULTIPLIER.get();
            case FRESH -> FarmerConfig.FRESH_HUNGER_MULTIPLIER.get();
            case PREMIUM -> FarmerConfig.PREMIUM_HUNGER_MULTIPLIER.get();
        };
    }

    @SubscribeEvent
    public static void pickup(EntityItemPickupEvent event) {

        if (!(event.getEntity() instanceof ServerPlayer player)) return;

        ItemStack stack = event.getItem().m_32055_();

        if (stack.m_41619_()) return;

        if (hasQuality(stack)) {

            // Already graded stacks are never re-rolled; only their lore marker is rebuilt.
            syncBridgeLore(stack, quality(stack));
            return;
        }

        FoodProperties food = stack.getFoodProperties(player);

        // Non-food stacks are graded only if FarmerFoodStorage allows them, and pickup rolls apply
        // no fertilizer, disease or contamination adjustment.
        if (food == null && !FarmerFoodStorage.isAllowed(stack)) return;

        set(stack, roll(player, false, false, false));
    }

    @SubscribeEvent
    public static void eaten(LivingEntityUseItemEvent.Finish event) {

        if (!(event.getEntity() instanceof ServerPlayer player)) return;

        ItemStack used = event.getItem();

        FoodProperties food = used.getFoodProperties(player);

        // Only food stacks that already carry a grade are adjusted.
        if (food == null || !hasQuality(used)) return;

        double mult = hungerMultiplier(quality(used));

        int base = food.m_38744_();

        // Extra nutrition is the rounded difference from the base; e.g. base 6 with multiplier 1.5
        // adds 3, and with 0.5 it takes away 3.
        int extra = (int) Math.round(base * (mult - 1.0D));

        if (extra != 0) {

            // The new value is kept within 0 to 20 before it is set.
            player.m_36324_()
                    .m_38705_(Math.max(
                            0,
                            Math.min(20, player.m_36324_().m_38702_() + extra)
                    ));
        }
    }
}
