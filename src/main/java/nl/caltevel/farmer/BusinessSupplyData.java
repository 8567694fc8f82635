/*
 * Keeps saved data for player businesses and a board of supply contracts, with diamonds held as
 * escrow. A player registers once by paying diamonds, then posts contracts for the food item in
 * their hand. Another farmer accepts a contract, which reserves it, then turns in matching items
 * of at least the minimum quality and is paid the escrowed diamonds. Cancel and release undo each
 * side before delivery. active, post, accept and turnIn call cleanup first, so expired contracts
 * are swept before anything is checked.
 */
package nl.caltevel.farmer;

import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import net.minecraft.ChatFormatting;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.ListTag;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.saveddata.SavedData;
import net.minecraftforge.registries.ForgeRegistries;

/**
 * Saved data for registered businesses and their supply contracts. Diamonds paid for a contract
 * stay here as escrow until the contract is delivered, cancelled or expires; the escrow of an
 * expired contract is kept for its owner until they are online.
 */
public final class BusinessSupplyData extends SavedData {
    /**
     * Storage key under which get loads or creates this data; changing it would leave previously
     * saved businesses and contracts unread.
     */
    private static final String NAME = "caltevel_farmer_business_supply";
    /**
     * Immutable, so accepting or releasing replaces the map entry with a copy; a null acceptedBy
     * means the contract is open, and post and release pair it with an empty acceptedName.
     */
    public record Contract(String id, UUID owner, String businessName, ResourceLocation item, int count, FoodQuality.Quality minimumQuality, int rewardDiamonds, long expiresAt, UUID acceptedBy, String acceptedName) {}
    /**
     * Owner UUID to business name; a player holds at most one entry, because register refuses
     * anyone already present.
     */
    private final Map<UUID, String> businesses = new HashMap<>();
    /**
     * Keyed by contract id in posting order, the order active returns and save writes; accept and
     * release put onto an existing key, which keeps the contract's place.
     */
    private final LinkedHashMap<String, Contract> contracts = new LinkedHashMap<>();
    /**
     * Number for the next contract id; it only grows and is saved, so ids such as B1 and B2 are
     * not reused after a delivery or a restart.
     */
    private int sequence = 1;
    /**
     * Diamonds owed to owners whose contracts expired while they were offline, by owner UUID.
     */
    private final Map<UUID, Integer> refunds = new HashMap<>();
    /**
     * Returns the stored instance under NAME, loading it from disk or creating an empty one when
     * none exists.
     */
    public static BusinessSupplyData get(MinecraftServer server) { return server.m_129783_().m_8895_().m_164861_(BusinessSupplyData::load, BusinessSupplyData::new, NAME); }
    public boolean isBusiness(UUID id) { return businesses.containsKey(id); }
    /**
     * Empty string for a non-business; post copies the name into each contract when it is posted.
     */
    public String businessName(UUID id) { return businesses.getOrDefault(id, ""); }
    /**
     * Expired contracts are dropped first; with a server, an online owner gets the escrow back,
     * and otherwise it is kept until a later call finds the owner online.
     */
    public List<Contract> active(MinecraftServer server) { cleanup(server); return List.copyOf(contracts.values()); }

    /**
     * Checks run in this order: already registered, trimmed name length, then diamonds. Diamonds
     * are taken and the name stored only when all three pass. A null name counts as empty, and "
     * ab  " trims to length 2; both fail the 3–32 rule.
     */
    public boolean register(ServerPlayer player, String rawName) {
        if (isBusiness(player.m_20148_())) { player.m_213846_(Component.m_237113_("You already own registered business: " + businessName(player.m_20148_())).m_130940_(ChatFormatting.YELLOW)); return false; }
        String name = rawName == null ? "" : rawName.trim();
        if (name.length() < 3 || name.length() > 32) { player.m_213846_(Component.m_237113_("Business name must be 3-32 characters.").m_130940_(ChatFormatting.RED)); return false; }
        int cost = FarmerConfig.BUSINESS_REGISTRATION_DIAMONDS.get();
        // Counting before removing means removeItem always finds the full cost in the inventory.
        if (countItem(player, Items.f_42415_) < cost) { player.m_213846_(Component.m_237113_("Business registration costs " + cost + " diamonds.").m_130940_(ChatFormatting.RED)); return false; }
        removeItem(player, Items.f_42415_, cost); businesses.put(player.m_20148_(), name); m_77762_(); player.m_213846_(Component.m_237113_("Business registered: " + name).m_130940_(ChatFormatting.GREEN)); return true;
    }

