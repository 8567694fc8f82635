/*
 * Runs the mod's client–server messaging over one versioned channel: the server opens the
 * row-tracing minigame, the crop-cure rhythm screen, the journal and the market on a player's
 * client, and the client sends back minigame results and text-encoded action commands. Each packet
 * is a record with static encode, decode and handle methods that `register` binds in a fixed
 * order. Server-bound handlers drop packets with no sender, then queue their work and often answer
 * by sending a fresh journal. Crop-cure attempts are tracked in a shared per-player map that
 * `startCropCure` fills and the `CropCureFinish` handler consumes.
 */
package nl.caltevel.farmer;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.function.Supplier;

import net.minecraft.core.BlockPos;
import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.fml.DistExecutor;
import net.minecraftforge.network.NetworkEvent;
import net.minecraftforge.network.NetworkRegistry;
import net.minecraftforge.network.PacketDistributor;
import net.minecraftforge.network.simple.SimpleChannel;

import nl.caltevel.farmer.client.CropCureRhythmScreen;
import nl.caltevel.farmer.client.FarmMarketScreen;
import nl.caltevel.farmer.client.FarmerJournalScreen;
import nl.caltevel.farmer.client.RowTracingScreen;

public final class FarmerNetwork {
    /**
     * Client and server must report this exact string, because both acceptance checks below
     * compare with `equals`, so changing the packet layout should come with a new value.
     */
    private static final String VERSION = "7";

    private static final SimpleChannel CHANNEL = NetworkRegistry.newSimpleChannel(
            new ResourceLocation("caltevel_farmer", "main"),
            () -> VERSION,
            VERSION::equals,
            VERSION::equals);

    /**
     * Next message discriminator, starting at 0. Each `register` call advances it, so a second
     * call would register the same types again under ids 9 to 17.
     */
    private static int id;
    /**
     * Pending crop-cure attempts keyed by player UUID, at most one per player; a new start
     * replaces the old entry and any finish packet removes it.
     */
    private static final Map<UUID, CureSession> CURES = new HashMap<>();

    private FarmerNetwork() {}

    /**
     * Discriminators come from call order (StartPacket 0 through MarketActionPacket 8), so both
     * sides must register the same types in the same order; reordering or inserting in the middle
     * shifts every later id.
     */
    public static void register() {
        CHANNEL.registerMessage(id++, StartPacket.class, StartPacket::encode, StartPacket::decode, StartPacket::handle);
        CHANNEL.registerMessage(id++, FinishPacket.class, FinishPacket::encode, FinishPacket::decode, FinishPacket::handle);
        CHANNEL.registerMessage(id++, OpenJournalPacket.class, OpenJournalPacket::encode, OpenJournalPacket::decode, OpenJournalPacket::handle);
        CHANNEL.registerMessage(id++, ContractActionPacket.class, ContractActionPacket::encode, ContractActionPacket::decode, ContractActionPacket::handle);
        CHANNEL.registerMessage(id++, StorageActionPacket.class, StorageActionPacket::encode, StorageActionPacket::decode, StorageActionPacket::handle);
        CHANNEL.registerMessage(id++, CropCureStart.class, CropCureStart::encode, CropCureStart::decode, CropCureStart::handle);
        CHANNEL.registerMessage(id++, CropCureFinish.class, CropCureFinish::encode, CropCureFinish::decode, CropCureFinish::handle);
        CHANNEL.registerMessage(id++, OpenMarketPacket.class, OpenMarketPacket::encode, OpenMarketPacket::decode, OpenMarketPacket::handle);
        CHANNEL.registerMessage(id++, MarketActionPacket.class, MarketActionPacket::encode, MarketActionPacket::decode, MarketActionPacket::handle);
    }

    public static void sendStart(ServerPlayer player, long nonce) {
        CHANNEL.send(PacketDistributor.PLAYER.with(() -> player), new StartPacket(nonce));
    }

    /**
     * Client side: returns the nonce received in `StartPacket` so the server can match the result
     * to the session it started.
     */
    public static void sendFinish(long nonce, int score) {
        CHANNEL.sendToServer(new FinishPacket(nonce, score));
    }

