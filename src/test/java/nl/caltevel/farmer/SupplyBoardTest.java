/*
 * Tests the business supply board with three players on one shared host: a farmer who owns the
 * business Acme Farms, a buyer and a third player. Most steps open the market screen after
 * rejoining as the acting player and click the button beside a contract's drawn row. A few send
 * contract actions directly over FarmerNetwork as the last-joined player, to reach paths the
 * screen does not offer. After each test every contract is released and cancelled, which returns
 * escrow to its owner, and the buyer's and third player's inventories are emptied; the farmer's
 * inventory and business carry over.
 */
package nl.caltevel.farmer;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.lang.reflect.Field;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

import net.minecraft.client.gui.components.AbstractWidget;
import net.minecraft.client.gui.components.EditBox;
import net.minecraft.core.BlockPos;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;

import nl.caltevel.farmer.BusinessSupplyData.Contract;
import nl.caltevel.farmer.FoodQuality.Quality;

class SupplyBoardTest {
    static Play play;
    /**
     * The acting player is whoever joined last; board switches it by rejoining under a player's
     * name.
     */
    static ServerPlayer farmer, buyer, third;

    @BeforeAll
    static void start() throws Exception {
        play = new Play();
        farmer = play.player();
        // The farmer gets one carrot to post as the held item and 64 + 52 diamonds for escrow.
        play.run("give minecraft:carrot", "give minecraft:diamond 64", "give minecraft:diamond 52");
        // Acme Farms is registered through the saved data directly, not through the screen path
        // that charges 16 diamonds.
        data().register(farmer, "Acme Farms");
        play.run("join Buyer");
        buyer = play.player();
        play.run("join Third");
        third = play.player();
    }

    @AfterEach
    void clearBoard() {
        for (Contract c : contracts()) {
            // An accepted contract is released first because its owner cannot cancel it while it
            // is accepted.
            if (c.acceptedBy() != null) data().release(online(c.acceptedBy()), c.id());
            // Cancelling returns the escrow to the owner, so a reward that was not paid out comes
            // back between tests.
            data().cancel(online(c.owner()), c.id());
        }
        // The farmer keeps its inventory; only the buyer and the third player are reset to empty
        // slots.
        for (ServerPlayer p : List.of(buyer, third)) p.m_150109_().f_35974_.replaceAll(s -> ItemStack.f_41583_);
    }

    /**
     * Finds an online player by UUID, because release and cancel take a player.
     */
    static ServerPlayer online(UUID id) { return play.host.server.m_6846_().m_11259_(id); }

    static BusinessSupplyData data() { return BusinessSupplyData.get(play.host.server); }

    /**
     * Listing active contracts also removes expired ones and refunds owners who are online, as the
     * expiry tests show.
     */
    static List<Contract> contracts() { return data().active(play.host.server); }

    static int diamonds(ServerPlayer p) { return p.m_150109_().m_18947_(Items.f_42415_); }

    /**
     * The raw last message, with formatting codes left in.
     */
    static String last(ServerPlayer p) { return p.messages.get(p.messages.size() - 1); }

    /**
     * A null quality leaves the carrots untagged.
     */
    static void give(ServerPlayer p, int n, Quality q) {
        ItemStack s = new ItemStack(Items.f_42619_, n);
        if (q != null) FoodQuality.set(s, q);
        p.m_150109_().m_36054_(s);
    }

    static void board(ServerPlayer p) {
        // Joining under an existing name makes that player the acting one before the market opens.
        play.run("join " + p.m_36316_().getName(), "/gzfarmmarket");
        play.press("BUSINESS CONTRACTS");
        play.press("SUPPLY BOARD");
    }

    static void click(AbstractWidget w) { play.run("click " + (w.getX() + 2) + " " + (w.getY() + 2)); }

    // The button beside the drawn row of contract id
    static AbstractWidget row(String id) {
        // Finds the y of the drawn text that starts with the id and a space; the row's button sits
        // 2 lower, so text at y 100 pairs with the widget at y 102.
        int y = play.draw().texts.stream().filter(t -> t.text().startsWith(id + " ")).findFirst().orElseThrow().y();
        return play.screen().children().stream().filter(w -> w.getY() == y + 2).findFirst().orElseThrow();
    }