    /**
     * Running cleanup first lets expired contracts free board and per-business slots before the
     * limits are checked. Out-of-range counts and rewards are clamped rather than rejected.
     */
    public boolean post(ServerPlayer player, int count, int reward, FoodQuality.Quality quality) {
        cleanup(player.f_8924_);
        if (!isBusiness(player.m_20148_())) { player.m_213846_(Component.m_237113_("Register a business first.").m_130940_(ChatFormatting.RED)); return false; }
        if (contracts.size() >= FarmerConfig.MAX_ACTIVE_BUSINESS_CONTRACTS.get()) { player.m_213846_(Component.m_237113_("The supply board is full.").m_130940_(ChatFormatting.RED)); return false; }
        long owned = contracts.values().stream().filter(c -> c.owner.equals(player.m_20148_())).count();
        if (owned >= FarmerConfig.MAX_CONTRACTS_PER_BUSINESS.get()) { player.m_213846_(Component.m_237113_("Your business has reached its active contract limit.").m_130940_(ChatFormatting.RED)); return false; }
        // Example with a configured cap of 64: a request of 100 becomes 64, and 0 or a negative
        // becomes 1.
        count = Math.max(1, Math.min(FarmerConfig.MAX_CONTRACT_ITEM_COUNT.get(), count));
        // The escrow check and payment use this clamped reward, not the amount requested.
        reward = Math.max(FarmerConfig.MIN_CONTRACT_REWARD_DIAMONDS.get(), Math.min(FarmerConfig.MAX_CONTRACT_REWARD_DIAMONDS.get(), reward));
        ItemStack held = player.m_21205_(); Item item = held.m_41720_(); ResourceLocation id = ForgeRegistries.ITEMS.getKey(item);
        // && binds tighter than ||, so the item is refused when the hand is empty, has no registry
        // key, or neither passes FarmerFoodStorage.isAllowed nor has food properties.
        if (held.m_41619_() || id == null || !FarmerFoodStorage.isAllowed(held) && held.getFoodProperties(player) == null) { player.m_213846_(Component.m_237113_("Hold the crop/food item your business wants to buy.").m_130940_(ChatFormatting.RED)); return false; }
        if (countItem(player, Items.f_42415_) < reward) { player.m_213846_(Component.m_237113_("You need " + reward + " diamonds for the contract escrow.").m_130940_(ChatFormatting.RED)); return false; }
        // The id is "B" plus the current sequence, so posting B7 leaves sequence at 8. Expiry is
        // wall-clock milliseconds: 24 configured hours add 86,400,000 ms, so contracts keep ageing
        // while the server is stopped.
        removeItem(player, Items.f_42415_, reward); String cid = "B" + sequence++; long expiry = System.currentTimeMillis() + FarmerConfig.CONTRACT_EXPIRY_HOURS.get() * 3_600_000L;
        contracts.put(cid, new Contract(cid, player.m_20148_(), businessName(player.m_20148_()), id, count, quality, reward, expiry, null, "")); m_77762_(); player.m_213846_(Component.m_237113_("Supply contract " + cid + " posted online. Reward escrow: " + reward + " diamonds.").m_130940_(ChatFormatting.GREEN)); return true;
    }

    /**
     * Unknown ids return silently. The current acceptor may accept again, which just rewrites the
     * same reservation with their current profile name.
     */
    public void accept(ServerPlayer player, String id) {
        cleanup(player.f_8924_); Contract c = contracts.get(id); if (c == null) return;
        if (c.acceptedBy != null && !c.acceptedBy.equals(player.m_20148_())) { player.m_213846_(Component.m_237113_("That supply contract is already reserved by another farmer.").m_130940_(ChatFormatting.RED)); return; }
        contracts.put(id, new Contract(c.id, c.owner, c.businessName, c.item, c.count, c.minimumQuality, c.rewardDiamonds, c.expiresAt, player.m_20148_(), player.m_36316_().getName())); m_77762_(); player.m_213846_(Component.m_237113_("Accepted supply contract " + id + " for " + c.businessName).m_130940_(ChatFormatting.GREEN));
    }

