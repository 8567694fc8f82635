/*
 * Declares the server-tunable settings for four areas: supply contracts, food quality, fertilizer
 * and disease, and leaderboard points. One static block builds them all into a single spec. Each
 * field is a handle whose value is read when needed; the spec itself fixes only the key names,
 * sections, defaults and allowed ranges. SPEC is built last, after every handle has been defined,
 * so it holds all the keys below.
 */
package nl.caltevel.farmer;

import net.minecraftforge.common.ForgeConfigSpec;

public final class FarmerConfig {
    public static final ForgeConfigSpec SPEC;

    // Player business supply contracts
    public static final ForgeConfigSpec.IntValue BUSINESS_REGISTRATION_DIAMONDS;
    public static final ForgeConfigSpec.IntValue MAX_ACTIVE_BUSINESS_CONTRACTS;
    public static final ForgeConfigSpec.IntValue MAX_CONTRACTS_PER_BUSINESS;
    public static final ForgeConfigSpec.IntValue MIN_CONTRACT_REWARD_DIAMONDS;
    public static final ForgeConfigSpec.IntValue MAX_CONTRACT_REWARD_DIAMONDS;
    public static final ForgeConfigSpec.IntValue MAX_CONTRACT_ITEM_COUNT;
    public static final ForgeConfigSpec.IntValue CONTRACT_EXPIRY_HOURS;

    // Quality and Farmer level influence
    public static final ForgeConfigSpec.IntValue QUALITY_POOR_WEIGHT;
    public static final ForgeConfigSpec.IntValue QUALITY_STANDARD_WEIGHT;
    public static final ForgeConfigSpec.IntValue QUALITY_FRESH_WEIGHT;
    public static final ForgeConfigSpec.IntValue QUALITY_PREMIUM_WEIGHT;
    public static final ForgeConfigSpec.DoubleValue FARMER_LEVEL_QUALITY_BONUS;
    public static final ForgeConfigSpec.DoubleValue FERTILIZER_QUALITY_BONUS;
    public static final ForgeConfigSpec.DoubleValue DISEASE_QUALITY_PENALTY;
    public static final ForgeConfigSpec.DoubleValue CONTAMINATION_QUALITY_PENALTY;
    public static final ForgeConfigSpec.DoubleValue POOR_HUNGER_MULTIPLIER;
    public static final ForgeConfigSpec.DoubleValue STANDARD_HUNGER_MULTIPLIER;
    public static final ForgeConfigSpec.DoubleValue FRESH_HUNGER_MULTIPLIER;
    public static final ForgeConfigSpec.DoubleValue PREMIUM_HUNGER_MULTIPLIER;

    // Farm inputs and events
    public static final ForgeConfigSpec.IntValue FERTILIZER_MAX_STACK;
    public static final ForgeConfigSpec.IntValue FERTILIZER_BONUS_HARVESTS;
    public static final ForgeConfigSpec.DoubleValue CROP_DISEASE_CHANCE;
    public static final ForgeConfigSpec.DoubleValue FERTILIZED_DISEASE_CHANCE_MULTIPLIER;

    // Leaderboards
    public static final ForgeConfigSpec.IntValue LEADERBOARD_CONTRACT_POINTS;
    public static final ForgeConfigSpec.IntValue LEADERBOARD_FRESH_POINTS;
    public static final ForgeConfigSpec.IntValue LEADERBOARD_PREMIUM_POINTS;

