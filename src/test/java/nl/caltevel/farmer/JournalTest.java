/*
 * Drives the Farmer's Journal screen and its backing classes in a live game that loads SmokeLeaf
 * Industry but not Farmer's Delight. Covered are daily contracts, the black market from level 25,
 * the food storage, the top-farmers ranking, daily picks and the XP-to-level maths. The helpers
 * click at screen positions worked out from LEFT and TOP and read back drawn texts, widgets,
 * inventory counts and player messages. `reset()` clears the inventory, the held slot, the mod's
 * persistent player data, dropped items and messages before each test.
 */
package nl.caltevel.farmer;

import static org.junit.jupiter.api.Assertions.*;

import java.util.List;
import java.util.UUID;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

import net.minecraft.client.gui.components.AbstractWidget;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraftforge.registries.ForgeRegistries;

class JournalTest {
    /**
     * The panel's top-left corner, 235 left of and 135 above the point (480, 270).
     */
    static final int LEFT = 480 - 235, TOP = 270 - 135;
    static Play play;

    @BeforeAll
    static void start() throws Exception { play = new Play("smokeleafindustry"); }

    @BeforeEach
    void reset() {
        ServerPlayer p = play.player();
        for (int i = 0; i < 36; i++) p.m_150109_().setItem(i, ItemStack.f_41583_);
        play.run("hold 0");
        for (String k : List.of("XP", "Crops", "ActiveContract", "FoodStorage")) p.getPersistentData().m_128473_("CalteVelFarmer" + k);
        play.dropped().forEach(e -> play.level().removeEntity(e));
        p.messages.clear();
    }

    /**
     * XP at which a level begins: level 1 gives 0, level 3 gives 2 × 125 = 250, level 4 gives 3 ×
     * 150 = 450, so level 3 spans 200 XP, as the profile text "XP 10 / 200" expects.
     */
    static int xpFor(int level) { return (level - 1) * (100 + 25 * (level - 2)); }

    static void setXp(int xp) { play.player().getPersistentData().m_128405_("CalteVelFarmerXP", xp); }

    /**
     * Strips formatting codes before matching, so tests can look for plain text.
     */
    static boolean told(String text) { return play.player().messages.stream().anyMatch(m -> m.replaceAll("\u00a7.", "").contains(text)); }

    static int count(String id) { return play.player().m_150109_().m_18947_(ForgeRegistries.ITEMS.getValue(new ResourceLocation(id))); }

    static String active() { return FarmerContractManager.activeContract(play.player()); }

    /**
     * Drawn texts that equal some contract's title, in drawing order.
     */
    static List<String> titles() { return play.texts().stream().filter(t -> FarmerContracts.ALL.stream().anyMatch(c -> c.title().equals(t))).toList(); }

    /**
     * Item icons are drawn as bracketed ids such as "[minecraft:bread]".
     */
    static List<String> icons() { return play.texts().stream().filter(t -> t.startsWith("[")).toList(); }

    // The row's button sits 2 pixels below the row's drawn title.
    static AbstractWidget rowButton(String title) {
        int y = play.draw().texts.stream().filter(t -> t.text().equals(title)).findFirst().orElseThrow().y();
        return play.screen().children().stream().filter(w -> w.getX() == LEFT + 230 && w.getY() == y + 2).findFirst().orElseThrow();
    }

    /**
     * Clicks 2 pixels inside the button's top-left corner.
     */
    static void pressRow(String title) { play.run("click " + (rowButton(title).getX() + 2) + " " + (rowButton(title).getY() + 2)); }

    static boolean has(String label) { return play.screen().children().stream().anyMatch(w -> w.getMessage().getString().equals(label)); }

    /**
     * Storage cells form a grid six wide, 34 by 27 pixels; for example cell 7 is column 1, row 1,
     * clicked at (LEFT + 60, TOP + 161).
     */
    static void cell(int i) { play.run("click " + (LEFT + 26 + i % 6 * 34) + " " + (TOP + 134 + i / 6 * 27)); }

    /**
     * Each stored stack as "<count> <item path>", in storage order.
     */
    static List<String> stored() { return FarmerFoodStorage.get(play.player()).stream().map(s -> s.m_41613_() + " " + ForgeRegistries.ITEMS.getKey(s.m_41720_()).m_135815_()).toList(); }

    @Test
    void journalOpensWithContractsAndProfile() {
        setXp(xpFor(3) + 10);
        play.player().getPersistentData().m_128405_("CalteVelFarmerCrops", 7);
        play.run("give caltevel_farmer:farmers_journal", "use");
        assertTrue(play.texts().containsAll(List.of("TODAY'S CONTRACTS", "Level 3", "XP 10 / 200", "Harvested 7")));
        assertEquals(FarmerContracts.dailyContracts(3).stream().map(FarmerContract::title).toList(), titles());
    }

