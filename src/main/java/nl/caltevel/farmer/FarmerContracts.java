/*
 * Holds a fixed catalog of delivery contracts and picks which of them a player is offered each
 * day. A contract counts as available only when the level reaches its minimum and both its
 * requested and reward item ids resolve in the Forge item registry, so entries whose items are not
 * loaded drop out. Daily picks shuffle the filtered pool with a Random seeded from the UTC epoch
 * day. Every call on the same day, with the same level and loaded items, therefore yields the same
 * selection. Regular and black-market contracts use separate pools, seeds and sizes, and isDaily
 * rebuilds the matching selection to test membership.
 */
package nl.caltevel.farmer;

import java.time.LocalDate;
import java.time.ZoneOffset;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Random;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.Items;
import net.minecraftforge.registries.ForgeRegistries;

public final class FarmerContracts {
    /**
     * Gate for dailyBlackMarketContracts. It equals the lowest minLevel among the black-market
     * entries, so at level 25 the first of them becomes eligible.
     */
    public static final int BLACK_MARKET_LEVEL = 25;

    private FarmerContracts() {}

    /**
     * These helpers only build ids under fixed namespaces. An id may name an item that is not
     * loaded, because itemExists filters such contracts out later.
     */
    private static ResourceLocation mc(String path) { return new ResourceLocation("minecraft", path); }
    private static ResourceLocation fd(String path) { return new ResourceLocation("farmersdelight", path); }
    private static ResourceLocation smoke(String path) { return new ResourceLocation("smokeleafindustry", path); }

