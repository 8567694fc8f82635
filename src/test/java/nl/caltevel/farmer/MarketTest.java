/*
 * Drives the farm market through a shared Play host: the paged sell list, quality sales paid into
 * the Vault economy, buy entries, diamond-priced farm upgrades and how those upgrades change
 * quality rolls. Each test joins as a freshly named player, so balances, inventories and upgrades
 * start empty. Command lines dispatched through Bukkit are collected in signals so a test can
 * check the quest hooks a sale sends. Clicks go in as screen coordinates computed from an entry's
 * index, so the helpers depend on the market screen's layout.
 */
package nl.caltevel.farmer;

import static nl.caltevel.farmer.FoodQuality.Quality.FRESH;
import static nl.caltevel.farmer.FoodQuality.Quality.POOR;
import static nl.caltevel.farmer.FoodQuality.Quality.PREMIUM;
import static nl.caltevel.farmer.FoodQuality.Quality.STANDARD;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.ArrayList;
import java.util.List;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

import net.milkbowl.vault.economy.Economy;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.item.alchemy.PotionUtils;
import net.minecraft.world.item.alchemy.Potions;
import net.minecraftforge.registries.ForgeRegistries;
import nl.caltevel.farmer.client.FarmMarketScreen;
import org.bukkit.Bukkit;
import org.bukkit.OfflinePlayer;

class MarketTest {
    /**
     * One host is built once for the class and reused by every test; only the joined player
     * changes between tests.
     */
    static Play play;
    /**
     * Counts joins so each test gets a distinct name: Farmer1, Farmer2 and so on.
     */
    static int joined;
    /**
     * Every command line dispatched through Bukkit is appended here, which lets a test check which
     * bridge commands a sale sent.
     */
    static final List<String> signals = new ArrayList<>();

    @BeforeAll
    static void start() throws Exception {
        play = new Play();
        Bukkit.setCommandHandler((sender, line) -> signals.add(line));
    }

    // Each test acts as a new player: empty inventory, no balance, no upgrades.
    @BeforeEach
    void newPlayer() {
        play.run("join Farmer" + ++joined);
        // Cleared after the join, so anything the join itself dispatches is not counted by a test.
        signals.clear();
    }

    static Economy economy() { return Bukkit.getServicesManager().getRegistration(Economy.class).getProvider(); }
    /**
     * The offline-player view of whoever is currently joined, matched by UUID; the economy calls
     * take this form.
     */
    static OfflinePlayer me() { return Bukkit.getOfflinePlayer(play.player().m_20148_()); }
    static double balance() { return economy().getBalance(me()); }

    /**
     * A null quality leaves the stack untagged; otherwise FoodQuality tags it before it goes into
     * the current player's inventory.
     */
    static void give(String id, int count, FoodQuality.Quality q) {
        ItemStack stack = new ItemStack(ForgeRegistries.ITEMS.getValue(new ResourceLocation(id)), count);
        if (q != null) FoodQuality.set(stack, q);
        play.player().m_150109_().m_36054_(stack);
    }

    // Clicks the P/S/F/PR box (q = 0..3) of sell entry i on the shown page.
    static void sell(int i, int q) { play.run("click " + (319 + i % 2 * 238 + q * 39) + " " + (235 + i / 2 * 48)); }

    /**
     * Buy entries sit three to a row, 158 apart across and 43 apart down; for example, buy(1)
     * clicks at 407, 214 and buy(3) would click at 249, 257.
     */
    static void buy(int i) { play.run("click " + (249 + i % 3 * 158) + " " + (214 + i / 3 * 43)); }

    static String last() {
        List<String> m = play.player().messages;
        // Removes each section sign and the code character after it, so Minecraft colour codes do
        // not affect string comparisons.
        return m.get(m.size() - 1).replaceAll("\u00a7.", "");
    }

    /**
     * Count of the stack in one inventory slot, so a test can see which stacks an upgrade drew
     * from.
     */
    static int diamonds(int slot) { return play.player().m_150109_().m_8020_(slot).m_41613_(); }

    /**
     * Rolls once with all three flags off, once with only the first flag set and once with only
     * the second flag set, in that order.
     */
    static List<FoodQuality.Quality> rolls(ServerPlayer p) {
        return List.of(FoodQuality.roll(p, false, false, false), FoodQuality.roll(p, true, false, false), FoodQuality.roll(p, false, true, false));
    }

