/*
 * Keeps a server-wide farming scoreboard as world saved data under NAME, one Entry per player
 * UUID. contract and harvest each replace a player's immutable Entry with updated counters and
 * points, using weights from FarmerConfig, and call m_77762_ after the change. top ranks the
 * entries for display, while load and m_7176_ convert between the map and a list tag whose key
 * names must stay in step.
 */
package nl.caltevel.farmer;

import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.ListTag;
import net.minecraft.server.MinecraftServer;
import net.minecraft.world.level.saveddata.SavedData;

public final class FarmerLeaderboard extends SavedData {
    private static final String NAME = "caltevel_farmer_leaderboard";
    public record Entry(UUID uuid, String name, int supplyContracts, int freshHarvests, int premiumHarvests, int points) {}
    private final Map<UUID, Entry> entries = new HashMap<>();

    public static FarmerLeaderboard get(MinecraftServer server) {
        // Obtains the instance through m_164861_, pairing load and the constructor under NAME.
        return server.m_129783_().m_8895_().m_164861_(FarmerLeaderboard::load, FarmerLeaderboard::new, NAME);
    }

    /**
     * An unknown player gets a zeroed Entry that is not stored until the caller puts it. Each
     * update also replaces the stored name with the one passed in.
     */
    private Entry get(UUID id, String name) { return entries.getOrDefault(id, new Entry(id, name, 0, 0, 0, 0)); }

    public void contract(UUID id, String name) {
        Entry e = get(id, name);
        entries.put(id, new Entry(id, name, e.supplyContracts + 1, e.freshHarvests, e.premiumHarvests, e.points + FarmerConfig.LEADERBOARD_CONTRACT_POINTS.get()));
        m_77762_();
    }

    public void harvest(UUID id, String name, FoodQuality.Quality q) {
        // Only FRESH and PREMIUM score; any other quality returns before anything changes or
        // m_77762_ runs.
        if (q != FoodQuality.Quality.FRESH && q != FoodQuality.Quality.PREMIUM) return;
        Entry e = get(id, name);
        int fresh = e.freshHarvests + (q == FoodQuality.Quality.FRESH ? 1 : 0);
        int premium = e.premiumHarvests + (q == FoodQuality.Quality.PREMIUM ? 1 : 0);
        // Each scoring harvest adds one configured weight: with 10 points and a FRESH harvest, the
        // total becomes 10 + LEADERBOARD_FRESH_POINTS.
        int pts = e.points + (q == FoodQuality.Quality.FRESH ? FarmerConfig.LEADERBOARD_FRESH_POINTS.get() : FarmerConfig.LEADERBOARD_PREMIUM_POINTS.get());
        entries.put(id, new Entry(id, name, e.supplyContracts, fresh, premium, pts));
        m_77762_();
    }

    /**
     * Ranks by points, highest first, then by supply contracts, highest first, then by name
     * ignoring case, and keeps at most n entries. Entries tied on all three keys come in HashMap
     * iteration order, and the returned list is unmodifiable.
     */
    public List<Entry> top(int n) {
        return entries.values().stream().sorted(Comparator.comparingInt(Entry::points).reversed().thenComparing(Comparator.comparingInt(Entry::supplyContracts).reversed()).thenComparing(Entry::name, String.CASE_INSENSITIVE_ORDER)).limit(n).toList();
    }

    public static FarmerLeaderboard load(CompoundTag tag) {
        FarmerLeaderboard d = new FarmerLeaderboard();
        ListTag l = tag.m_128437_("Entries", 10);
        // Duplicate UUIDs in the tag overwrite one another, so the last one read wins.
        for (int i=0;i<l.size();i++) { CompoundTag n=l.m_128728_(i); UUID u=n.m_128342_("UUID"); d.entries.put(u,new Entry(u,n.m_128461_("Name"),n.m_128451_("Contracts"),n.m_128451_("Fresh"),n.m_128451_("Premium"),n.m_128451_("Points"))); }
        return d;
    }
    /**
     * Writes every entry under the same keys load reads, so renaming a key on one side only would
     * lose that field on reload.
     */
    @Override public CompoundTag m_7176_(CompoundTag tag) {
        ListTag l=new ListTag(); for(Entry e:entries.values()){CompoundTag n=new CompoundTag(); n.m_128362_("UUID",e.uuid); n.m_128359_("Name",e.name); n.m_128405_("Contracts",e.supplyContracts); n.m_128405_("Fresh",e.freshHarvests); n.m_128405_("Premium",e.premiumHarvests); n.m_128405_("Points",e.points); l.add(n);} tag.m_128365_("Entries",l); return tag;
    }
}
