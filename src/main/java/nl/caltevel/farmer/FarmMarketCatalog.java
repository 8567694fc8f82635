/*
 * Fixed price lists for the farm market. SELL gives each sellable item id a base price, BUY gives
 * each purchasable item id a unit price, and multiplier scales sell prices by FoodQuality. sell
 * and buy look entries up by exact id string with a linear scan and return null when none matches.
 * FarmMarketService prices every sale and purchase through these lookups.
 */
package nl.caltevel.farmer;

import java.util.List;

import net.minecraft.resources.ResourceLocation;

public final class FarmMarketCatalog {
    /**
     * Base price per item before the quality multiplier. Ids must match in full with their
     * namespace, so looking up "wheat" without "minecraft:" finds nothing.
     */
    public static final List<Sell> SELL = List.of(
            new Sell("minecraft:wheat", 9),
            new Sell("minecraft:carrot", 8),
            new Sell("minecraft:potato", 8),
            new Sell("minecraft:beetroot", 9),
            new Sell("minecraft:melon_slice", 7),
            new Sell("minecraft:pumpkin", 22),
            new Sell("minecraft:sugar_cane", 7),
            new Sell("minecraft:cocoa_beans", 12),
            new Sell("minecraft:apple", 12),
            new Sell("minecraft:sweet_berries", 7),
            new Sell("minecraft:glow_berries", 10),

            new Sell("minecraft:bread", 18),
            new Sell("minecraft:cookie", 9),
            new Sell("minecraft:cooked_beef", 28),
            new Sell("minecraft:cooked_porkchop", 28),
            new Sell("minecraft:cooked_chicken", 24),
            new Sell("minecraft:cooked_mutton", 24),
            new Sell("minecraft:cooked_rabbit", 24),
            new Sell("minecraft:cooked_cod", 22),
            new Sell("minecraft:cooked_salmon", 26),
            new Sell("minecraft:honey_bottle", 16),
            new Sell("minecraft:mushroom_stew", 35),
            new Sell("minecraft:rabbit_stew", 55),
            new Sell("minecraft:beetroot_soup", 42),
            new Sell("minecraft:pumpkin_pie", 38),
            new Sell("minecraft:cake", 120)
    );

    /**
     * Price per single item, so buying n costs price × n. Example: 3 iron hoes cost 650 × 3 =
     * 1950. The potion entry is built specially in FarmMarketService.buy.
     */
    public static final List<Buy> BUY = List.of(
            new Buy("minecraft:bread", 35),
            new Buy("minecraft:potion", 50),
            new Buy("minecraft:wheat_seeds", 15),
            new Buy("minecraft:carrot", 25),
            new Buy("minecraft:potato", 25),
            new Buy("minecraft:beetroot_seeds", 18),
            new Buy("minecraft:pumpkin_seeds", 35),
            new Buy("minecraft:melon_seeds", 35),
            new Buy("minecraft:sugar_cane", 40),
            new Buy("minecraft:cocoa_beans", 45),
            new Buy("minecraft:bamboo", 25),
            new Buy("minecraft:oak_sapling", 60),

            new Buy("minecraft:wooden_hoe", 75),
            new Buy("minecraft:stone_hoe", 175),
            new Buy("minecraft:iron_hoe", 650)
    );

    private FarmMarketCatalog() {
    }

    /**
     * The switch covers all four qualities, so every sale gets a factor. Example: 10 PREMIUM wheat
     * pay 9 × 1.5 × 10 = 135.
     */
    public static double multiplier(FoodQuality.Quality q) {
        return switch (q) {
            case POOR -> 0.75D;
            case STANDARD -> 1.0D;
            case FRESH -> 1.25D;
            case PREMIUM -> 1.5D;
        };
    }

    /**
     * Returns the entry with an equal id, or null. Each id appears once per list, so the first
     * match is the only one.
     */
    public static Sell sell(String id) {
        for (Sell entry : SELL) {
            if (entry.id().equals(id)) {
                return entry;
            }
        }

        return null;
    }

    public static Buy buy(String id) {
        for (Buy entry : BUY) {
            if (entry.id().equals(id)) {
                return entry;
            }
        }

        return null;
    }

    public static ResourceLocation key(String id) {
        return new ResourceLocation(id);
    }

    public record Sell(String id, int basePrice) {
    }

    public record Buy(String id, int price) {
    }
}
