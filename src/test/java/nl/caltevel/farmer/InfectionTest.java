/*
 * Runs the Zed infection features in a live game with no extra mod, through one shared `Play`
 * instance. Covered are zombies infecting and tainting crops and spreading it, tainted produce and
 * the virus stages it brings, the level-gated antiserum and crop cure, the crop-cure rhythm screen
 * with its server checks, and tainted animals. `reset()` runs after each test and undoes every
 * change a test can make: open screen, entities, position, virus stage, creative mode, inventory,
 * health, level and messages. The level gates are reached by writing XP directly through
 * `level(n)`.
 */
package nl.caltevel.farmer;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.lang.reflect.Field;
import java.util.List;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.animal.Animal;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.entity.monster.Zombie;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.item.TooltipFlag;
import nl.caltevel.farmer.client.CropCureRhythmScreen;

class InfectionTest {
    static Play play;

    @BeforeAll
    static void start() throws Exception {
        play = new Play();
    }

    @AfterEach
    void reset() {
        // Closes any screen a test left open, such as an unfinished rhythm screen.
        Minecraft.m_91087_().m_91152_(null);
        // Removes zombies, animals and drops so their effects cannot carry into the next test.
        play.level().getEntities().stream().filter(e -> !(e instanceof Player)).forEach(Entity::discard);
        ServerPlayer p = play.player();
        p.setPos(0.5, 64, 0.5);
        p.getPersistentData().m_128473_("GZVirusStage");
        p.m_150110_().f_35937_ = false;
        p.m_150109_().f_35974_.replaceAll(s -> ItemStack.f_41583_);
        // dying respawns the player at full health
        p.m_6469_(p.m_269291_().m_269425_(), 1000f);
        level(1);
        p.messages.clear();
    }

    /**
     * Gives the XP at which level n begins by summing the XP each lower level needs; `level(1)`
     * sets 0.
     */
    static void level(int n) {
        int xp = 0;
        for (int l = 1; l < n; l++) xp += FarmerProgress.xpNeededForLevel(l);
        play.player().getPersistentData().m_128405_("CalteVelFarmerXP", xp);
    }

    static CropInfectionData infection() {
        return CropInfectionData.get(play.level());
    }

    static int count(Item item) {
        return play.player().m_150109_().m_18947_(item);
    }

    static void eatTainted() {
        play.run("give minecraft:carrot");
        // Relies on the given carrot landing in the held slot, which holds because `reset()`
        // empties the inventory.
        CropInfectionEvents.markTainted(play.player().m_21205_());
        play.run("use");
    }

    static long startCure() throws Exception {
        // Only valid once a crop stands at -5 64 -1; it opens the rhythm screen and returns the
        // nonce the server gave it.
        play.run("use -5 64 -1");
        Field nonce = CropCureRhythmScreen.class.getDeclaredField("nonce");
        nonce.setAccessible(true);
        return nonce.getLong(play.screen());
    }

    @Test
    void zombiesInfectCropsWhichSpreadAndAreDroppedWithoutACrop() {
        BlockPos crop = new BlockPos(2, 64, 2), east = new BlockPos(3, 64, 2);
        // After 220 ticks next to the zombie the crop is still clean, and 20 ticks later it is
        // infected, so infection needs between 221 and 240 ticks.
        play.run("setblock 2 64 2 minecraft:wheat", "setblock 3 64 2 minecraft:wheat", "summon minecraft:zombie 2.5 64 2.5", "tick 220");
        assertFalse(infection().isInfected(crop));
        play.run("tick 20");
        assertTrue(infection().isInfected(crop));
        play.first(Zombie.class).discard();
        // Waits up to 60,000 ticks for the infection to reach the neighbouring crop.
        for (int i = 0; i < 3000 && !infection().isInfected(east); i++) play.run("tick 20");
        assertTrue(infection().isInfected(east));
        // Removing the crop block makes its infection entry vanish while the neighbour's stays.
        play.run("setblock 2 64 2 minecraft:air");
        for (int i = 0; i < 3000 && infection().isInfected(crop); i++) play.run("tick 20");
        assertFalse(infection().isInfected(crop));
        assertTrue(infection().isInfected(east));
    }