    static void act(ServerPlayer p, String id) {
        board(p);
        // The same click accepts, turns in or, for the owner, cancels, depending on the contract's
        // state and on who clicks.
        click(row(id));
    }

    // The farmer posts the carrot in hand; returns the newest contract's id
    static String post(String count, String reward, Quality q) {
        board(farmer);
        // The first EditBox is the count and the second is the reward.
        List<EditBox> boxes = play.screen().children().stream().filter(EditBox.class::isInstance).map(EditBox.class::cast).toList();
        boxes.get(0).m_94144_(count);
        boxes.get(1).m_94144_(reward);
        // The typed count and reward stay through the quality button's rebuilds.
        for (Quality s = Quality.STANDARD; s != q; s = Quality.values()[(s.ordinal() + 1) % 4]) play.press("QUALITY: " + s);
        // The quality button starts at STANDARD, and each press steps to the next Quality by
        // ordinal, wrapping after four. So the loop presses once per step until the label reaches
        // q, and not at all for STANDARD.
        play.press("POST HELD ITEM");
        List<Contract> all = contracts();
        // Returns the newest active contract's id even when this post was refused, and null only
        // when the board is empty.
        return all.isEmpty() ? null : all.get(all.size() - 1).id();
    }

    static void register(String name) {
        board(third);
        // The name box is clicked to focus it before typing.
        click(play.widget("Business name"));
        play.run("type " + name);
        // The typed name stays through a page's rebuild.
        play.press(">");
        // Registration runs as the third player, who is acting since board(third).
        play.press("REGISTER BUSINESS");
    }

    @Test
    void aPlayerRegistersOneBusinessForSixteenDiamonds() {
        // Names of 2 and 33 characters are refused; lengths from 3 to 32 pass the check.
        register("Al");
        assertEquals("Business name must be 3-32 characters.", last(third));
        register("x".repeat(33));
        assertEquals("Business name must be 3-32 characters.", last(third));
        // The third player holds no diamonds yet, so a valid name is refused on the 16-diamond
        // fee.
        register("Abc");
        assertEquals("Business registration costs 16 diamonds.", last(third));
        // give goes to the acting player, the third one; after the fee, 20 - 16 = 4 remain.
        play.run("give minecraft:diamond 20");
        register("Abc");
        assertEquals("Business registered: Abc", last(third));
        assertEquals(4, diamonds(third));
        board(third);
        assertTrue(play.texts().contains("BUSINESS: Abc"));
        // Sent straight over the network, a second registration is refused and costs nothing.
        FarmerNetwork.sendContractAction("business_register:Other Co");
        assertEquals("You already own registered business: Abc", last(third));
        assertEquals(4, diamonds(third));
    }

    @Test
    void postingEscrowsTheRewardAndPutsTheHeldItemOnTheBoard() {
        int before = diamonds(farmer);
        // 12 carrots at FRESH or better for a 5-diamond reward.
        String id = post("12", "5", Quality.FRESH);
        assertEquals("Supply contract " + id + " posted online. Reward escrow: 5 diamonds.", last(farmer));
        assertEquals(before - 5, diamonds(farmer));
        board(buyer);
        // The row shows the id and business, then the count, the minimum quality with a plus, and
        // the reward.
        assertTrue(play.texts().containsAll(List.of(id + " \u2022 Acme Farms", "x12 \u2022 FRESH+ \u2022 5 diamonds")));
        // For the buyer, who does not own the contract, the button offers ACCEPT.
        assertEquals("ACCEPT", row(id).getMessage().getString());
        // The posted item is the one in the farmer's hand, the carrot given in start.
        assertEquals("minecraft:carrot", contracts().get(0).item().toString());
    }