    /**
     * Arguments by position are the id, a title, the category, the minimum level, the requested
     * item, an integer, the reward item, an integer, and a flag that is true exactly for entries
     * whose requested item lies outside the minecraft namespace. Ids must stay unique because byId
     * returns the first match. The entry order feeds the daily shuffle, so reordering or inserting
     * entries changes which contracts appear on a given day.
     */
    public static final List<FarmerContract> ALL = List.of(
            new FarmerContract("ph_wheat_01", "Port Haven Grain Order", "FARM", 1, mc("wheat"), 32, mc("emerald"), 4, false),
            new FarmerContract("ph_wheat_02", "Bakery Wheat Reserve", "FARM", 1, mc("wheat"), 48, mc("iron_ingot"), 5, false),
            new FarmerContract("ph_wheat_03", "Emergency Flour Stock", "FARM", 2, mc("wheat"), 64, mc("emerald"), 7, false),

            new FarmerContract("ph_carrot_01", "Port Haven Carrot Crates", "FARM", 3, mc("carrot"), 48, mc("iron_ingot"), 8, false),
            new FarmerContract("ph_carrot_02", "Clinic Carrot Supply", "FARM", 3, mc("carrot"), 32, mc("emerald"), 6, false),

            new FarmerContract("ph_potato_01", "Kitchen Potato Supply", "FARM", 5, mc("potato"), 64, mc("lapis_lazuli"), 20, false),
            new FarmerContract("ph_potato_02", "Canteen Potato Order", "FARM", 5, mc("potato"), 48, mc("gold_ingot"), 4, false),

            new FarmerContract("ph_beetroot_01", "Clinic Beetroot Delivery", "FARM", 7, mc("beetroot"), 48, mc("golden_carrot"), 8, false),

            new FarmerContract("ph_pumpkin_01", "Port Haven Pumpkin Order", "FARM", 10, mc("pumpkin"), 16, mc("diamond"), 1, false),
            new FarmerContract("ph_melon_01", "Market Melon Shipment", "FARM", 10, mc("melon_slice"), 64, mc("emerald"), 10, false),

            new FarmerContract("ph_tomato_01", "Fresh Tomato Shipment", "FARMERS DELIGHT", 12, fd("tomato"), 32, mc("emerald"), 12, true),
            new FarmerContract("ph_tomato_02", "Canteen Tomato Stock", "FARMERS DELIGHT", 12, fd("tomato"), 48, mc("gold_ingot"), 8, true),

            new FarmerContract("ph_cabbage_01", "Cabbage Market Restock", "FARMERS DELIGHT", 14, fd("cabbage"), 32, mc("gold_ingot"), 8, true),
            new FarmerContract("ph_onion_01", "Onion Kitchen Supply", "FARMERS DELIGHT", 16, fd("onion"), 40, mc("diamond"), 2, true),

            new FarmerContract("ph_beef_01", "Butcher: Beef Stock", "BUTCHER", 18, mc("beef"), 32, mc("emerald"), 18, false),
            new FarmerContract("ph_beef_02", "Butcher: Premium Beef", "BUTCHER", 20, mc("beef"), 48, mc("diamond"), 2, false),
            new FarmerContract("ph_pork_01", "Butcher: Pork Stock", "BUTCHER", 20, mc("porkchop"), 32, mc("diamond"), 2, false),
            new FarmerContract("ph_chicken_01", "Butcher: Poultry Order", "BUTCHER", 22, mc("chicken"), 48, mc("golden_apple"), 1, false),
            new FarmerContract("ph_mutton_01", "Butcher: Mutton Reserve", "BUTCHER", 24, mc("mutton"), 48, mc("diamond"), 3, false),

            new FarmerContract("ph_burger_01", "Canteen Hamburger Order", "DISH", 28, fd("hamburger"), 8, mc("diamond"), 4, true),
            new FarmerContract("ph_steakpotato_01", "Officer Meal Delivery", "DISH", 31, fd("steak_and_potatoes"), 10, mc("experience_bottle"), 32, true),
            new FarmerContract("ph_roastchicken_01", "Port Haven Feast", "DISH", 34, fd("roast_chicken_block"), 4, mc("enchanted_golden_apple"), 1, true),
            new FarmerContract("ph_pasta_01", "Canteen Pasta Contract", "DISH", 37, fd("pasta_with_meatballs"), 16, mc("diamond"), 8, true),

            new FarmerContract("ph_ham_01", "Commander's Banquet", "ELITE DISH", 40, fd("honey_glazed_ham_block"), 4, mc("totem_of_undying"), 1, true),
            new FarmerContract("ph_pie_01", "Port Haven Celebration", "ELITE DISH", 45, fd("shepherds_pie_block"), 6, mc("netherite_scrap"), 2, true),
            new FarmerContract("ph_stuffedpumpkin_01", "Founders' Feast", "ELITE DISH", 50, fd("stuffed_pumpkin_block"), 8, mc("totem_of_undying"), 2, true),

            new FarmerContract("bm_whitewidow_bag", "Quiet Widow Drop", "BLACK MARKET", 25, smoke("white_widow_bag"), 24, mc("diamond"), 16, true),
            new FarmerContract("bm_blueice_bag", "Blue Ice Shipment", "BLACK MARKET", 27, smoke("blue_ice_bag"), 32, mc("diamond"), 20, true),
            new FarmerContract("bm_sourdiesel_bag", "Diesel Backroom Order", "BLACK MARKET", 29, smoke("sour_diesel_bag"), 32, mc("diamond"), 24, true),
            new FarmerContract("bm_purplehaze_bag", "Purple Haze Courier", "BLACK MARKET", 31, smoke("purple_haze_bag"), 40, mc("diamond"), 28, true),
            new FarmerContract("bm_lemonhaze_bag", "Lemon Haze Crate", "BLACK MARKET", 33, smoke("lemon_haze_bag"), 48, mc("diamond"), 32, true),
            new FarmerContract("bm_bubblegum_bag", "Bubblegum Bulk Deal", "BLACK MARKET", 35, smoke("bubblegum_bag"), 48, mc("diamond"), 36, true),
            new FarmerContract("bm_bubblekush_bag", "Kush Night Delivery", "BLACK MARKET", 37, smoke("bubble_kush_bag"), 56, mc("diamond"), 40, true),

            new FarmerContract("bm_whitewidow_extract", "Widow Extract Reserve", "BLACK MARKET", 40, smoke("white_widow_extract"), 24, mc("diamond"), 48, true),
            new FarmerContract("bm_blueice_extract", "Blue Ice Extract Run", "BLACK MARKET", 42, smoke("blue_ice_extract"), 32, mc("diamond"), 56, true),
            new FarmerContract("bm_sourdiesel_extract", "High Grade Diesel", "BLACK MARKET", 44, smoke("sour_diesel_extract"), 32, mc("diamond"), 64, true),
            new FarmerContract("bm_purplehaze_extract", "Haze Syndicate Order", "BLACK MARKET", 46, smoke("purple_haze_extract"), 40, mc("diamond"), 72, true),
            new FarmerContract("bm_lemonhaze_extract", "Lemon Extract Cache", "BLACK MARKET", 47, smoke("lemon_haze_extract"), 48, mc("diamond"), 80, true),
            new FarmerContract("bm_bubblegum_extract", "Bubblegum Consortium", "BLACK MARKET", 48, smoke("bubblegum_extract"), 48, mc("diamond"), 88, true),
            new FarmerContract("bm_bubblekush_extract", "Kush Kingpin Order", "BLACK MARKET", 50, smoke("bubble_kush_extract"), 64, mc("diamond"), 96, true)
    );