    @Test
    void dailyContractAcceptTurnInCancel() {
        play.run("give caltevel_farmer:farmers_journal", "give minecraft:wheat 20");
        setXp(xpFor(10));
        // Open at level 10 but not today's: asked by a journal left open past midnight.
        FarmerNetwork.sendContractAction("accept:" + FarmerContracts.ALL.stream().filter(c -> FarmerContracts.isAvailable(c, 10) && !FarmerContracts.isDaily(c, 10)).findFirst().orElseThrow().id());
        assertTrue(told("That contract is not available today.") && active().isEmpty());
        setXp(0);
        play.run("use");

        pressRow("Port Haven Grain Order");
        assertTrue(told("Contract accepted: Port Haven Grain Order") && active().equals("ph_wheat_01"));
        assertEquals("ACTIVE", rowButton("Port Haven Grain Order").getMessage().getString());
        assertFalse(rowButton("Bakery Wheat Reserve").f_93623_);

        play.press("TURN IN");
        // 20 wheat is 12 short, so the contract asks 32; nothing is taken on a failed turn-in.
        assertTrue(told("You still need 12 more items.") && active().equals("ph_wheat_01"));
        assertEquals(20, count("wheat"));

        play.run("give minecraft:wheat 20");
        play.press("TURN IN");
        assertTrue(told("Port Haven contract complete!"));
        // From 40 wheat, 32 are taken, leaving 8, with 4 emeralds and 28 XP starting from 0.
        assertEquals(List.of(8, 4, 28), List.of(count("wheat"), count("emerald"), FarmerProgress.getXp(play.player())));
        assertEquals("", active());
        assertFalse(has("TURN IN"));
        assertTrue(rowButton("Port Haven Grain Order").f_93623_);

        pressRow("Bakery Wheat Reserve");
        play.press("CANCEL");
        assertTrue(told("Farmer contract cancelled.") && active().isEmpty());
        assertFalse(has("CANCEL"));
        assertEquals(8, count("wheat"));
    }

    @Test
    void blackMarketFromLevel25WithOtherModsItems() {
        // The start loads SmokeLeaf Industry but not Farmer's Delight, whose contracts are never offered.
        assertFalse(FarmerContracts.isAvailable(FarmerContracts.byId("ph_tomato_01"), 50));
        play.run("give caltevel_farmer:farmers_journal");
        // One XP short of level 25, where the black market button must not yet show.
        setXp(xpFor(25) - 1);
        play.run("use");
        assertFalse(has("BLACK MARKET"));
        setXp(xpFor(25));
        play.run("use");
        play.press("BLACK MARKET");
        assertEquals(List.of("Quiet Widow Drop"), titles());
        pressRow("Quiet Widow Drop");
        assertTrue(told("Black Market contract accepted: Quiet Widow Drop"));

        // 24 of the 30 bags go, so no slot frees up and all 16 diamonds drop.
        play.run("give smokeleafindustry:white_widow_bag 30", "give minecraft:bamboo 2176");
        play.press("TURN IN");
        assertTrue(told("Black Market delivery complete.") && active().isEmpty());
        // 6 of 30 bags remain, and the 16 diamonds are not in the inventory but lie in the world
        // as one dropped stack.
        assertEquals(List.of(6, 0), List.of(count("smokeleafindustry:white_widow_bag"), count("diamond")));
        ItemStack dropped = play.dropped().get(0).m_32055_();
        assertTrue(play.dropped().size() == 1 && dropped.m_150930_(Items.f_42415_) && dropped.m_41613_() == 16);

        setXp(xpFor(50));
        play.run("use");
        play.press("BLACK MARKET");
        // Level 50 opens three black market contracts.
        assertEquals(3, titles().size());
    }

    @Test
    void foodStorageStoresWithdrawsAndFilters() {
        // The command opens the market screen; the storage is reached through its contracts page.
        play.run("give minecraft:bread 40", "give minecraft:carrot 10", "give minecraft:wheat_seeds 5", "give minecraft:diamond 3", "/gzfarmmarket");
        play.press("BUSINESS CONTRACTS");
        // Slot 0 is stored twice with 40 bread each time, giving 80 bread kept as 64 + 16; the
        // diamonds in slot 3 are refused and stay.
        for (int slot : new int[] {0, 0, 1, 2, 3}) {
            if (slot == 0 && count("bread") == 0) play.run("give minecraft:bread 40");
            play.run("hold " + slot);
            play.press("STORAGE");
            play.press("STORE HELD");
        }
        assertEquals(List.of("64 bread", "16 bread", "10 carrot", "5 wheat_seeds"), stored());
        assertEquals(List.of(0, 0, 0, 3), List.of(count("bread"), count("carrot"), count("wheat_seeds"), count("diamond")));

        play.press("STORAGE");
        assertTrue(play.texts().contains("FOOD STORAGE  4 / 9"));
        assertEquals(List.of("[minecraft:bread]", "[minecraft:bread]", "[minecraft:carrot]", "[minecraft:wheat_seeds]"), icons());
        play.press("CROPS");
        assertEquals(List.of("[minecraft:carrot]"), icons());
        // Clicking a cell takes back the whole stack it shows, here the only carrot entry in the
        // filtered view.
        cell(0);
        assertEquals(10, count("carrot"));
        assertEquals(List.of("64 bread", "16 bread", "5 wheat_seeds"), stored());

        play.press("STORAGE");
        play.press("Search food storage");
        // Typing narrows the view to ids containing "seed".
        play.run("type seed");
        assertEquals(List.of("[minecraft:wheat_seeds]"), icons());
        cell(0);
        assertEquals(5, count("wheat_seeds"));
        assertEquals(List.of("64 bread", "16 bread"), stored());
    }

