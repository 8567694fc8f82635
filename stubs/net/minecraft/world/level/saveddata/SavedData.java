// Stand-in for Minecraft's SavedData: data kept with a level.
package net.minecraft.world.level.saveddata;

import net.minecraft.nbt.CompoundTag;

public abstract class SavedData {
    /** The stand-in keeps saved data in memory, so nothing is marked for writing. */
    public void m_77762_() {}

    public abstract CompoundTag m_7176_(CompoundTag tag);
}