    @Test
    void theMarketCommandOpensThePagedSellList() {
        play.run("/gzfarmmarket");
        assertInstanceOf(FarmMarketScreen.class, play.screen());
        // Wheat is on page one, and its four prices are the STANDARD $9 times 0.75, 1, 1.25 and
        // 1.5.
        assertTrue(play.texts().containsAll(List.of("Wheat", "P $6.75", "S $9", "F $11.25", "PR $13.50")), play.texts().toString());
        assertFalse(play.texts().contains("Apple"));
        play.press(">");
        assertTrue(play.texts().contains("Apple"));
        assertFalse(play.texts().contains("Wheat"));
        // Four more pages forward reach Cake; stepping back one page shows Beetroot Soup instead.
        for (int i = 0; i < 4; i++) play.press(">");
        assertTrue(play.texts().contains("Cake"));
        play.press("<");
        assertTrue(play.texts().contains("Beetroot Soup"));
        assertFalse(play.texts().contains("Cake"));
    }

    @Test
    void aQualityButtonSellsThatQualityPaysAndSignalsQuests() {
        give("minecraft:wheat", 10, FRESH);
        give("minecraft:wheat", 3, PREMIUM);
        play.run("/gzfarmmarket");
        // Entry 0 with box 2 is Wheat's F box, clicked at 397, 235; only the FRESH stack is sold,
        // 10 x $11.25 = $112.50, and the 3 PREMIUM wheat remain.
        sell(0, 2);
        assertEquals("Sold 10x FRESH for $112.50.", last());
        assertEquals(112.5, balance());
        assertEquals(3, play.player().m_150109_().m_18947_(Items.f_42405_));
        // A sale sends two bridge commands, each carrying the sold count.
        assertEquals(List.of("gzfarmerbridge food_sell 10", "gzfarmerbridge food_trade 10"), signals);
        // With no FRESH wheat left, the same click is refused, pays nothing and signals nothing.
        sell(0, 2);
        assertEquals("You have no fresh Wheat to sell.", last());
        assertEquals(112.5, balance());
        assertEquals(2, signals.size());
    }

    @Test
    void aBuyEntryClickChargesItsPriceOrRefusesWhenShort() {
        // Starts with $60: the Water entry at index 1 costs $50, which leaves $10, too little for
        // the $35 entry at index 0.
        economy().depositPlayer(me(), 60);
        play.run("/gzfarmmarket");
        play.press("BUY & SEEDS");
        assertTrue(play.texts().containsAll(List.of("Water", "$50")));
        buy(1);
        assertEquals(10, balance());
        ItemStack water = PotionUtils.m_43549_(new ItemStack(Items.f_42589_), Potions.f_43599_);
        assertTrue(ItemStack.m_150942_(water, play.player().m_150109_().m_8020_(0)));
        buy(0);
        assertTrue(play.told("You need $35 or Vault is unavailable."));
        assertEquals(10, balance());
        // Only the bought water bottle is in the inventory, so the refused purchase added nothing.
        assertEquals(1, play.player().m_150109_().f_35974_.stream().filter(s -> !s.m_41619_()).count());
    }

    @Test
    void upgradesAreListedAndBoughtByCommand() {
        play.run("/gzfarmer upgrades");
        assertTrue(play.told("• Soil Conditioning") && play.told("• Fertilizer Injector") && play.told("• Disease Management"));
        play.player().getPersistentData().m_128405_("CalteVelFarmerXP", 2700); // level 10
        // Soil Conditioning costs 8 diamonds, since all 8 given here are gone afterwards.
        play.run("give minecraft:diamond 8", "/gzfarmer upgrade soil");
        assertTrue(play.told("Farm upgrade unlocked: Soil Conditioning"));
        assertTrue(play.told("✔ Soil Conditioning"));
        assertEquals(0, play.player().m_150109_().m_18947_(Items.f_42415_));
        // The upgrade list is counted before trying an unknown upgrade name, which must return 0
        // from the command and print the list once more.
        int lists = (int) play.player().messages.stream().filter(m -> m.contains("Farmer Farm Upgrades")).count();
        assertEquals(0, play.host.server.getCommands().performCommand(play.player(), "gzfarmer upgrade nope"));
        assertEquals(lists + 1, play.player().messages.stream().filter(m -> m.contains("Farmer Farm Upgrades")).count());
    }

