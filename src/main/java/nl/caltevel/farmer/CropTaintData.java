/*
 * Holds a saved set per level of tainted crop positions, packed into longs. It is separate from
 * the infection set in CropInfectionData and stored under its own NAME as a Positions list of
 * entries keyed Pos. get loads or creates the instance. taint, cure and forget change the set and
 * mark it dirty only when membership actually changes. cure and forget both just remove the
 * position.
 */
package nl.caltevel.farmer;

import java.util.HashSet;
import java.util.Set;

import net.minecraft.core.BlockPos;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.ListTag;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.level.saveddata.SavedData;

public final class CropTaintData extends SavedData {
    private static final String NAME = "caltevel_farmer_tainted_crops";
    private final Set<Long> tainted = new HashSet<>();

    public static CropTaintData get(ServerLevel level) {
        return level.m_8895_().m_164861_(
                CropTaintData::load,
                CropTaintData::new,
                NAME
        );
    }

    /**
     * Reads the list by index, so every entry must be a compound holding a Pos long, the same
     * shape that m_7176_ writes.
     */
    public static CropTaintData load(CompoundTag tag) {
        CropTaintData data = new CropTaintData();
        ListTag list = tag.m_128437_("Positions", 10);

        for (int i = 0; i < list.size(); i++) {
            data.tainted.add(list.m_128728_(i).m_128454_("Pos"));
        }

        return data;
    }

    public boolean isTainted(BlockPos pos) {
        return tainted.contains(pos.m_121878_());
    }

    public int size() {
        return tainted.size();
    }

    /**
     * Returns a new mutable HashSet, so changes to the result never reach the saved set, and the
     * set may be modified while a caller iterates the copy.
     */
    public Set<Long> positions() {
        return new HashSet<>(tainted);
    }

    public void taint(BlockPos pos) {
        if (tainted.add(pos.m_121878_())) {
            m_77762_();
        }
    }

    public void cure(BlockPos pos) {
        if (tainted.remove(pos.m_121878_())) {
            m_77762_();
        }
    }

    public void forget(BlockPos pos) {
        if (tainted.remove(pos.m_121878_())) {
            m_77762_();
        }
    }

    @Override
    public CompoundTag m_7176_(CompoundTag tag) {
        ListTag list = new ListTag();

        for (long pos : tainted) {
            CompoundTag entry = new CompoundTag();
            entry.m_128356_("Pos", pos);
            list.add(entry);
        }

        tag.m_128365_("Positions", list);
        return tag;
    }
}