    @Test
    void postingClampsCountAndRewardAndRefusesWhenFullOrShortOfEscrow() {
        FarmerConfig.MAX_CONTRACT_REWARD_DIAMONDS.set(10);
        // With the reward capped at 10, count 0 becomes 1 and reward 999 becomes 10; then count
        // 99999 becomes 2304 and reward 0 becomes 1.
        String a = post("0", "999", Quality.STANDARD);
        String b = post("99999", "0", Quality.STANDARD);
        FarmerConfig.MAX_CONTRACT_REWARD_DIAMONDS.set(256);
        // Ids are B followed by a number that rises by one per post, so b follows a.
        assertEquals("B" + (Integer.parseInt(a.substring(1)) + 1), b);
        List<Contract> all = contracts();
        assertEquals(List.of(1, 10, 2304, 1), List.of(all.get(0).count(), all.get(0).rewardDiamonds(), all.get(1).count(), all.get(1).rewardDiamonds()));
        int before = diamonds(farmer);
        // With two contracts active, a board limit of 2 refuses the next post.
        FarmerConfig.MAX_ACTIVE_BUSINESS_CONTRACTS.set(2);
        post("1", "1", Quality.STANDARD);
        assertEquals("The supply board is full.", last(farmer));
        FarmerConfig.MAX_ACTIVE_BUSINESS_CONTRACTS.set(64);
        // Once the board limit is lifted, a per-business limit of 2 refuses it in the same way.
        FarmerConfig.MAX_CONTRACTS_PER_BUSINESS.set(2);
        post("1", "1", Quality.STANDARD);
        assertEquals("Your business has reached its active contract limit.", last(farmer));
        FarmerConfig.MAX_CONTRACTS_PER_BUSINESS.set(5);
        // A 256-diamond reward is within the cap but more than the farmer holds, so the escrow
        // check refuses it.
        post("1", "256", Quality.STANDARD);
        assertEquals("You need 256 diamonds for the contract escrow.", last(farmer));
        // The three refusals take no diamonds and add no contract.
        assertEquals(before, diamonds(farmer));
        assertEquals(2, contracts().size());
    }

    @Test
    void acceptingReservesTheContractForTheAcceptor() {
        String id = post("4", "3", Quality.STANDARD);
        // The buyer's first click accepts the contract.
        act(buyer, id);
        assertEquals("Accepted supply contract " + id + " for Acme Farms", last(buyer));
        board(buyer);
        // The acceptor is offered TURN IN, while other players see RESERVED.
        assertEquals("TURN IN", row(id).getMessage().getString());
        board(third);
        assertEquals("RESERVED", row(id).getMessage().getString());
        assertFalse(row(id).f_93623_);
        // A direct accept from the third player is refused, and the reservation stays with the
        // buyer.
        FarmerNetwork.sendContractAction("supply_accept:" + id);
        assertEquals("That supply contract is already reserved by another farmer.", last(third));
        assertEquals(buyer.m_20148_(), contracts().get(0).acceptedBy());
    }

    @Test
    void turningInTakesTheCountAndPaysTheEscrowToTheDeliverer() {
        String id = post("10", "5", Quality.STANDARD);
        act(buyer, id);
        give(buyer, 4, Quality.STANDARD);
        // Records the buyer's leaderboard supply count before the delivery.
        int supplied = supplied();
        act(buyer, id);
        // With 4 of the 10 needed, nothing is taken or paid and the contract stays.
        assertEquals("Need 10 matching items at STANDARD quality or better. You have 4.", last(buyer));
        assertEquals(List.of(4, 0, 1), List.of(buyer.m_150109_().m_18947_(Items.f_42619_), diamonds(buyer), contracts().size()));
        give(buyer, 8, Quality.STANDARD);
        act(buyer, id);
        // 4 + 8 = 12 carrots: the delivery takes 10, leaving 2, pays the 5-diamond escrow and
        // removes the contract.
        assertEquals("Supply delivered to Acme Farms \u2022 +5 diamonds", last(buyer));
        assertEquals(List.of(2, 5, 0), List.of(buyer.m_150109_().m_18947_(Items.f_42619_), diamonds(buyer), contracts().size()));
        // A delivery adds one to the buyer's supply count on the leaderboard.
        assertEquals(supplied + 1, supplied());
    }

    static int supplied() {
        // Sums the supply count of entries named Buyer among the top eight.
        return FarmerLeaderboard.get(play.host.server).top(8).stream().filter(e -> e.name().equals("Buyer")).mapToInt(FarmerLeaderboard.Entry::supplyContracts).sum();
    }

    /**
     * Carrot counts in slots 0 to 3; a slot holding another item counts as 0.
     */
    static List<Integer> carrots() { return buyer.m_150109_().f_35974_.subList(0, 4).stream().map(s -> s.m_150930_(Items.f_42619_) ? s.m_41613_() : 0).toList(); }

