/*
 * Stores one disease name per block position for a level as saved data, keyed by the packed
 * position long. get loads or creates the instance, set overwrites and marks it dirty, and load
 * and save mirror one "Entries" list of Pos and Disease tags.
 */
package nl.caltevel.farmer;

import java.util.HashMap;
import java.util.Map;

import net.minecraft.core.BlockPos;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.ListTag;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.level.saveddata.SavedData;

public final class CropDiseaseData extends SavedData {
    private static final String NAME = "caltevel_farmer_disease";
    private final Map<Long, String> diseases = new HashMap<>();
    public static CropDiseaseData get(ServerLevel level) { return level.m_8895_().m_164861_(CropDiseaseData::load, CropDiseaseData::new, NAME); }
    /**
     * Returns an empty string both when no entry exists and when an empty name was stored;
     * diseased tells these apart.
     */
    public String disease(BlockPos pos) { return diseases.getOrDefault(pos.m_121878_(), ""); }
    public boolean diseased(BlockPos pos) { return diseases.containsKey(pos.m_121878_()); }
    public void set(BlockPos pos, String disease) { diseases.put(pos.m_121878_(), disease); m_77762_(); }
    /**
     * The data is marked dirty only when an entry was actually removed.
     */
    public void clear(BlockPos pos) { if (diseases.remove(pos.m_121878_()) != null) m_77762_(); }
    /**
     * Entries use the same packed long as the accessors, so positions round-trip through save and
     * load unchanged.
     */
    public static CropDiseaseData load(CompoundTag tag) { CropDiseaseData d = new CropDiseaseData(); ListTag l=tag.m_128437_("Entries",10); for(int i=0;i<l.size();i++){CompoundTag x=l.m_128728_(i); d.diseases.put(x.m_128454_("Pos"), x.m_128461_("Disease"));} return d; }
    @Override public CompoundTag m_7176_(CompoundTag tag) { ListTag l=new ListTag(); for(Map.Entry<Long, String> e:diseases.entrySet()){CompoundTag x=new CompoundTag();x.m_128356_("Pos",e.getKey());x.m_128359_("Disease",e.getValue());l.add(x);} tag.m_128365_("Entries", l); return tag; }
}
