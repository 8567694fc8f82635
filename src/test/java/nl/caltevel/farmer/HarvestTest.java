/*
 * Runs the harvesting features in a live game started with Farmer's Delight loaded, sharing one
 * `Play` instance across all tests. `clear()` resets drops, inventory, XP, position and quality
 * weights before each test, so no test depends on another's leftovers. The covered features are
 * the field harvester's row trace, the server's checks on a finished trace, food quality,
 * fertilizer, crop disease, the plant scanner and zed compost. Most tests plant crops with
 * `field`, open a session with `begin` to learn the nonce, send `FarmerNetwork.sendFinish(nonce,
 * score)` directly and count harvested blocks with `replanted`.
 */
package nl.caltevel.farmer;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.core.BlockPos;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.item.TooltipFlag;
import net.minecraft.world.level.block.Block;
import net.minecraftforge.registries.ForgeRegistries;
import nl.caltevel.farmer.FoodQuality.Quality;
import nl.caltevel.farmer.client.RowTracingScreen;

class HarvestTest {
    /**
     * Created once in `start()` and kept for the whole class, so every piece of state a test
     * changes must be undone in `clear()`.
     */
    static Play p;

    @BeforeAll
    static void start() throws Exception { p = new Play("farmersdelight"); }

    @BeforeEach
    void clear() {
        // Removes item entities left by earlier tests, so `droppedWheat` and the drop counts only
        // see this test's harvest.
        p.dropped().forEach(Entity::discard);
        // Empties every slot, so `begin` finds no harvester and puts a fresh, undamaged one in
        // slot 0.
        p.player().m_150109_().f_35974_.replaceAll(s -> ItemStack.f_41583_);
        p.player().getPersistentData().m_128405_("CalteVelFarmerXP", 0);
        p.player().setPos(0.5, 64, 0.5);
        // Restores the default weights, because two tests switch to 0/100/0/0.
        weights(25, 50, 20, 5);
    }

    /**
     * Sets the four quality-roll weights; with 0, 100, 0, 0 the tests then expect a fixed quality
     * and check how fertilizer or disease shifts it.
     */
    static void weights(int poor, int standard, int fresh, int premium) {
        FarmerConfig.QUALITY_POOR_WEIGHT.set(poor);
        FarmerConfig.QUALITY_STANDARD_WEIGHT.set(standard);
        FarmerConfig.QUALITY_FRESH_WEIGHT.set(fresh);
        FarmerConfig.QUALITY_PREMIUM_WEIGHT.set(premium);
    }

    /**
     * Bounds are inclusive and the height is always 64, so `field(1, 1, 3, 3, ...)` places 9
     * blocks; `age` goes to `setblock` as its last argument.
     */
    static void field(int x1, int z1, int x2, int z2, String crop, int age) {
        for (int x = x1; x <= x2; x++) for (int z = z1; z <= z2; z++) p.run("setblock " + x + " 64 " + z + " " + crop + " " + age);
    }

    /**
     * Harvested crops are replanted at age 0, so the number of age-0 blocks in the rectangle is
     * the number harvested.
     */
    static int replanted(int x1, int z1, int x2, int z2) {
        int n = 0;
        for (int x = x1; x <= x2; x++) for (int z = z1; z <= z2; z++) if (p.age(new BlockPos(x, 64, z)) == 0) n++;
        return n;
    }

    /** Starts a session on the crop with the harvester in hand; the nonce the server sent the screen. */
    static long begin(int x, int z) throws Exception {
        // Hands over a harvester only when the main hand holds none, so repeated calls in one test
        // reuse the same item.
        if (!(p.player().m_21205_().m_41720_() instanceof FieldHarvesterItem)) p.player().m_150109_().setItem(0, new ItemStack(CalteVelFarmer.FIELD_HARVESTER.get()));
        p.run("use " + x + " 64 " + z);
        // The nonce lives only in the private field of the screen that `use` opened; reading it
        // lets tests send finish messages without drawing a trace.
        Field nonce = RowTracingScreen.class.getDeclaredField("nonce");
        nonce.setAccessible(true);
        return nonce.getLong(p.screen());
    }