    @Test
    void breakingAnInfectedCropDropsTaintedProduceAndCuresIt() {
        BlockPos crop = new BlockPos(-3, 64, 2);
        play.run("setblock -3 64 2 minecraft:carrots 7");
        infection().infect(crop);
        play.run("break -3 64 2");
        assertFalse(infection().isInfected(crop));
        List<ItemEntity> drops = play.dropped();
        assertFalse(drops.isEmpty());
        assertTrue(drops.stream().allMatch(d -> CropInfectionEvents.isTainted(d.m_32055_())));
        List<String> tip = drops.get(0).m_32055_().getTooltipLines(play.player(), TooltipFlag.NORMAL).stream()
                .map(c -> c.getString().replaceAll("\u00a7.", "")).toList();
        assertTrue(tip.containsAll(List.of("Nutrients: unstable", "Tainted: biological contamination detected")), tip.toString());
        drops.forEach(Entity::discard);
        // A fresh crop at another spot was never infected, so its drops must carry no taint.
        play.run("tick 10", "setblock -3 64 6 minecraft:carrots 7", "break -3 64 6");
        assertTrue(play.dropped().stream().noneMatch(d -> CropInfectionEvents.isTainted(d.m_32055_())));
    }

    @Test
    void taintedFoodBringsTheZedVirusAfterADelayAndItWorsens() {
        ServerPlayer p = play.player();
        // each tainted meal restarts the delay, which is never under 12000 ticks
        for (int i = 0; i < 10; i++) {
            eatTainted();
            // 11,990 ticks after each meal, just under the delay, so ten meals pass and the virus
            // never advances; only the last meal's delay counts.
            play.run("tick 11990");
        }
        assertTrue(play.told("The food tasted... wrong."));
        assertFalse(play.told("feverish"));
        assertEquals(20f, p.getHealth());
        // 11,990 + 6,210 = 18,200 ticks after the last meal brings the fever stage.
        play.run("tick 6210");
        assertTrue(play.told("You feel feverish and weak..."));
        assertFalse(play.told("consuming"));
        // Killing the player respawns them at full health, so the health after 200 ticks shows
        // this stage's drain: one point.
        p.m_6469_(p.m_269291_().m_269425_(), 1000f);
        play.run("tick 200");
        assertEquals(19f, p.getHealth());
        // A further 13,000 ticks bring the next stage, which drains two points in the same 200
        // ticks.
        play.run("tick 13000");
        assertTrue(play.told("The Zed infection is consuming you."));
        p.m_6469_(p.m_269291_().m_269425_(), 1000f);
        play.run("tick 200");
        assertEquals(18f, p.getHealth());
    }

    @Test
    void antiserumAtLevelFortyRemovesTheVirusAndUsesOneOutsideCreative() {
        Item cure = CalteVelFarmer.ZEDVIRUS_CURE.get();
        level(40);
        eatTainted();
        play.run("give caltevel_farmer:zedvirus_cure 2", "use");
        assertTrue(play.told("The Zed pathogen has been neutralized."));
        assertEquals(1, count(cure));
        // The 18,200 ticks that bring the fever in the virus test pass here without it.
        play.run("tick 18200");
        assertFalse(play.told("feverish"));
        assertEquals(20f, play.player().getHealth());
        // In creative mode the antiserum is used without being consumed.
        play.player().m_150110_().f_35937_ = true;
        play.run("use");
        assertEquals(1, count(cure));
    }

    @Test
    void antiserumBelowLevelFortyChangesNothing() {
        level(39);
        eatTainted();
        play.run("give caltevel_farmer:zedvirus_cure 2", "use");
        assertTrue(play.told("Farmer Level 40 is required"));
        assertFalse(play.told("neutralized"));
        assertEquals(2, count(CalteVelFarmer.ZEDVIRUS_CURE.get()));
        play.run("tick 18200");
        assertTrue(play.told("You feel feverish and weak..."));
    }

