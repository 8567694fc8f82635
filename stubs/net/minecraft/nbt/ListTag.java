// Stand-in for Minecraft's ListTag: a list of tags of one type.
package net.minecraft.nbt;

import java.io.DataOutput;
import java.io.IOException;
import java.util.AbstractList;
import java.util.ArrayList;
import java.util.List;

/**
 * Set and remove throw here, unlike the game's list.
 */
public final class ListTag extends AbstractList<Tag> implements Tag {
    private final List<Tag> items = new ArrayList<>();

    /** The element type, or TAG_END while the list is empty. */
    public byte getElementType() { return items.isEmpty() ? TAG_END : items.get(0).getId(); }

    /**
     * A negative index throws here, where the game gives an empty compound.
     */
    public CompoundTag m_128728_(int i) { return i < items.size() && items.get(i) instanceof CompoundTag c ? c : new CompoundTag(); }

    public String m_128778_(int i) { return i < items.size() && items.get(i) instanceof StringTag s ? s.getAsString() : ""; }

    @Override public Tag get(int i) { return items.get(i); }
    @Override public int size() { return items.size(); }

    @Override
    public void add(int i, Tag tag) {
        if (!items.isEmpty() && tag.getId() != getElementType()) throw new UnsupportedOperationException("A list of tag type " + getElementType() + " cannot take a tag of type " + tag.getId());
        items.add(i, tag);
    }

    @Override public byte getId() { return TAG_LIST; }

    @Override
    public Tag copy() {
        ListTag copy = new ListTag();
        for (Tag tag : items) copy.add(tag.copy());
        return copy;
    }

    @Override
    public void write(DataOutput out) throws IOException {
        out.writeByte(getElementType());
        out.writeInt(items.size());
        for (Tag tag : items) tag.write(out);
    }
}