    @Test
    void salesPayBaseTimesQualityForEveryMatchingStack() {
        // The untagged stack is sold together with the STANDARD stack: 8 x $9 = $72, and the
        // inventory ends empty.
        give("minecraft:wheat", 4, null);
        give("minecraft:wheat", 4, STANDARD);
        play.run("/gzfarmmarket");
        sell(0, 1);
        assertEquals("Sold 8x STANDARD for $72.", last());
        assertEquals(72, balance());
        assertTrue(play.player().m_150109_().f_35974_.stream().allMatch(ItemStack::m_41619_));
    }

    @Test
    void anUpgradeTakesExactlyItsCostAcrossStacksAndARefusalTakesNothing() {
        List<ItemStack> items = play.player().m_150109_().f_35974_;
        // Diamonds split 10 and 20 across slots 3 and 7 check how a cost is taken from more than
        // one stack.
        items.set(3, new ItemStack(Items.f_42415_, 10));
        items.set(7, new ItemStack(Items.f_42415_, 20));
        play.player().getPersistentData().m_128405_("CalteVelFarmerXP", 10450); // level 20
        // At level 20, Disease Management is refused on level and no diamond is taken.
        play.run("/gzfarmer upgrade disease");
        assertTrue(play.told("Requires Farmer Level 30."));
        assertEquals(10 + 20, diamonds(3) + diamonds(7));
        // Fertilizer Injector costs 16: all 10 come from slot 3 first, then 6 from slot 7, which
        // leaves 14.
        play.run("/gzfarmer upgrade fertilizer_injector");
        assertTrue(play.told("Farm upgrade unlocked: Fertilizer Injector"));
        assertEquals(0, diamonds(3));
        assertEquals(14, diamonds(7));
        // A second request for the injector takes nothing more.
        play.run("/gzfarmer upgrade injector");
        assertEquals(14, diamonds(7));
        play.player().getPersistentData().m_128405_("CalteVelFarmerXP", 23200); // level 30
        play.run("/gzfarmer upgrade disease");
        // At level 30, the 24-diamond cost of Disease Management exceeds the 14 held, so it is
        // refused and not owned.
        assertTrue(play.told("Upgrade costs 24 diamonds."));
        assertEquals(14, diamonds(7));
        assertFalse(play.told("✔ Disease Management"));
    }

    @Test
    void ownedUpgradesChangeTheQualityRoll() {
        // Only the STANDARD weight is set, so every roll starts from 52.
        FarmerConfig.QUALITY_POOR_WEIGHT.set(0);
        FarmerConfig.QUALITY_STANDARD_WEIGHT.set(1);
        FarmerConfig.QUALITY_FRESH_WEIGHT.set(0);
        FarmerConfig.QUALITY_PREMIUM_WEIGHT.set(0);
        // With the level bonus zeroed, only the fertilizer bonus of 10 and the disease penalty of
        // 30 move the second and third rolls off 52, to FRESH and POOR.
        FarmerConfig.FARMER_LEVEL_QUALITY_BONUS.set(0.0);
        FarmerConfig.FERTILIZER_QUALITY_BONUS.set(10.0);
        FarmerConfig.DISEASE_QUALITY_PENALTY.set(30.0);
        ServerPlayer p = play.player();
        // Level 30 XP unlocks all three upgrades, and the 48 diamonds pay for them in turn: 8, 16
        // and 24.
        p.getPersistentData().m_128405_("CalteVelFarmerXP", 23200);
        play.run("give minecraft:diamond 48");
        assertEquals(List.of(STANDARD, FRESH, POOR), rolls(p));
        play.run("/gzfarmer upgrade soil");
        // Soil Conditioning lifts the plain roll to FRESH.
        assertEquals(List.of(FRESH, FRESH, POOR), rolls(p));
        play.run("/gzfarmer upgrade fertilizer");
        // The injector lifts the second roll to PREMIUM.
        assertEquals(List.of(FRESH, PREMIUM, POOR), rolls(p));
        play.run("/gzfarmer upgrade disease");
        // Disease Management raises the third roll from POOR to STANDARD.
        assertEquals(List.of(FRESH, PREMIUM, STANDARD), rolls(p));
    }
}