    @Test
    void topFarmersRanking() {
        play.run("give caltevel_farmer:farmers_journal", "use");
        play.press("TOP FARMERS");
        assertTrue(play.texts().contains("No ranked farmer activity yet."));

        FarmerLeaderboard board = FarmerLeaderboard.get(play.host.server);
        // zed gets two contracts and Yara one; `id` gives the same UUID for the same name, so both
        // of zed's calls add to one entry.
        for (int i = 0; i < 2; i++) board.contract(id("zed"), "zed");
        board.contract(id("Yara"), "Yara");
        for (int i = 0; i < 25; i++) board.harvest(id("xeno"), "xeno", FoodQuality.Quality.FRESH);
        for (String n : List.of("Bob", "alice")) board.harvest(id(n), n, FoodQuality.Quality.PREMIUM);
        for (String n : List.of("f5", "f4", "f3", "f2", "f1")) board.harvest(id(n), n, FoodQuality.Quality.FRESH);

        play.run("use");
        play.press("TOP FARMERS");
        List<String> texts = play.texts();
        // The expected order puts the two contract holders first, then xeno's 25 fresh harvests,
        // then the single premium harvests above the single fresh ones; only eight rows are shown,
        // so f4 and f5 are cut.
        assertEquals(List.of("1.  zed", "2.  Yara", "3.  xeno", "4.  alice", "5.  Bob", "6.  f1", "7.  f2", "8.  f3"), texts.stream().filter(t -> t.matches("\\d\\.  .*")).toList());
        // The text drawn right after zed's row name, split into its four values.
        assertEquals(List.of("2", "0", "0", "50"), List.of(texts.get(texts.indexOf("1.  zed") + 1).split("\\s+")));
    }

    static UUID id(String name) { return UUID.nameUUIDFromBytes(name.getBytes()); }

    @Test
    void dailyPicksAreStableAndAvailable() {
        // For each level from 0 to 51, the picks must repeat on a second call within one run and
        // must keep to the contracts that level can take.
        for (int level = 0; level <= 51; level++) {
            List<FarmerContract> daily = FarmerContracts.dailyContracts(level), black = FarmerContracts.dailyBlackMarketContracts(level);
            assertEquals(daily, FarmerContracts.dailyContracts(level));
            assertEquals(black, FarmerContracts.dailyBlackMarketContracts(level));
            int lvl = level;
            long pool = FarmerContracts.ALL.stream().filter(c -> !FarmerContracts.isBlackMarket(c) && FarmerContracts.isAvailable(c, lvl)).count();
            // Five daily picks, or all of the pool when fewer than five are available.
            assertEquals(Math.min(5, pool), daily.size());
            assertTrue(daily.stream().allMatch(c -> !FarmerContracts.isBlackMarket(c) && FarmerContracts.isAvailable(c, lvl)));
            assertTrue(black.stream().allMatch(c -> FarmerContracts.isBlackMarket(c) && FarmerContracts.isAvailable(c, lvl)));
        }
    }

    @Test
    void levelAndProgressIntoLevelAgree() {
        ServerPlayer p = play.player();
        // Steps 13 XP at a time from -50 to 500 past level 50, where negative XP counts as 0 and
        // the maximum level reports 0 progress and 0 needed.
        for (int xp = -50; xp <= xpFor(50) + 500; xp += 13) {
            setXp(xp);
            int level = FarmerProgress.levelForXp(xp), into = FarmerProgress.xpIntoCurrentLevel(p), needed = FarmerProgress.xpNeededForCurrentLevel(p);
            boolean max = level == FarmerProgress.MAX_LEVEL;
            assertTrue(Math.max(0, xp) >= xpFor(level) && (max || xp < xpFor(level + 1)));
            assertEquals(List.of(max ? 0 : Math.max(0, xp) - xpFor(level), max ? 0 : xpFor(level + 1) - xpFor(level)), List.of(into, needed), "xp " + xp);
        }
    }

    @Test
    void storageKeepsToItsNineSlots() {
        ServerPlayer p = play.player();
        for (int i = 0; i < 10; i++) {
            p.m_150109_().setItem(0, new ItemStack(Items.f_42619_, 64));
            // `storeHeld` returns true on each of the ten calls, yet the storage stays at nine
            // stacks and the tenth 64 carrots stay in hand.
            assertTrue(FarmerFoodStorage.storeHeld(p));
        }
        assertEquals(9, stored().size());
        assertEquals(64, p.m_21205_().m_41613_());
    }
}
