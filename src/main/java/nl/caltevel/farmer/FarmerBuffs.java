/*
 * Derives a Farmer's perks from their level: storage slots, harvester bonus and contract XP
 * multiplier, each rising in steps. It also builds readable lines for the perks held now and for
 * the next one to come.
 */
package nl.caltevel.farmer;

import java.util.ArrayList;
import java.util.List;

public final class FarmerBuffs {
    private FarmerBuffs(){}
    /**
     * Levels below 1 count as 1, and slots grow by 9 every 5 levels: level 1 gives 9, level 6
     * gives 18, and level 46 and up give the cap of 90.
     */
    public static int storageSlots(int level) { int tier = Math.max(0, (Math.max(1, level)-1)/5); return Math.min(90, 9 + tier*9); }
    public static int harvestBonus(int level) { if (level >= 50) return 48; if (level >= 40) return 32; if (level >= 30) return 24; if (level >= 20) return 16; if (level >= 10) return 8; return 0; }
    public static double contractXpMultiplier(int level) { if (level >= 45) return 1.35; if (level >= 35) return 1.25; if (level >= 25) return 1.15; if (level >= 15) return 1.10; return 1.0; }
    public static List<String> currentBuffs(int level) {
        List<String> out = new ArrayList<>();
        out.add("Food storage: " + storageSlots(level) + " slots");
        if (harvestBonus(level) > 0) out.add("Harvester capacity: +" + harvestBonus(level) + " crops");
        // Rounding instead of truncating makes 1.15 show as 15 rather than 14, which floating
        // error could otherwise produce.
        int xp = (int)Math.round((contractXpMultiplier(level)-1.0)*100);
        if (xp > 0) out.add("Contract XP: +" + xp + "%");
        if (level >= 18) out.add("Butcher contracts unlocked");
        if (level >= FarmerContracts.BLACK_MARKET_LEVEL) out.add("Black Market unlocked");
        if (level >= 28) out.add("Dish contracts unlocked");
        if (level >= 40) out.add("Elite dish contracts unlocked");
        return out;
    }
    public static String nextUnlock(int level) {
        if (level >= FarmerProgress.MAX_LEVEL) return "All Farmer perks unlocked";
        // Returns the first higher level where a named milestone falls or a numeric perk differs
        // from the current level's value; from level 3, level 6 is found because slots rise from 9
        // to 18.
        for (int next = level + 1; next <= FarmerProgress.MAX_LEVEL; next++) {
            if (next == 18) return "Lv.18  Butcher contracts";
            if (next == 25) return "Lv.25  Black Market drug contracts";
            if (next == 28) return "Lv.28  Dish contracts";
            if (next == 40) return "Lv.40  Elite dish contracts";
            if (storageSlots(next) != storageSlots(level)) return "Lv." + next + "  +9 food storage slots";
            if (harvestBonus(next) != harvestBonus(level)) return "Lv." + next + "  bigger Field Harvester capacity";
            if (contractXpMultiplier(next) != contractXpMultiplier(level)) return "Lv." + next + "  improved contract XP";
        }
        return "Lv.50  Master Farmer";
    }
}