    static Quality droppedWheat() {
        // Throws if no wheat was dropped, so a harvest that yielded nothing fails the test here.
        return p.dropped().stream().map(e -> e.m_32055_()).filter(s -> s.m_150930_(Items.f_42405_)).map(FoodQuality::quality).findFirst().orElseThrow();
    }

    @Test
    void theHarvesterTracesTheRowAndHarvestsTheField() {
        // With 95 XP, the at least 11 XP this harvest adds crosses the level-2 threshold (100 by
        // `JournalTest.xpFor`), so the level-up message is checked as well.
        p.player().getPersistentData().m_128405_("CalteVelFarmerXP", 95);
        field(1, 1, 3, 3, "minecraft:wheat", 7);
        CropInfectionData.get(p.level()).infect(new BlockPos(1, 64, 1));
        p.run("give caltevel_farmer:field_harvester", "use 2 64 2");
        assertTrue(p.screen() instanceof RowTracingScreen);
        // The bright green fills are the row points the screen draws for the player to trace.
        List<GuiGraphics.Fill> row = p.draw().fills.stream().filter(f -> f.color() == 0xFF66DD66).toList();
        StringBuilder drag = new StringBuilder("drag");
        // Steps four points at a time but always ends on the last point; with 10 points, i goes 0,
        // 4, 8, then 8 + 4 is not under 10, so it steps max(1, 1) to 9, then to 10 and stops. Each
        // coordinate is offset by 1 so the pointer lands inside the fill.
        for (int i = 0; i < row.size(); i += i + 4 < row.size() ? 4 : Math.max(1, row.size() - 1 - i)) drag.append(' ').append(row.get(i).x1() + 1).append(' ').append(row.get(i).y1() + 1);
        p.run(drag.toString());

        assertNull(p.screen());
        assertEquals(9, replanted(1, 1, 3, 3));
        List<ItemStack> wheat = p.dropped().stream().map(e -> e.m_32055_()).filter(s -> s.m_150930_(Items.f_42405_)).toList();
        assertEquals(9, wheat.size());
        assertTrue(wheat.stream().allMatch(FoodQuality::hasQuality));
        assertTrue(wheat.stream().anyMatch(CropInfectionEvents::isTainted), "the infected crop's drops are tainted");
        assertFalse(CropInfectionData.get(p.level()).isInfected(new BlockPos(1, 64, 1)));
        // One trace wears the harvester by one point, however many crops it cuts.
        assertEquals(1, p.player().m_21205_().getDamageValue());
        assertEquals(9, FarmerProgress.getHarvested(p.player()));
        int gained = FarmerProgress.getXp(p.player()) - 95;
        // 9 crops give 9 XP and the trace's score adds between 2 and 5 more.
        assertTrue(gained >= 9 + 2 && gained <= 9 + 5, "a good trace adds its score bonus: " + gained);
        assertTrue(p.told("Farmer XP +" + gained + "  \u2022  Level 2"));
        assertTrue(p.told("Farmer Level Up!"));
        long good = wheat.stream().map(FoodQuality::quality).filter(q -> q == Quality.FRESH || q == Quality.PREMIUM).count();
        List<FarmerLeaderboard.Entry> top = FarmerLeaderboard.get(p.host.server).top(8);
        // The leaderboard's first row must count exactly the fresh and premium stacks among the
        // dropped wheat.
        assertEquals(good, top.isEmpty() ? 0 : top.get(0).freshHarvests() + top.get(0).premiumHarvests());
    }