    @Test
    void curesCraftOnlyFromTheirFarmerLevels() {
        Item cropCure = CalteVelFarmer.CROP_CURE.get(), antiserum = CalteVelFarmer.ZEDVIRUS_CURE.get();
        level(9);
        play.run("craft caltevel_farmer:crop_cure");
        assertTrue(play.told("Crop Cure recipe unlocks at Farmer Level 10."));
        assertEquals(0, count(cropCure));
        level(10);
        play.run("craft caltevel_farmer:crop_cure");
        assertEquals(1, count(cropCure));
        level(39);
        play.run("craft caltevel_farmer:zedvirus_cure");
        assertTrue(play.told("Zed-Virus Antiserum recipe unlocks at Farmer Level 40."));
        assertEquals(0, count(antiserum));
        level(40);
        play.run("craft caltevel_farmer:zedvirus_cure");
        assertEquals(1, count(antiserum));
        // Crafted items went into the inventory and none spilled into the world.
        assertTrue(play.dropped().isEmpty());
    }

    @Test
    void cropCureTreatmentPlayedOnTheBeatCuresTheCrop() throws Exception {
        BlockPos crop = new BlockPos(-2, 64, -3);
        play.run("setblock -2 64 -3 minecraft:wheat 3", "give caltevel_farmer:crop_cure 2");
        level(9);
        play.run("use -2 64 -3");
        assertTrue(play.told("Crop Cure unlocks at Farmer Level 10."));
        level(10);
        play.run("use -2 64 -3");
        assertTrue(play.told("this plant is already clean."));
        assertNull(play.screen());
        infection().infect(crop);
        play.run("use -2 64 -3");
        // Beat timing is measured from just after the screen opens.
        long start = System.currentTimeMillis();
        assertInstanceOf(CropCureRhythmScreen.class, play.screen());
        // level 10 beats last 500 ms; act 150 ms into each beat
        for (int beat = 0; play.screen() != null; beat++) {
            // Sleeps until 150 ms into beat number `beat`, for example start + 1,150 ms for beat
            // 2, then clicks 12 pixels inside the light green target fill.
            Thread.sleep(Math.max(0, start + beat * 500L + 150 - System.currentTimeMillis()));
            play.run("tick");
            if (play.screen() == null) break;
            GuiGraphics.Fill t = play.draw().fills.stream().filter(f -> f.color() == 0xFF8AF29A).findFirst().orElseThrow();
            play.run("click " + (t.x1() + 12) + " " + (t.y1() + 12));
        }
        assertTrue(play.told("Treatment successful"), play.player().messages.toString());
        assertFalse(infection().isInfected(crop));
        // Two cures were given and the successful treatment used one.
        assertEquals(1, count(CalteVelFarmer.CROP_CURE.get()));
    }

    @Test
    void treatmentFinishIsRefusedForAWrongNonceAfterExpiryOrFromAfar() throws Exception {
        BlockPos crop = new BlockPos(-5, 64, -1);
        ServerPlayer p = play.player();
        play.run("setblock -5 64 -1 minecraft:wheat 3", "give caltevel_farmer:crop_cure 4");
        level(10);
        infection().infect(crop);
        // `startCure()` opens a real session, and the nonce one higher is refused.
        FarmerNetwork.sendCropCureFinish(startCure() + 1, 100);
        long nonce = startCure();
        // 601 ticks is past the window; 600 ticks is still accepted below.
        play.run("tick 601");
        FarmerNetwork.sendCropCureFinish(nonce, 100);
        nonce = startCure();
        // Nine blocks from the crop is refused, while 3.5 below is exactly eight and accepted.
        p.setPos(4.5, 64, -0.5);
        FarmerNetwork.sendCropCureFinish(nonce, 100);
        assertFalse(play.told("Treatment"));
        assertTrue(infection().isInfected(crop));
        // exactly 8 blocks away and just in time is still accepted
        nonce = startCure();
        p.setPos(3.5, 64, -0.5);
        // A score of 64 fails the treatment and 65 succeeds, so 65 is the lowest passing score.
        FarmerNetwork.sendCropCureFinish(nonce, 64);
        assertTrue(play.told("Treatment failed"));
        assertTrue(infection().isInfected(crop));
        nonce = startCure();
        play.run("tick 600");
        FarmerNetwork.sendCropCureFinish(nonce, 65);
        assertTrue(play.told("Treatment successful"));
        assertFalse(infection().isInfected(crop));
        // Of the five sessions opened, only the accepted ones could use a cure, and one of the
        // four is gone.
        assertEquals(3, count(CalteVelFarmer.CROP_CURE.get()));
    }