    public void turnIn(ServerPlayer player, String id) {
        // Only the player holding the reservation may deliver; an unknown id, an open contract or
        // another player returns without any message.
        cleanup(player.f_8924_); Contract c = contracts.get(id); if (c == null || c.acceptedBy == null || !c.acceptedBy.equals(player.m_20148_())) return;
        Item item = ForgeRegistries.ITEMS.getValue(c.item); if (item == null) return;
        // Example: a contract for 16 at FRESH with only 10 FRESH or PREMIUM stacks counted is
        // refused, and the message reports 10.
        int matching = countMatching(player, item, c.minimumQuality);
        if (matching < c.count) { player.m_213846_(Component.m_237113_("Need " + c.count + " matching items at " + c.minimumQuality + " quality or better. You have " + matching + ".").m_130940_(ChatFormatting.RED)); return; }
        // Items are removed only after the count check passed, so removeMatching takes exactly the
        // contract count. The reward is a new stack equal to the escrow taken at posting, and each
        // delivery is recorded on the leaderboard.
        removeMatching(player, item, c.minimumQuality, c.count); give(player, new ItemStack(Items.f_42415_, c.rewardDiamonds)); contracts.remove(id); FarmerLeaderboard.get(player.f_8924_).contract(player.m_20148_(), player.m_36316_().getName()); m_77762_();
        player.m_213846_(Component.m_237113_("Supply delivered to " + c.businessName + " • +" + c.rewardDiamonds + " diamonds").m_130940_(ChatFormatting.GOLD));
    }

    /**
     * Only the owner, and only while no one holds a reservation; the escrow goes back through
     * give. No cleanup runs first, so an expired contract not yet swept can still be cancelled
     * here for its escrow.
     */
    public void cancel(ServerPlayer player, String id) { Contract c = contracts.get(id); if (c == null || !c.owner.equals(player.m_20148_())) return; if (c.acceptedBy != null) { player.m_213846_(Component.m_237113_("An accepted supply contract cannot be cancelled.").m_130940_(ChatFormatting.RED)); return; } give(player, new ItemStack(Items.f_42415_, c.rewardDiamonds)); contracts.remove(id); m_77762_(); }
    /**
     * Only the current acceptor can release. The contract keeps its id, place and expiry, and
     * becomes open to any farmer again.
     */
    public void release(ServerPlayer player, String id) { Contract c = contracts.get(id); if (c == null || c.acceptedBy == null || !c.acceptedBy.equals(player.m_20148_())) return; contracts.put(id, new Contract(c.id,c.owner,c.businessName,c.item,c.count,c.minimumQuality,c.rewardDiamonds,c.expiresAt,null,"")); m_77762_(); }

    // Drops expired contracts and keeps their escrow as owed; what is owed is refunded only when the server is known and the owner is online.
    private void cleanup(MinecraftServer server) { long now=System.currentTimeMillis(); Iterator<Contract> it=contracts.values().iterator(); while(it.hasNext()){Contract c=it.next(); if(c.expiresAt<=now){ refunds.merge(c.owner,c.rewardDiamonds,Integer::sum); it.remove(); m_77762_(); }} if(server!=null) refunds.entrySet().removeIf(e->{ServerPlayer owner=server.m_6846_().m_11259_(e.getKey()); if(owner!=null){give(owner,new ItemStack(Items.f_42415_,e.getValue())); m_77762_();} return owner!=null;}); }
    /**
     * Maps the four qualities to 0..3 so "or better" becomes a numeric comparison; a FRESH minimum
     * (2) accepts FRESH and PREMIUM. The switch expression lists each constant, so adding a
     * constant without a case stops it compiling.
     */
    private static int rank(FoodQuality.Quality q){return switch(q){case POOR->0;case STANDARD->1;case FRESH->2;case PREMIUM->3;};}
    /**
     * Stacks without quality data are never counted, not even against a POOR minimum.
     */
    private static int countMatching(ServerPlayer p, Item item, FoodQuality.Quality min){int t=0; for(ItemStack s:p.m_150109_().f_35974_) if(s.m_150930_(item)&&FoodQuality.hasQuality(s)&&rank(FoodQuality.quality(s))>=rank(min)) t+=s.m_41613_(); return t;}
    /**
     * Walks the stacks in the same order and shrinks them until need reaches zero, partly
     * consuming a stack when needed: need 10 against stacks of 6 and 8 takes 6, then 4.
     */
    private static void removeMatching(ServerPlayer p, Item item, FoodQuality.Quality min, int need){for(ItemStack s:p.m_150109_().f_35974_){if(need<=0)break; if(s.m_150930_(item)&&FoodQuality.hasQuality(s)&&rank(FoodQuality.quality(s))>=rank(min)){int t=Math.min(need,s.m_41613_()); s.m_41774_(t); need-=t;}}}
    private static int countItem(ServerPlayer p, Item item){int t=0; for(ItemStack s:p.m_150109_().f_35974_) if(s.m_150930_(item)) t+=s.m_41613_(); return t;}
    /**
     * Removes up to amount from matching stacks in inventory order; any shortfall goes unreported,
     * so callers check countItem first.
     */
    private static void removeItem(ServerPlayer p, Item item, int amount){int need=amount; for(ItemStack s:p.m_150109_().f_35974_){if(need<=0)break; if(!s.m_150930_(item))continue; int t=Math.min(need,s.m_41613_()); s.m_41774_(t); need-=t;}}
    /**
     * Tries the inventory first, and drops the stack from the player only when adding reports
     * failure.
     */
    private static void give(ServerPlayer p, ItemStack s){if(!p.m_150109_().m_36054_(s))p.m_36176_(s,false);}