    static {
        ForgeConfigSpec.Builder b = new ForgeConfigSpec.Builder();
        // Each push opens a section that holds the keys defined up to its matching pop; a push
        // without a pop would nest every later section inside it.
        b.push("business_supply_contracts");
        // The range starts at 0, which lets the server make registration free.
        BUSINESS_REGISTRATION_DIAMONDS = b.comment("One-time diamond cost to register as a supply business.")
                .defineInRange("businessRegistrationDiamonds", 16, 0, 4096);
        MAX_ACTIVE_BUSINESS_CONTRACTS = b.comment("Maximum active player-created supply contracts server-wide.")
                .defineInRange("maxActiveBusinessContracts", 64, 1, 1000);
        MAX_CONTRACTS_PER_BUSINESS = b.comment("Maximum active supply contracts per registered business.")
                .defineInRange("maxContractsPerBusiness", 5, 1, 100);
        // Each bound is checked only against its own range, so the minimum reward (0 to 4096) and
        // the maximum reward (1 to 32768) are set independently.
        MIN_CONTRACT_REWARD_DIAMONDS = b.defineInRange("minContractRewardDiamonds", 1, 0, 4096);
        MAX_CONTRACT_REWARD_DIAMONDS = b.defineInRange("maxContractRewardDiamonds", 256, 1, 32768);
        // The default of 2304 equals 36 stacks of 64.
        MAX_CONTRACT_ITEM_COUNT = b.defineInRange("maxContractItemCount", 2304, 1, 100000);
        // The range runs from 1 to 720 hours, which is up to 30 days; the default of 72 is three
        // days.
        CONTRACT_EXPIRY_HOURS = b.comment("Real-time hours before an uncompleted business contract expires. Rewards are returned to the owner.")
                .defineInRange("contractExpiryHours", 72, 1, 720);
        b.pop();

        b.push("food_quality");
        // The default weights 25, 50, 20 and 5 add up to 100, and any of them may be set to 0.
        QUALITY_POOR_WEIGHT = b.defineInRange("poorBaseWeight", 25, 0, 1000);
        QUALITY_STANDARD_WEIGHT = b.defineInRange("standardBaseWeight", 50, 0, 1000);
        QUALITY_FRESH_WEIGHT = b.defineInRange("freshBaseWeight", 20, 0, 1000);
        QUALITY_PREMIUM_WEIGHT = b.defineInRange("premiumBaseWeight", 5, 0, 1000);
        // At the default of 0.9 per level, a level 20 Farmer gains 20 × 0.9 = 18 quality points.
        FARMER_LEVEL_QUALITY_BONUS = b.comment("Quality score added per Farmer level.")
                .defineInRange("farmerLevelQualityBonus", 0.9D, 0.0D, 10.0D);
        FERTILIZER_QUALITY_BONUS = b.defineInRange("fertilizerQualityBonus", 28.0D, 0.0D, 100.0D);
        DISEASE_QUALITY_PENALTY = b.defineInRange("diseaseQualityPenalty", 30.0D, 0.0D, 100.0D);
        CONTAMINATION_QUALITY_PENALTY = b.defineInRange("contaminationQualityPenalty", 45.0D, 0.0D, 100.0D);
        // All four tier multipliers share the range 0.05 to 3.0, so no tier can be set to restore
        // zero hunger; the defaults climb from 0.55 for poor to 1.45 for premium.
        POOR_HUNGER_MULTIPLIER = b.comment("How much hunger a quality tier restores compared with the normal food value.")
                .defineInRange("poorHungerMultiplier", 0.55D, 0.05D, 3.0D);
        STANDARD_HUNGER_MULTIPLIER = b.defineInRange("standardHungerMultiplier", 1.0D, 0.05D, 3.0D);
        FRESH_HUNGER_MULTIPLIER = b.defineInRange("freshHungerMultiplier", 1.20D, 0.05D, 3.0D);
        PREMIUM_HUNGER_MULTIPLIER = b.defineInRange("premiumHungerMultiplier", 1.45D, 0.05D, 3.0D);
        b.pop();

        b.push("fertilizer_and_disease");
        FERTILIZER_MAX_STACK = b.defineInRange("fertilizerMaxStack", 32, 1, 64);
        // The minimum of 1 ensures fertilizer always lasts for at least one harvest.
        FERTILIZER_BONUS_HARVESTS = b.comment("How many harvests a fertilized crop keeps its quality bonus for.")
                .defineInRange("fertilizerBonusHarvests", 1, 1, 20);
        CROP_DISEASE_CHANCE = b.comment("Chance that a crop develops a random disease when it finishes growing.")
                .defineInRange("cropDiseaseChance", 0.025D, 0.0D, 1.0D);
        // At the defaults, a fertilized crop's chance is 0.025 × 0.35 = 0.00875; with a top limit
        // of 1.0, fertilizer can lower the chance but never raise it.
        FERTILIZED_DISEASE_CHANCE_MULTIPLIER = b.comment("Disease chance multiplier on fertilized crops.")
                .defineInRange("fertilizedDiseaseChanceMultiplier", 0.35D, 0.0D, 1.0D);
        b.pop();

        b.push("leaderboard");
        // At the defaults, one supply contract (25 points) is worth as much as 25 fresh harvests,
        // or about 8 premium harvests at 3 points each.
        LEADERBOARD_CONTRACT_POINTS = b.defineInRange("pointsPerSupplyContract", 25, 0, 10000);
        LEADERBOARD_FRESH_POINTS = b.defineInRange("pointsPerFreshHarvest", 1, 0, 1000);
        LEADERBOARD_PREMIUM_POINTS = b.defineInRange("pointsPerPremiumHarvest", 3, 0, 1000);
        b.pop();
        SPEC = b.build();
    }

    private FarmerConfig() {}
}