    /**
     * The random nonce ties the client's later `CropCureFinish` to this session. The expiry is the
     * level time value at start plus 600, so a start at 1000 accepts a finish until the value
     * passes 1600.
     */
    public static void startCropCure(ServerPlayer player, BlockPos pos) {
        long nonce = player.m_217043_().m_188505_();
        CURES.put(player.m_20148_(), new CureSession(nonce, pos, player.m_284548_().m_46467_() + 600L));
        CHANNEL.send(PacketDistributor.PLAYER.with(() -> player), new CropCureStart(nonce, FarmerProgress.getLevel(player)));
    }

    public static void sendCropCureFinish(long nonce, int score) {
        CHANNEL.sendToServer(new CropCureFinish(nonce, score));
    }

    /**
     * Flattened, string-only form of a supply contract so it can be written with fixed length
     * caps; `mine` and `acceptedByMe` are computed per viewing player.
     */
    public record SupplyView(String id, String business, String item, int count, String quality,
                             int reward, String acceptedBy, boolean mine, boolean acceptedByMe) {}
    public record LeaderView(String name, int contracts, int fresh, int premium, int points) {}

    /**
     * Gathers the player's level, XP progress, harvest count, active contract, stored food,
     * today's contract ids, business supply contracts and the top 8 leaderboard entries into one
     * packet, so every journal refresh resends the full state.
     */
    public static void sendJournal(ServerPlayer player) {
        int level = FarmerProgress.getLevel(player);
        List<String> daily = new ArrayList<>();
        List<String> black = new ArrayList<>();
        for (FarmerContract contract : FarmerContracts.dailyContracts(level)) daily.add(contract.id());
        for (FarmerContract contract : FarmerContracts.dailyBlackMarketContracts(level)) black.add(contract.id());
        BusinessSupplyData supply = BusinessSupplyData.get(player.f_8924_);
        List<SupplyView> sv = new ArrayList<>();
        // `acceptedByMe` calls `equals` on the player's UUID rather than on `acceptedBy`, so an
        // unaccepted contract with a null `acceptedBy` yields false instead of failing.
        for (BusinessSupplyData.Contract c : supply.active(player.f_8924_)) sv.add(new SupplyView(c.id(), c.businessName(), c.item().toString(), c.count(), c.minimumQuality().name(), c.rewardDiamonds(), c.acceptedName(), c.owner().equals(player.m_20148_()), player.m_20148_().equals(c.acceptedBy())));
        List<LeaderView> leaders = new ArrayList<>();
        for (FarmerLeaderboard.Entry e : FarmerLeaderboard.get(player.f_8924_).top(8)) leaders.add(new LeaderView(e.name(), e.supplyContracts(), e.freshHarvests(), e.premiumHarvests(), e.points()));
        CHANNEL.send(PacketDistributor.PLAYER.with(() -> player), new OpenJournalPacket(level,
                FarmerProgress.xpIntoCurrentLevel(player), FarmerProgress.xpNeededForCurrentLevel(player),
                FarmerProgress.getHarvested(player), FarmerContractManager.activeContract(player),
                FarmerFoodStorage.get(player), daily, black, supply.businessName(player.m_20148_()), FarmerConfig.BUSINESS_REGISTRATION_DIAMONDS.get(), sv, leaders));
    }

    public static void sendContractAction(String action) {
        CHANNEL.sendToServer(new ContractActionPacket(action));
    }

    public static void sendStorageAction(String action) {
        CHANNEL.sendToServer(new StorageActionPacket(action));
    }

    public static void sendMarket(ServerPlayer player) {
        CHANNEL.send(PacketDistributor.PLAYER.with(() -> player), new OpenMarketPacket());
    }

    public static void sendMarketAction(String action) {
        CHANNEL.sendToServer(new MarketActionPacket(action));
    }

    /**
     * Server-to-client: carries only the nonce the client must echo back in `FinishPacket`.
     */
    public record StartPacket(long nonce) {
        static void encode(StartPacket p, FriendlyByteBuf buf) { buf.writeLong(p.nonce); }
        static StartPacket decode(FriendlyByteBuf buf) { return new StartPacket(buf.readLong()); }
        static void handle(StartPacket p, Supplier<NetworkEvent.Context> ctx) {
            // `DistExecutor` keeps the client-only screen class from being touched on a dedicated
            // server; the nested supplier delays loading until the client side is confirmed.
            ctx.get().enqueueWork(() -> DistExecutor.unsafeRunWhenOn(Dist.CLIENT,
                    () -> () -> RowTracingScreen.open(p.nonce)));
            ctx.get().setPacketHandled(true);
        }
    }

