/*
 * Keeps per-level saved data counting how many harvests each fertilized block still gets, keyed by
 * the packed long from m_121878_. fertilize sets the count from config, consumeHarvest lowers it
 * and drops the entry at 1 or below, and clear removes it. Each change calls m_77762_. load and
 * m_7176_ convert the map to and from an Entries list of Pos/Uses compounds.
 */
package nl.caltevel.farmer;

import java.util.HashMap;
import java.util.Map;

import net.minecraft.core.BlockPos;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.ListTag;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.level.saveddata.SavedData;

public final class FertilizerData extends SavedData {

    private static final String NAME = "caltevel_farmer_fertilizer";

    private final Map<Long, Integer> uses = new HashMap<>();

    /**
     * Passes load, the constructor and NAME to the level's m_8895_() storage, so existing data is
     * read back through load and a fresh map is used otherwise.
     */
    public static FertilizerData get(ServerLevel level) {
        return level.m_8895_().m_164861_(
                FertilizerData::load,
                FertilizerData::new,
                NAME
        );
    }

    public void fertilize(BlockPos pos) {
        // Fertilizing again resets the count to the config value rather than adding to it.
        uses.put(pos.m_121878_(), FarmerConfig.FERTILIZER_BONUS_HARVESTS.get());
        m_77762_();
    }

    public boolean isFertilized(BlockPos pos) {
        return uses.getOrDefault(pos.m_121878_(), 0) > 0;
    }

    public void consumeHarvest(BlockPos pos) {

        long key = pos.m_121878_();

        int remaining = uses.getOrDefault(key, 0);

        // Example: with 3 uses left the count becomes 2; with 1 left, or for a position never
        // fertilized, the entry is removed.
        if (remaining <= 1) uses.remove(key);
        else uses.put(key, remaining - 1);

        m_77762_();
    }

    public void clear(BlockPos pos) {

        // m_77762_ is called only when an entry was actually removed.
        if (uses.remove(pos.m_121878_()) != null) {
            m_77762_();
        }
    }

    public static FertilizerData load(CompoundTag tag) {

        FertilizerData data = new FertilizerData();

        // 10 = compound tag type
        ListTag list = tag.m_128437_("Entries", 10);

        for (int i = 0; i < list.size(); i++) {

            CompoundTag t = list.m_128728_(i);

            // Counts are restored as stored; an entry saved with 0 uses still loads, but
            // isFertilized reads it as not fertilized.
            data.uses.put(t.m_128454_("Pos"), t.m_128451_("Uses"));
        }

        return data;
    }

    @Override
    public CompoundTag m_7176_(CompoundTag tag) {

        ListTag list = new ListTag();

        for (Map.Entry<Long, Integer> entry : uses.entrySet()) {

            CompoundTag t = new CompoundTag();

            t.m_128356_("Pos", entry.getKey());
            t.m_128405_("Uses", entry.getValue());

            list.add(t);
        }

        tag.m_128365_("Entries", list);

        return tag;
    }
}