    @Test
    void aMinimumTakesItsQualityAndBetterButNeitherLowerNorUntaggedStacks() {
        // The four stacks land in slots 0 to 3, in this order: untagged, STANDARD, FRESH, PREMIUM;
        // carrots() reads them in that order.
        give(buyer, 3, null);
        give(buyer, 3, Quality.STANDARD);
        give(buyer, 3, Quality.FRESH);
        give(buyer, 3, Quality.PREMIUM);
        String fresh = post("6", "4", Quality.FRESH);
        // Each contract needs two clicks: one to accept and one to turn in.
        act(buyer, fresh);
        act(buyer, fresh);
        // The FRESH minimum takes the FRESH and PREMIUM stacks, 3 + 3 = 6, and leaves the untagged
        // and STANDARD stacks.
        assertEquals(List.of(3, 3, 0, 0), carrots());
        String poor = post("3", "4", Quality.POOR);
        // The POOR minimum takes the 3 STANDARD carrots; the untagged stack is not taken.
        act(buyer, poor);
        act(buyer, poor);
        assertTrue(contracts().isEmpty());
        assertEquals(List.of(3, 0, 0, 0), carrots());
    }

    @Test
    void theOwnerCancelsAnOpenContractAndGetsTheEscrowBack() {
        int before = diamonds(farmer);
        String id = post("3", "7", Quality.STANDARD);
        assertEquals(before - 7, diamonds(farmer));
        // The owner's click on their own open contract cancels it, and the 7 diamonds come back.
        act(farmer, id);
        assertEquals(before, diamonds(farmer));
        assertTrue(contracts().isEmpty());
    }

    @Test
    void onlyTheOwnerCancelsAndOnlyWhileUnaccepted() {
        int before = diamonds(farmer);
        String id = post("3", "6", Quality.STANDARD);
        play.run("join Buyer");
        // Acting as the buyer, a direct cancel changes nothing: no diamonds move and the contract
        // remains.
        FarmerNetwork.sendContractAction("supply_cancel:" + id);
        assertEquals(List.of(0, 1), List.of(diamonds(buyer), contracts().size()));
        act(buyer, id);
        // Once the buyer has accepted, the owner's click is refused and the escrow stays held.
        act(farmer, id);
        assertEquals("An accepted supply contract cannot be cancelled.", last(farmer));
        assertEquals(List.of(before - 6, 1), List.of(diamonds(farmer), contracts().size()));
    }

    @Test
    void theAcceptorReleasesTheContractBackToTheBoard() {
        int before = diamonds(farmer);
        String id = post("3", "2", Quality.STANDARD);
        act(buyer, id);
        board(buyer);
        // The acceptor's board shows a RELEASE button.
        play.press("RELEASE");
        assertNull(contracts().get(0).acceptedBy());
        board(third);
        assertEquals("ACCEPT", row(id).getMessage().getString());
        // Releasing puts the contract back on the board but keeps the farmer's escrow held.
        assertEquals(before - 2, diamonds(farmer));
    }

    // The contract's hours run out.
    static void expire(String id) throws Exception {
        // Reaches the private contract map by reflection so the contract can be replaced in place.
        Field field = BusinessSupplyData.class.getDeclaredField("contracts");
        field.setAccessible(true);
        @SuppressWarnings("unchecked") Map<String, Contract> contracts = (Map<String, Contract>) field.get(data());
        Contract c = contracts.get(id);
        // The copy keeps the fields up to the reward, sets its time field to one millisecond ago,
        // and passes null and an empty string as the last two.
        contracts.put(id, new Contract(id, c.owner(), c.businessName(), c.item(), c.count(), c.minimumQuality(), c.rewardDiamonds(), System.currentTimeMillis() - 1, null, ""));
    }

