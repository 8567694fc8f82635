/*
 * Keeps each player's bought farm upgrades as bits of one integer in the player's persistent data,
 * stored under a single key. Each upgrade's bit index picks its flag. has tests that flag. buy
 * checks the owned flag, then the Farmer level, then the diamond total; it removes the diamonds
 * and only then sets the bit. A purchase needs a Farmer level at least the upgrade's minimum and
 * enough diamonds across the slots scanned.
 */
package nl.caltevel.farmer;

import java.util.Locale;

import net.minecraft.ChatFormatting;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;

public final class FarmUpgrades {
    private static final String KEY = "GZFarmerUpgradeMask";
    private FarmUpgrades() {}

    /**
     * Bit numbers are 0, 1 and 2, so the mask runs from 0 to 7; for example, owning soil and
     * disease gives 1 | 4 = 5.
     */
    public enum Upgrade {
        SOIL_CONDITIONING(0, 10, 8, "Soil Conditioning", "+8 crop quality score"),
        FERTILIZER_INJECTOR(1, 20, 16, "Fertilizer Injector", "+15 extra quality while fertilized"),
        DISEASE_MANAGEMENT(2, 30, 24, "Disease Management", "Halves disease quality penalty");
        public final int bit;
        public final int minLevel;
        public final int cost;
        public final String title;
        public final String description;
        Upgrade(int bit, int minLevel, int cost, String title, String description) {
            this.bit = bit; this.minLevel = minLevel; this.cost = cost; this.title = title; this.description = description;
        }
    }

    public static int mask(ServerPlayer p) { return p.getPersistentData().m_128451_(KEY); }
    public static boolean has(ServerPlayer p, Upgrade u) { return (mask(p) & (1 << u.bit)) != 0; }

    public static boolean buy(ServerPlayer p, Upgrade u) {
        if (has(p, u)) return false;
        if (FarmerProgress.getLevel(p) < u.minLevel) {
            p.m_213846_(Component.m_237113_("Requires Farmer Level " + u.minLevel + ".").m_130940_(ChatFormatting.RED));
            return false;
        }
        // Diamonds are counted first and removed only once the total covers the cost, so a player
        // who is short loses none.
        int diamonds = 0;
        for (ItemStack s : p.m_150109_().f_35974_) if (s.m_150930_(Items.f_42415_)) diamonds += s.m_41613_();
        if (diamonds < u.cost) {
            p.m_213846_(Component.m_237113_("Upgrade costs " + u.cost + " diamonds.").m_130940_(ChatFormatting.RED));
            return false;
        }
        int need = u.cost;
        // Takes from stacks in slot order until the cost is met; for a cost of 24 with stacks of
        // 10 and 20, it takes 10 and then 14.
        for (ItemStack s : p.m_150109_().f_35974_) {
            if (need <= 0) break;
            if (!s.m_150930_(Items.f_42415_)) continue;
            int x = Math.min(need, s.m_41613_());
            s.m_41774_(x);
            need -= x;
        }
        p.getPersistentData().m_128405_(KEY, mask(p) | (1 << u.bit));
        p.m_213846_(Component.m_237113_("Farm upgrade unlocked: " + u.title).m_130940_(ChatFormatting.GREEN));
        return true;
    }

    /**
     * Matches constant names in any case, such as "soil_conditioning"; any failure, including an
     * unknown name, yields null.
     */
    public static Upgrade byId(String id) { try { return Upgrade.valueOf(id.toUpperCase(Locale.ROOT)); } catch (Exception e) { return null; } }
}