    /**
     * A missing or zero Sequence becomes 1, and a quality name that no longer parses falls back to
     * STANDARD. AcceptedBy is read only when present, otherwise the contract loads as open.
     * Pending refunds are restored.
     */
    public static BusinessSupplyData load(CompoundTag tag){BusinessSupplyData d=new BusinessSupplyData(); d.sequence=Math.max(1,tag.m_128451_("Sequence")); ListTag bs=tag.m_128437_("Businesses",10); for(int i=0;i<bs.size();i++){CompoundTag x=bs.m_128728_(i); d.businesses.put(x.m_128342_("Owner"),x.m_128461_("Name"));} ListTag cs=tag.m_128437_("Contracts",10); for(int i=0;i<cs.size();i++){CompoundTag x=cs.m_128728_(i); UUID accepted=x.m_128403_("AcceptedBy")?x.m_128342_("AcceptedBy"):null; FoodQuality.Quality q; try{q=FoodQuality.Quality.valueOf(x.m_128461_("Quality"));}catch(Exception ignored){q=FoodQuality.Quality.STANDARD;} Contract c=new Contract(x.m_128461_("Id"),x.m_128342_("Owner"),x.m_128461_("Business"),new ResourceLocation(x.m_128461_("Item")),x.m_128451_("Count"),q,x.m_128451_("Reward"),x.m_128454_("Expires"),accepted,x.m_128461_("AcceptedName")); d.contracts.put(c.id,c);} ListTag rs=tag.m_128437_("Refunds",10); for(int i=0;i<rs.size();i++){CompoundTag x=rs.m_128728_(i); d.refunds.put(x.m_128342_("Owner"),x.m_128451_("Diamonds"));} return d;}
    /**
     * Mirrors load key for key. AcceptedBy is written only for reserved contracts, which is how
     * load tells them from open ones. Refunds are saved, so diamonds owed to offline owners
     * survive a restart.
     */
    @Override public CompoundTag m_7176_(CompoundTag tag){tag.m_128405_("Sequence",sequence); ListTag bs=new ListTag(); for(Map.Entry<UUID, String> e:businesses.entrySet()){CompoundTag x=new CompoundTag(); x.m_128362_("Owner",e.getKey()); x.m_128359_("Name",e.getValue()); bs.add(x);} tag.m_128365_("Businesses",bs); ListTag cs=new ListTag(); for(Contract c:contracts.values()){CompoundTag x=new CompoundTag(); x.m_128359_("Id",c.id);x.m_128362_("Owner",c.owner);x.m_128359_("Business",c.businessName);x.m_128359_("Item",c.item.toString());x.m_128405_("Count",c.count);x.m_128359_("Quality",c.minimumQuality.name());x.m_128405_("Reward",c.rewardDiamonds);x.m_128356_("Expires",c.expiresAt); if(c.acceptedBy!=null)x.m_128362_("AcceptedBy",c.acceptedBy); x.m_128359_("AcceptedName",c.acceptedName); cs.add(x);} tag.m_128365_("Contracts",cs); ListTag rs=new ListTag(); for(Map.Entry<UUID, Integer> e:refunds.entrySet()){CompoundTag x=new CompoundTag(); x.m_128362_("Owner",e.getKey()); x.m_128405_("Diamonds",e.getValue()); rs.add(x);} tag.m_128365_("Refunds",rs); return tag;}
}