    public record FinishPacket(long nonce, int score) {
        static void encode(FinishPacket p, FriendlyByteBuf buf) {
            buf.writeLong(p.nonce);
            buf.m_130130_(p.score);
        }
        static FinishPacket decode(FriendlyByteBuf buf) {
            return new FinishPacket(buf.readLong(), buf.m_130242_());
        }
        static void handle(FinishPacket p, Supplier<NetworkEvent.Context> ctx) {
            // `getSender` is null when the packet did not come from a connected player, and such
            // packets are marked handled but ignored.
            ServerPlayer sender = ctx.get().getSender();
            if (sender != null) ctx.get().enqueueWork(() -> FarmerSessions.finish(sender, p.nonce, p.score));
            ctx.get().setPacketHandled(true);
        }
    }

    public record OpenJournalPacket(int level, int xp, int needed, int harvested, String activeContract,
                                    List<ItemStack> storage, List<String> daily, List<String> black, String businessName, int registrationCost, List<SupplyView> supply, List<LeaderView> leaders) {
        /**
         * Field order and string caps here must mirror `decode` exactly, since the buffer has no
         * field tags. Each list is written as a count followed by its elements.
         */
        static void encode(OpenJournalPacket p, FriendlyByteBuf buf) {
            buf.m_130130_(p.level);
            buf.m_130130_(p.xp);
            buf.m_130130_(p.needed);
            buf.m_130130_(p.harvested);
            buf.m_130070_(p.activeContract);
            buf.m_130130_(p.storage.size());
            for (ItemStack stack : p.storage) buf.m_130055_(stack);
            buf.m_130130_(p.daily.size());
            for (String s : p.daily) buf.m_130072_(s, 128);
            buf.m_130130_(p.black.size());
            for (String s : p.black) buf.m_130072_(s, 128);
            buf.m_130072_(p.businessName, 64); buf.m_130130_(p.registrationCost);
            buf.m_130130_(p.supply.size());
            // Caps per supply field are 32 id, 64 business, 128 item, 16 quality and 64
            // acceptedBy, and `decode` reads them back with the same limits.
            for (SupplyView s : p.supply) { buf.m_130072_(s.id,32); buf.m_130072_(s.business,64); buf.m_130072_(s.item,128); buf.m_130130_(s.count); buf.m_130072_(s.quality,16); buf.m_130130_(s.reward); buf.m_130072_(s.acceptedBy,64); buf.writeBoolean(s.mine); buf.writeBoolean(s.acceptedByMe); }
            buf.m_130130_(p.leaders.size()); for (LeaderView e : p.leaders) { buf.m_130072_(e.name,64); buf.m_130130_(e.contracts); buf.m_130130_(e.fresh); buf.m_130130_(e.premium); buf.m_130130_(e.points); }
        }
        static OpenJournalPacket decode(FriendlyByteBuf buf) {
            int level = buf.m_130242_();
            int xp = buf.m_130242_();
            int needed = buf.m_130242_();
            int harvested = buf.m_130242_();
            String activeContract = buf.m_130136_(128);
            int count = buf.m_130242_();
            List<ItemStack> storage = new ArrayList<>();
            for (int i = 0; i < count; i++) storage.add(buf.m_130267_());
            count = buf.m_130242_();
            List<String> daily = new ArrayList<>();
            for (int i = 0; i < count; i++) daily.add(buf.m_130136_(128));
            count = buf.m_130242_();
            List<String> black = new ArrayList<>();
            for (int i = 0; i < count; i++) black.add(buf.m_130136_(128));
            String business = buf.m_130136_(64); int cost = buf.m_130242_();
            count = buf.m_130242_(); List<SupplyView> sv = new ArrayList<>();
            // The constructor arguments are evaluated left to right, which reproduces the write
            // order from `encode`.
            for (int i = 0; i < count; i++) sv.add(new SupplyView(buf.m_130136_(32), buf.m_130136_(64), buf.m_130136_(128), buf.m_130242_(), buf.m_130136_(16), buf.m_130242_(), buf.m_130136_(64), buf.readBoolean(), buf.readBoolean()));
            count = buf.m_130242_(); List<LeaderView> lv = new ArrayList<>();
            for (int i = 0; i < count; i++) lv.add(new LeaderView(buf.m_130136_(64), buf.m_130242_(), buf.m_130242_(), buf.m_130242_(), buf.m_130242_()));
            return new OpenJournalPacket(level, xp, needed, harvested, activeContract, storage, daily, black, business, cost, sv, lv);
        }
        static void handle(OpenJournalPacket p, Supplier<NetworkEvent.Context> ctx) {
            ctx.get().enqueueWork(() -> DistExecutor.unsafeRunWhenOn(Dist.CLIENT,
                    () -> () -> FarmerJournalScreen.open(p.level, p.xp, p.needed, p.harvested, p.activeContract, p.storage, p.daily, p.black, p.businessName, p.registrationCost, p.supply, p.leaders)));
            ctx.get().setPacketHandled(true);
        }
    }