    @Test
    void theScoreLevelAndSessionDecideWhatIsHarvested() throws Exception {
        // Pairs of trace score and crops allowed: below 35 nothing, then 25, 49, 81, 121 and 169
        // as the score thresholds rise.
        int[][] limits = {{34, 0}, {35, 25}, {55, 49}, {70, 81}, {85, 121}, {95, 169}};
        for (int[] l : limits) {
            assertEquals(l[1], CropHarvest.maxForScore(l[0]));
            // Checks that one point under each threshold still gets the previous tier, so each
            // threshold is exact.
            if (l[0] > 34) assertEquals(limits[Arrays.asList(limits).indexOf(l) - 1][1], CropHarvest.maxForScore(l[0] - 1));
        }

        // Level 10 adds 8 to the 25 a score of 40 allows.
        field(20, 20, 25, 25, "minecraft:wheat", 7);
        // 2700 XP is exactly the start of level 10 (9 × 300 by `JournalTest.xpFor`).
        p.player().getPersistentData().m_128405_("CalteVelFarmerXP", 2700);
        p.player().setPos(22.5, 64, 22.5);
        FarmerNetwork.sendFinish(begin(20, 20), 40);
        // The 6×6 field holds 36 mature crops, so 33 harvested shows the cap of 25 + 8 was applied
        // and not the field size.
        assertEquals(33, replanted(20, 20, 25, 25));
        field(20, 20, 25, 25, "minecraft:wheat", 7);

        long nonce = begin(20, 20);
        FarmerNetwork.sendFinish(nonce + 1, 100);
        // The correct nonce sent after a wrong one still harvests nothing, because the wrong
        // attempt already ended the session.
        FarmerNetwork.sendFinish(nonce, 100);
        assertEquals(0, replanted(20, 20, 25, 25), "a wrong nonce uses the session up");

        nonce = begin(20, 20);
        Map<?, ?> sessions = (Map<?, ?>) field(FarmerSessions.class, "SESSIONS").get(null);
        Object session = sessions.get(p.player().m_20148_());
        Method origin = session.getClass().getDeclaredMethod("origin"), started = session.getClass().getDeclaredMethod("startedAt");
        origin.setAccessible(true);
        started.setAccessible(true);
        // Rebuilds the private session record with the same origin and nonce but a start time
        // 30,001 ms earlier; it relies on the first declared constructor taking (origin, nonce,
        // startedAt).
        Constructor<?> make = session.getClass().getDeclaredConstructors()[0];
        make.setAccessible(true);
        @SuppressWarnings("unchecked") Map<UUID, Object> writable = (Map<UUID, Object>) sessions;
        writable.put(p.player().m_20148_(), make.newInstance(origin.invoke(session), nonce, (long) started.invoke(session) - 30_001L));
        FarmerNetwork.sendFinish(nonce, 100);
        assertEquals(0, replanted(20, 20, 25, 25), "too late");

        nonce = begin(20, 20);
        // About 18 blocks from the field, far enough for the finish to be refused; the position is
        // restored before the assertion.
        p.player().setPos(40.5, 64, 40.5);
        FarmerNetwork.sendFinish(nonce, 100);
        p.player().setPos(22.5, 64, 22.5);
        assertEquals(0, replanted(20, 20, 25, 25), "too far");

        nonce = begin(20, 20);
        p.player().m_150109_().setItem(0, new ItemStack(Items.f_42415_));
        FarmerNetwork.sendFinish(nonce, 100);
        assertEquals(0, replanted(20, 20, 25, 25), "no harvester in hand");

        begin(20, 20);
        GuiGraphics.Fill a = p.draw().fills.stream().filter(f -> f.color() == 0xFF66DD66).findFirst().orElseThrow();
        // Three identical points are too few for a valid trace, so nothing is harvested.
        p.run("drag " + a.x1() + " " + a.y1() + " " + a.x1() + " " + a.y1() + " " + a.x1() + " " + a.y1());
        assertEquals(0, replanted(20, 20, 25, 25), "fewer than 8 trace points");

        // The fill keeps to mature crops of the start's type.
        field(30, 20, 33, 20, "minecraft:wheat", 7);
        field(30, 21, 33, 21, "minecraft:carrots", 7);
        // An age-5 wheat in the row: the fill starting at x 30 harvests x 30 and 31 and stops
        // there, leaving age-7 wheat at x 33 and every carrot on z 21 untouched.
        p.run("setblock 32 64 20 minecraft:wheat 5");
        p.player().setPos(31.5, 64, 20.5);
        FarmerNetwork.sendFinish(begin(30, 20), 100);
        assertEquals(2, replanted(30, 20, 33, 21));
        assertEquals(7, p.age(new BlockPos(33, 64, 20)));
        assertEquals(5, p.age(new BlockPos(32, 64, 20)));

        // Farmer's Delight: a crop block, and a block with an age that is no crop block.
        for (Map.Entry<String, Integer> grown : Map.of("farmersdelight:cabbages", 7, "farmersdelight:tomatoes", 3).entrySet()) {
            field(30, 24, 33, 24, grown.getKey(), grown.getValue());
            FarmerNetwork.sendFinish(begin(30, 24), 100);
            assertEquals(4, replanted(30, 24, 33, 24), grown.getKey());
        }
    }