    @Test
    void anExpiredContractLeavesTheBoardAndRefundsItsOnlineOwner() throws Exception {
        int before = diamonds(farmer);
        String id = post("3", "9", Quality.STANDARD);
        board(buyer);
        // The button is captured while the contract is still live, then clicked after it expires.
        AbstractWidget accept = row(id);
        expire(id);
        click(accept);
        // The click finds the contract gone, refunds the online owner and accepts nothing.
        assertTrue(contracts().isEmpty());
        assertEquals(before, diamonds(farmer));
        assertFalse(buyer.messages.stream().anyMatch(m -> m.startsWith("Accepted supply contract " + id)));

        // The owner merely opens the board after the expiry.
        String next = post("3", "9", Quality.STANDARD);
        expire(next);
        board(farmer);
        // Opening the board is enough to drop the expired row and refund the owner.
        assertFalse(play.texts().stream().anyMatch(t -> t.startsWith(next + " ")));
        assertEquals(before, diamonds(farmer));
    }

    @Test
    void anOfflineOwnersExpiredEscrowIsKeptUntilTheyAreOnline() throws Exception {
        int before = diamonds(farmer);
        String id = post("3", "9", Quality.STANDARD);
        List<ServerPlayer> online = play.host.server.m_6846_().getPlayers();
        // Removing the farmer from the online list makes the owner offline when the contract
        // expires.
        online.remove(farmer);
        expire(id);
        board(buyer);
        // The expired contract leaves the board even while its owner is away.
        assertTrue(contracts().isEmpty());
        // Saved while the farmer is offline, so this tag still holds the owed escrow.
        CompoundTag saved = data().m_7176_(new CompoundTag());
        online.add(farmer);
        board(farmer);
        // Back online, the farmer is repaid the held escrow on opening the board.
        assertEquals(before, diamonds(farmer));
        // A save taken while the owner was away still owes the escrow.
        BusinessSupplyData.load(saved).active(play.host.server);
        // Loading the earlier save and listing its contracts pays the same 9 diamonds a second
        // time, so the farmer ends 9 above the start.
        assertEquals(before + 9, diamonds(farmer));
    }

    @Test
    void theBoardBusinessesAndIdSequenceSurviveASaveAndLoad() {
        post("3", "2", Quality.PREMIUM);
        String id = post("5", "3", Quality.STANDARD);
        act(buyer, id);
        // Round-trips the live data through m_7176_ and load.
        BusinessSupplyData loaded = BusinessSupplyData.load(data().m_7176_(new CompoundTag()));
        // The loaded copy lists the same contracts, including the accepted one.
        assertEquals(contracts(), loaded.active(play.host.server));
        assertEquals("Acme Farms", loaded.businessName(farmer.m_20148_()));
        // The id counter is restored as well, so the next post after a load continues the
        // sequence.
        loaded.post(farmer, 1, 1, Quality.STANDARD);
        assertTrue(last(farmer).startsWith("Supply contract B" + (Integer.parseInt(id.substring(1)) + 1) + " "), last(farmer));
    }

    @Test
    void theOtherSavedDataKeepWhatTheyHoldThroughSaveAndLoad() {
        BlockPos pos = new BlockPos(1, 64, 1);
        FarmerLeaderboard leaders = FarmerLeaderboard.get(play.host.server);
        // Each store gets one entry: a PREMIUM harvest, an infection, a taint, a fertilizer mark
        // and a disease name, all at the same position.
        leaders.harvest(farmer.m_20148_(), "Farmer", Quality.PREMIUM);
        CropInfectionData infection = CropInfectionData.get(play.level());
        infection.infect(pos);
        CropTaintData taint = CropTaintData.get(play.level());
        taint.taint(pos);
        FertilizerData fertilizer = FertilizerData.get(play.level());
        fertilizer.fertilize(pos);
        CropDiseaseData disease = CropDiseaseData.get(play.level());
        disease.set(pos, "Mildew");
        assertEquals(leaders.top(8), FarmerLeaderboard.load(leaders.m_7176_(new CompoundTag())).top(8));
        // Infection and taint give back positions as the value m_121878_ produces for the
        // BlockPos.
        assertEquals(Set.of(pos.m_121878_()), CropInfectionData.load(infection.m_7176_(new CompoundTag())).all());
        assertEquals(Set.of(pos.m_121878_()), CropTaintData.load(taint.m_7176_(new CompoundTag())).positions());
        assertTrue(FertilizerData.load(fertilizer.m_7176_(new CompoundTag())).isFertilized(pos));
        assertEquals("Mildew", CropDiseaseData.load(disease.m_7176_(new CompoundTag())).disease(pos));
    }
}