    public record ContractActionPacket(String action) {
        static void encode(ContractActionPacket p, FriendlyByteBuf buf) { buf.m_130072_(p.action, 256); }
        static ContractActionPacket decode(FriendlyByteBuf buf) { return new ContractActionPacket(buf.m_130136_(256)); }
        static void handle(ContractActionPacket p, Supplier<NetworkEvent.Context> ctx) {
            ServerPlayer sender = ctx.get().getSender();
            // One try covers both dispatch and the journal refresh, so any exception, such as a
            // bad number, unknown quality name or failure thrown by the manager, skips the refresh
            // and sends the error message to the player instead. An unrecognised action still
            // refreshes the journal.
            if (sender != null) ctx.get().enqueueWork(() -> { try {
                // 7 is the length of "accept:", so "accept:wheat_1" accepts contract id "wheat_1".
                if (p.action.startsWith("accept:")) FarmerContractManager.accept(sender, p.action.substring(7));
                else if (p.action.equals("turnin")) FarmerContractManager.turnIn(sender);
                else if (p.action.equals("cancel")) FarmerContractManager.cancel(sender);
                else if (p.action.startsWith("business_register:")) BusinessSupplyData.get(sender.f_8924_).register(sender, p.action.substring("business_register:".length()));
                else if (p.action.startsWith("supply_post:")) { String[] x = p.action.split(":", 4); BusinessSupplyData.get(sender.f_8924_).post(sender, Integer.parseInt(x[1]), Integer.parseInt(x[2]), FoodQuality.Quality.valueOf(x[3])); }
                else if (p.action.startsWith("supply_accept:")) BusinessSupplyData.get(sender.f_8924_).accept(sender, p.action.substring("supply_accept:".length()));
                else if (p.action.startsWith("supply_turnin:")) BusinessSupplyData.get(sender.f_8924_).turnIn(sender, p.action.substring("supply_turnin:".length()));
                else if (p.action.startsWith("supply_cancel:")) BusinessSupplyData.get(sender.f_8924_).cancel(sender, p.action.substring("supply_cancel:".length()));
                else if (p.action.startsWith("supply_release:")) BusinessSupplyData.get(sender.f_8924_).release(sender, p.action.substring("supply_release:".length()));
                // Resends the whole journal so the client sees the result of the action.
                sendJournal(sender);
            } catch (Exception ex) { sender.m_213846_(Component.m_237113_("§cSupply action failed: " + ex.getMessage())); } });
            ctx.get().setPacketHandled(true);
        }
    }