    @Test
    void aZombieOnACropTaintsItAndTaintSpreadsAndIsForgotten() {
        CropTaintData taint = CropTaintData.get(play.level());
        BlockPos crop = new BlockPos(20, 64, 20), next = new BlockPos(21, 64, 20);
        // After 140 ticks with the zombie on it the crop is clean, and one tick later it is
        // tainted.
        play.run("setblock 20 64 20 minecraft:potatoes", "setblock 21 64 20 minecraft:potatoes", "summon minecraft:zombie 20.5 64 20.5", "tick 140");
        assertFalse(taint.isTainted(crop));
        play.run("tick");
        assertTrue(taint.isTainted(crop));
        play.first(Zombie.class).discard();
        // Waits up to 50,000 ticks for the taint to reach the next crop.
        for (int i = 0; i < 500 && !taint.isTainted(next); i++) play.run("tick 100");
        assertTrue(taint.isTainted(next));
        play.run("setblock 20 64 20 minecraft:air", "tick 100");
        assertFalse(taint.isTainted(crop));
        assertTrue(taint.isTainted(next));
    }

    @Test
    void animalsNearZombiesTurnTaintedHuntPlayersAndDropOnlyRottenFlesh() {
        // The cow is untainted after 190 ticks beside the zombie and tainted at tick 191.
        play.run("summon minecraft:cow 40.5 64 40.5", "summon minecraft:zombie 41.5 64 40.5", "tick 190");
        Animal cow = play.first(Animal.class);
        assertFalse(TaintedAnimalEvents.isTainted(cow));
        play.run("tick");
        assertTrue(TaintedAnimalEvents.isTainted(cow));
        play.first(Zombie.class).discard();
        play.run("summon minecraft:pig 42.5 64 40.5", "tick 200");
        // The pig is picked as the only animal other than the cow; it turns tainted within 200
        // ticks after the zombie is gone.
        Animal pig = play.level().getEntities().stream().filter(e -> e instanceof Animal && e != cow).map(Animal.class::cast).findFirst().orElseThrow();
        assertTrue(TaintedAnimalEvents.isTainted(pig));
        // Six blocks from the player; after 60 ticks the pig must be close and have hurt the
        // player.
        pig.setPos(6.5, 64, 0.5);
        play.run("tick 60");
        assertTrue(pig.m_20280_(play.player()) < 3.2);
        float health = play.player().getHealth();
        // The lost health must be a whole multiple of 3, so every hit dealt 3 damage.
        assertTrue(health < 20f && (20f - health) % 3f == 0f, "health " + health);
        pig.m_6469_(pig.m_269291_().m_269425_(), 1000f);
        List<ItemStack> drops = play.dropped().stream().map(ItemEntity::m_32055_).toList();
        assertEquals(1, drops.size());
        assertTrue(drops.get(0).m_150930_(Items.f_42583_));
        // The pig drops one stack, of the single expected item, holding 1 to 3 items.
        assertTrue(drops.get(0).m_41613_() >= 1 && drops.get(0).m_41613_() <= 3);
    }
}