    /**
     * Reflective accessor used to reach the private session map in `FarmerSessions`.
     */
    static Field field(Class<?> type, String name) throws Exception {
        Field f = type.getDeclaredField(name);
        f.setAccessible(true);
        return f;
    }

    @Test
    void foodGetsAQualityWhenPickedUpAndRestoresHungerByIt() {
        // Drops three carrots into the world, so they gain their quality when picked up, not when
        // given.
        Block.m_49840_(p.level(), new BlockPos(1, 64, 1), new ItemStack(Items.f_42619_, 3));
        p.run("pickup");
        ItemStack carrots = p.player().m_150109_().m_8020_(0);
        assertTrue(carrots.m_150930_(Items.f_42619_) && FoodQuality.hasQuality(carrots));
        Quality q = FoodQuality.quality(carrots);
        // The lore holds exactly one hidden "GZQ:<quality>" tag matching the assigned quality.
        assertEquals(List.of("GZQ:" + q.name()), p.player().m_150109_().m_8020_(0).m_41698_("display").m_128437_("Lore", 8).stream()
                .map(t -> t.toString()).filter(s -> s.contains("GZQ:")).map(s -> s.replaceAll(".*(GZQ:[A-Z]+).*", "$1")).toList());
        List<String> tooltip = carrots.getTooltipLines(p.player(), TooltipFlag.NORMAL).stream().map(Component::getString).toList();
        assertTrue(tooltip.contains("Quality: " + FoodQuality.label(q).getString()), tooltip.toString());
        assertTrue(tooltip.contains("Hunger value: " + Math.round(FoodQuality.hungerMultiplier(q) * 100) + "%"), tooltip.toString());

        // Eating from a food level of 10 must reach 17 for premium bread and 13 for poor bread,
        // and each bite uses one of the two loaves.
        for (Quality eaten : new Quality[] {Quality.PREMIUM, Quality.POOR}) {
            ItemStack bread = new ItemStack(ForgeRegistries.ITEMS.getValue(new ResourceLocation("bread")), 2);
            FoodQuality.set(bread, eaten);
            p.player().m_150109_().setItem(0, bread);
            p.player().m_36324_().m_38705_(10);
            p.run("use");
            assertEquals(eaten == Quality.PREMIUM ? 17 : 13, p.player().m_36324_().m_38702_(), eaten.name());
            assertEquals(1, bread.m_41613_());
        }
    }

    @Test
    void fertilizerMarksTheCropForABetterNextHarvest() throws Exception {
        weights(0, 100, 0, 0);
        BlockPos crop = new BlockPos(10, 64, 10);
        p.run("setblock 10 64 10 minecraft:wheat 7");
        // Diseases the crop first, so the assertion below shows that applying fertilizer also
        // clears the disease.
        CropDiseaseData.get(p.level()).set(crop, "Blight");
        p.run("give caltevel_farmer:fertilizer 5", "use 10 64 10");
        assertTrue(FertilizerData.get(p.level()).isFertilized(crop));
        assertFalse(CropDiseaseData.get(p.level()).diseased(crop));
        assertEquals(4, p.player().m_21205_().m_41613_());
        assertTrue(p.told("[action bar] Crop fertilized \u2022"));
        // Creative mode on for one use only: the stack must stay at 4.
        p.player().m_150110_().f_35937_ = true;
        p.run("use 10 64 10");
        p.player().m_150110_().f_35937_ = false;
        assertEquals(4, p.player().m_21205_().m_41613_(), "creative keeps the item");

        // Empties the hand so `begin` can put a harvester there in place of the fertilizer.
        p.player().m_150109_().f_35974_.replaceAll(s -> ItemStack.f_41583_);
        p.player().setPos(10.5, 64, 11.5);
        FarmerNetwork.sendFinish(begin(10, 10), 100);
        assertEquals(Quality.FRESH, droppedWheat(), "52 + 28 for the fertilizer");
        // Harvesting uses up the fertilizer mark.
        assertFalse(FertilizerData.get(p.level()).isFertilized(crop));
    }

