/*
 * Keeps one saved set per level of infected crop positions, each packed into a long with
 * BlockPos.m_121878_. get loads or creates the instance stored under NAME. infect and cure mark
 * the data dirty only when the set really changes, so repeating a call does not trigger a
 * pointless save. load and m_7176_ read and write the same Plants list of compound entries keyed
 * P.
 */
package nl.caltevel.farmer;

import java.util.HashSet;
import java.util.Set;

import net.minecraft.core.BlockPos;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.ListTag;
import net.minecraft.nbt.Tag;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.level.saveddata.SavedData;

public final class CropInfectionData extends SavedData {
    private static final String NAME = "caltevel_farmer_crop_infection";
    private final Set<Long> infected = new HashSet<>();

    public static CropInfectionData get(ServerLevel level) {
        return level.m_8895_().m_164861_(
                CropInfectionData::load,
                CropInfectionData::new,
                NAME
        );
    }

    public boolean isInfected(BlockPos pos) {
        return infected.contains(pos.m_121878_());
    }

    public void infect(BlockPos pos) {
        if (infected.add(pos.m_121878_())) {
            m_77762_();
        }
    }

    public void cure(BlockPos pos) {
        if (infected.remove(pos.m_121878_())) {
            m_77762_();
        }
    }

    /**
     * Returns an immutable copy, so callers such as the spread loop in CropInfectionEvents can
     * call infect and cure while iterating over it.
     */
    public Set<Long> all() {
        return Set.copyOf(infected);
    }

    public static CropInfectionData load(CompoundTag tag) {
        CropInfectionData data = new CropInfectionData();

        ListTag list = tag.m_128437_("Plants", 10);

        for (Tag element : list) {
            data.infected.add(((CompoundTag) element).m_128454_("P"));
        }

        return data;
    }

    @Override
    public CompoundTag m_7176_(CompoundTag tag) {
        ListTag list = new ListTag();

        for (long pos : infected) {
            CompoundTag entry = new CompoundTag();
            entry.m_128356_("P", pos);
            list.add(entry);
        }

        tag.m_128365_("Plants", list);
        return tag;
    }
}