    /**
     * Linear scan returning the first contract with an equal id, or null when none matches, so
     * callers must check for null.
     */
    public static FarmerContract byId(String id) {
        for (FarmerContract contract : ALL) if (contract.id().equals(id)) return contract;
        return null;
    }

    /**
     * Both a null lookup result and Items.f_41852_ count as absent.
     */
    public static boolean itemExists(ResourceLocation id) {
        Item item = ForgeRegistries.ITEMS.getValue(id);
        return item != null && item != Items.f_41852_;
    }

    /**
     * Accepts null and returns false for it. The match is on the exact category string, so an
     * entry spelled differently in ALL lands in the regular pool.
     */
    public static boolean isBlackMarket(FarmerContract contract) {
        return contract != null && "BLACK MARKET".equals(contract.category());
    }

    /**
     * The contract must be non-null. The level test is inclusive: level 12 qualifies for a
     * minLevel of 12.
     */
    public static boolean isAvailable(FarmerContract contract, int level) {
        return level >= contract.minLevel() && itemExists(contract.requestedItem()) && itemExists(contract.rewardItem());
    }

    /**
     * The day rolls over at midnight UTC whatever the server's time zone, which changes both daily
     * selections at the same moment.
     */
    public static long currentDay() { return LocalDate.now(ZoneOffset.UTC).toEpochDay(); }

    /**
     * Builds the pool in ALL order before shuffling, so the same day and the same pool give the
     * same permutation. The result holds up to five contracts, fewer when the pool is smaller, and
     * is empty when nothing qualifies. At level 1 only ph_wheat_01 and ph_wheat_02 qualify, so
     * both come back in shuffled order; level 2 adds ph_wheat_03. The result is copied into a new
     * ArrayList so it is not a view onto the local pool.
     */
    public static List<FarmerContract> dailyContracts(int level) {
        List<FarmerContract> pool = new ArrayList<>();
        for (FarmerContract contract : ALL) if (!isBlackMarket(contract) && isAvailable(contract, level)) pool.add(contract);
        // The seed is the day times one constant plus another. Long overflow simply wraps, and any
        // seed value works, but changing either constant reshuffles the offers of every day.
        Collections.shuffle(pool, new Random(currentDay() * 341873128712L + 132897987541L));
        return new ArrayList<>(pool.subList(0, Math.min(5, pool.size())));
    }

    /**
     * Below BLACK_MARKET_LEVEL it returns an immutable empty list. At level 25 only
     * bm_whitewidow_bag qualifies, so the list has one entry; at level 27 it has two. It is capped
     * at three with its own seed constants, so its picks are independent of the regular daily
     * list.
     */
    public static List<FarmerContract> dailyBlackMarketContracts(int level) {
        if (level < BLACK_MARKET_LEVEL) return List.of();
        List<FarmerContract> pool = new ArrayList<>();
        for (FarmerContract contract : ALL) if (isBlackMarket(contract) && isAvailable(contract, level)) pool.add(contract);
        Collections.shuffle(pool, new Random(currentDay() * 91827364511L + 4477112233L));
        return new ArrayList<>(pool.subList(0, Math.min(3, pool.size())));
    }

    /**
     * Recomputes the whole daily list on every call and compares by id. The answer depends on the
     * level passed, since a different level changes the pool and so the shuffled order.
     */
    public static boolean isDaily(FarmerContract contract, int level) {
        List<FarmerContract> source = isBlackMarket(contract) ? dailyBlackMarketContracts(level) : dailyContracts(level);
        for (FarmerContract daily : source) if (daily.id().equals(contract.id())) return true;
        return false;
    }
}