    @Test
    void aCropMayFallIllWhenItFinishesGrowingAndHarvestsPoorer() throws Exception {
        weights(0, 100, 0, 0);
        // A chance of 1.0 makes the unfertilized crop certain to fall ill as it matures; the
        // multiplier of 0 keeps the fertilized one healthy.
        FarmerConfig.CROP_DISEASE_CHANCE.set(1.0);
        FarmerConfig.FERTILIZED_DISEASE_CHANCE_MULTIPLIER.set(0.0);
        BlockPos ill = new BlockPos(14, 64, 10), fertilized = new BlockPos(16, 64, 10);
        p.run("setblock 14 64 10 minecraft:wheat 6", "setblock 16 64 10 minecraft:wheat 6");
        FertilizerData.get(p.level()).fertilize(fertilized);
        // Ticks until both crops reach age 7, giving up after 10,000 ticks.
        for (int i = 0; i < 10_000 && (p.age(ill) < 7 || p.age(fertilized) < 7); i++) p.run("tick");
        assertTrue(CropDiseaseData.get(p.level()).diseased(ill));
        assertFalse(CropDiseaseData.get(p.level()).diseased(fertilized), "the fertilized chance is scaled to 0");
        // Reset so crops growing in later tests cannot fall ill.
        FarmerConfig.CROP_DISEASE_CHANCE.set(0.0);

        p.player().setPos(14.5, 64, 11.5);
        FarmerNetwork.sendFinish(begin(14, 10), 100);
        assertEquals(Quality.POOR, droppedWheat(), "52 - 30 for the disease");
        assertFalse(CropDiseaseData.get(p.level()).diseased(ill));
    }

    @Test
    void thePlantScannerReportsACropAndWears() {
        p.run("setblock 5 64 5 minecraft:wheat 3", "give caltevel_farmer:plant_scanner", "use 5 64 5");
        for (String line : new String[] {"PLANT SCAN \u00a78\u2022 \u00a7fminecraft:wheat", "Growth: \u00a7a3/7 \u00a78(42% health/growth)", "Biome: \u00a7fminecraft:plains", "Contamination: \u00a7aCLEAN", "Cooking:"}) {
            assertTrue(p.told(line), line);
        }
        assertEquals(1, p.player().m_21205_().getDamageValue());
        // The block under the crop has no crop, so the scanner reports nothing and takes no wear.
        p.run("use 5 63 5");
        assertTrue(p.told("Scanner: no supported crop detected."));
        assertEquals(1, p.player().m_21205_().getDamageValue());
    }

    @Test
    void zedCompostInfectsTheCrop() {
        // Two compost given and one used, leaving one in hand.
        p.run("setblock 6 64 6 minecraft:carrots 7", "give caltevel_farmer:zed_compost 2", "use 6 64 6");
        assertTrue(CropInfectionData.get(p.level()).isInfected(new BlockPos(6, 64, 6)));
        assertEquals(1, p.player().m_21205_().m_41613_());
        assertTrue(p.told("The crop has been deliberately contaminated."));
        p.player().m_150109_().setItem(0, ItemStack.f_41583_);
        p.run("give caltevel_farmer:plant_scanner", "use 6 64 6");
        assertTrue(p.told("Contamination: \u00a74TAINTED"));
    }
}
