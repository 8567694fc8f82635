/*
 * Immutable contract data: item and count to deliver, reward item and count, minimum level,
 * category, and one boolean flag.
 */
package nl.caltevel.farmer;

import net.minecraft.resources.ResourceLocation;

public record FarmerContract(
        String id,
        String title,
        String category,
        int minLevel,
        ResourceLocation requestedItem,
        int requestedCount,
        ResourceLocation rewardItem,
        int rewardCount,
        boolean farmersDelight
) {}