    /**
     * Handles "storeheld" and "withdraw:N". Anything else only triggers the journal refresh.
     */
    public record StorageActionPacket(String action) {
        static void encode(StorageActionPacket p, FriendlyByteBuf buf) { buf.m_130072_(p.action, 128); }
        static StorageActionPacket decode(FriendlyByteBuf buf) { return new StorageActionPacket(buf.m_130136_(128)); }
        static void handle(StorageActionPacket p, Supplier<NetworkEvent.Context> ctx) {
            ServerPlayer sender = ctx.get().getSender();
            if (sender != null) ctx.get().enqueueWork(() -> {
                if (p.action.equals("storeheld")) {
                    FarmerFoodStorage.storeHeld(sender);
                } else if (p.action.startsWith("withdraw:")) {
                    // 9 is the length of "withdraw:", so "withdraw:3" passes index 3. A
                    // non-numeric suffix is silently ignored, and the journal is still refreshed.
                    try { FarmerFoodStorage.withdraw(sender, Integer.parseInt(p.action.substring(9))); }
                    catch (NumberFormatException ignored) {}
                }
                sendJournal(sender);
            });
            ctx.get().setPacketHandled(true);
        }
    }
    public record CropCureStart(long nonce, int level) {
        static void encode(CropCureStart p, FriendlyByteBuf buf) { buf.writeLong(p.nonce); buf.m_130130_(p.level); }
        static CropCureStart decode(FriendlyByteBuf buf) { return new CropCureStart(buf.readLong(), buf.m_130242_()); }
        static void handle(CropCureStart p, Supplier<NetworkEvent.Context> ctx) { ctx.get().enqueueWork(() -> DistExecutor.unsafeRunWhenOn(Dist.CLIENT, () -> () -> CropCureRhythmScreen.open(p.nonce, p.level))); ctx.get().setPacketHandled(true); }
    }
    public record CropCureFinish(long nonce, int score) {
        static void encode(CropCureFinish p, FriendlyByteBuf buf) { buf.writeLong(p.nonce); buf.m_130130_(p.score); }
        static CropCureFinish decode(FriendlyByteBuf buf) { return new CropCureFinish(buf.readLong(), buf.m_130242_()); }
        /**
         * The session is removed before any checks, so each start allows exactly one finish
         * packet. A wrong nonce, a level time past `expires`, a position check against `s.pos`
         * above 64.0, or a missing session ends it without a message. Scores of 65 or more cure
         * the stored position and use up one held cure item unless the player's ability flag is
         * set.
         */
        static void handle(CropCureFinish p, Supplier<NetworkEvent.Context> ctx) { ServerPlayer sender = ctx.get().getSender(); if (sender != null) ctx.get().enqueueWork(() -> { CureSession s = CURES.remove(sender.m_20148_()); if (s == null || s.nonce != p.nonce || sender.m_284548_().m_46467_() > s.expires || sender.m_20183_().m_123331_(s.pos) > 64.0) return; if (p.score >= 65) { CropInfectionData.get(sender.m_284548_()).cure(s.pos); ItemStack held = sender.m_21205_(); if (held.m_150930_(CalteVelFarmer.CROP_CURE.get()) && !sender.m_150110_().f_35937_) held.m_41774_(1); sender.m_213846_(Component.m_237113_("§aTreatment successful. Crop contamination removed.")); } else sender.m_213846_(Component.m_237113_("§cTreatment failed. The crop remains contaminated.")); }); ctx.get().setPacketHandled(true); }
    }
    /**
     * Server-only record of a pending cure: the expected nonce, the target block and the level
     * time after which a result is refused.
     */
    private record CureSession(long nonce, BlockPos pos, long expires) {}

    public record OpenMarketPacket() {
        static void encode(OpenMarketPacket p, FriendlyByteBuf buf) {}
        static OpenMarketPacket decode(FriendlyByteBuf buf) { return new OpenMarketPacket(); }
        /**
         * The packet has no payload; its arrival alone opens the market screen on the client.
         */
        static void handle(OpenMarketPacket p, Supplier<NetworkEvent.Context> ctx) { ctx.get().enqueueWork(() -> DistExecutor.unsafeRunWhenOn(Dist.CLIENT, () -> FarmMarketScreen::open)); ctx.get().setPacketHandled(true); }
    }

    /**
     * Actions are "contracts" or pipe-separated commands such as "sell|wheat|GOOD" (item and
     * quality enum name) or "buy|bread|4" (item and integer). Any exception becomes one generic
     * failure message.
     */
    public record MarketActionPacket(String action) {
        static void encode(MarketActionPacket p, FriendlyByteBuf buf) { buf.m_130072_(p.action, 256); }
        static MarketActionPacket decode(FriendlyByteBuf buf) { return new MarketActionPacket(buf.m_130136_(256)); }
        static void handle(MarketActionPacket p, Supplier<NetworkEvent.Context> ctx) {
            ServerPlayer sender = ctx.get().getSender();
            if (sender != null) ctx.get().enqueueWork(() -> {
                try {
                    if (p.action.equals("contracts")) {
                        sendJournal(sender);
                        return;
                    }
                    // `split` takes a regex, so the pipe is escaped. Commands with fewer than
                    // three parts or an unknown verb do nothing.
                    String[] parts = p.action.split("\\|");
                    if (parts.length >= 3 && parts[0].equals("sell")) {
                        FarmMarketService.sell(sender, parts[1], FoodQuality.Quality.valueOf(parts[2]));
                    } else if (parts.length >= 3 && parts[0].equals("buy")) {
                        FarmMarketService.buy(sender, parts[1], Integer.parseInt(parts[2]));
                    }
                } catch (Exception exception) {
                    sender.m_213846_(Component.m_237113_("§cFarm Market action failed."));
                }
            });
            ctx.get().setPacketHandled(true);
        }
    }
}
