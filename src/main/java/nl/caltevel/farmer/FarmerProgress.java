/*
 * Tracks a player's farmer XP and harvested-crop count in the player's persistent data and derives
 * a level from total XP, capped at 50. Harvests and contracts add XP through one private path that
 * saves the new total, shows the gain, and announces any level-up with a chat message and a sound.
 */
package nl.caltevel.farmer;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.entity.player.Player;

public final class FarmerProgress {
    /**
     * Persistent-data keys for total XP and lifetime harvested crops; renaming them would reset
     * stored progress.
     */
    private static final String XP_KEY = "CalteVelFarmerXP";
    private static final String CROPS_KEY = "CalteVelFarmerCrops";

    public static final int MAX_LEVEL = 50;

    private FarmerProgress() {}

    public static int getXp(Player player) {
        return player.getPersistentData().m_128451_(XP_KEY);
    }

    public static int getHarvested(Player player) {
        return player.getPersistentData().m_128451_(CROPS_KEY);
    }

    public static int getLevel(Player player) {
        return levelForXp(getXp(player));
    }

    /**
     * Subtracts each level's cost in turn until the rest does not cover the next one. With 250 XP,
     * level 1 costs 100 (150 left) and level 2 costs 150 (0 left), giving level 3. Negative totals
     * count as 0.
     */
    public static int levelForXp(int totalXp) {
        int level = 1;
        int remaining = Math.max(0, totalXp);

        while (level < MAX_LEVEL) {
            int needed = xpNeededForLevel(level);
            if (remaining < needed) {
                break;
            }

            remaining -= needed;
            level++;
        }

        return level;
    }

    /**
     * Repeats the `levelForXp` walk so it can return the leftover XP (0 for 250 XP). At the cap it
     * reports 0, and so does `xpNeededForCurrentLevel`, so progress shows as empty there.
     */
    public static int xpIntoCurrentLevel(Player player) {
        int remaining = Math.max(0, getXp(player));
        int level = 1;

        while (level < MAX_LEVEL) {
            int needed = xpNeededForLevel(level);
            if (remaining < needed) {
                break;
            }

            remaining -= needed;
            level++;
        }

        return level >= MAX_LEVEL ? 0 : remaining;
    }

    public static int xpNeededForCurrentLevel(Player player) {
        int level = getLevel(player);
        return level >= MAX_LEVEL ? 0 : xpNeededForLevel(level);
    }

    /**
     * Cost grows by 50 per level: 100 at level 1, 150 at level 2, 2550 at level 49. Levels below 1
     * cost 100.
     */
    public static int xpNeededForLevel(int level) {
        return 100 + Math.max(0, level - 1) * 50;
    }

    public static void addHarvest(ServerPlayer player, int crops, int score) {
        if (crops <= 0) {
            return;
        }

        CompoundTag data = player.getPersistentData();
        data.m_128405_(
                CROPS_KEY,
                Math.max(0, data.m_128451_(CROPS_KEY)) + crops
        );

        // The score is clamped to 0–100 and divided by 20, giving a bonus of 0–5. For example, 3
        // crops at score 87 give 3 + 4 = 7 XP.
        int scoreBonus = Math.max(0, Math.min(100, score)) / 20;
        addXp(player, crops + scoreBonus, "Farmer XP");
    }

    public static void addContractXp(ServerPlayer player, FarmerContract contract) {
        // For minLevel 10 the base is 55, which is then scaled by the level-based multiplier and
        // rounded to the nearest whole XP.
        int base = 25 + contract.minLevel() * 3;
        int amount = (int) Math.round(base * FarmerBuffs.contractXpMultiplier(getLevel(player)));
        addXp(player, amount, "Contract XP");
    }

    private static void addXp(ServerPlayer player, int amount, String label) {
        if (amount <= 0) {
            return;
        }

        // The level is read before and after the write so a level-up can be detected. Several
        // levels gained at once produce a single announcement naming only the final level.
        int oldLevel = getLevel(player);

        CompoundTag data = player.getPersistentData();
        data.m_128405_(
                XP_KEY,
                Math.max(0, data.m_128451_(XP_KEY)) + amount
        );

        int newLevel = getLevel(player);

        player.m_5661_(
                Component.m_237113_(label + " +" + amount + "  •  Level " + newLevel),
                true
        );

        if (newLevel > oldLevel) {
            player.m_213846_(
                    Component.m_237113_(
                            "§aFarmer Level Up! §fYou reached level §e" + newLevel + "§f. §7" + FarmerBuffs.nextUnlock(newLevel - 1)
                    )
            );

            player.m_9236_().m_5594_(
                    null,
                    player.m_20183_(),
                    SoundEvents.f_12275_,
                    SoundSource.PLAYERS,
                    0.8F,
                    1.0F
            );
        }
    }
}
