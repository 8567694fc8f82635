// Stand-in for Minecraft's CompoundTag: named tags, with the getters' defaults of the game.
package net.minecraft.nbt;

import java.io.DataOutput;
import java.io.IOException;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.UUID;

public final class CompoundTag implements Tag {
    /**
     * Keeps insertion order, so writing follows it, unlike the game's hash map.
     */
    private final Map<String, Tag> tags = new LinkedHashMap<>();

    public Tag get(String key) { return tags.get(key); }

    public Tag m_128365_(String key, Tag tag) { return tags.put(key, tag); }
    public void m_128359_(String key, String value) { tags.put(key, StringTag.m_129297_(value)); }
    public void m_128405_(String key, int value) { tags.put(key, new NumericTag(TAG_INT, value)); }
    public void m_128356_(String key, long value) { tags.put(key, new NumericTag(TAG_LONG, value)); }
    public void putByte(String key, byte value) { tags.put(key, new NumericTag(TAG_BYTE, value)); }
    public void m_128379_(String key, boolean value) { putByte(key, (byte) (value ? 1 : 0)); }

    public void m_128362_(String key, UUID id) {
        long hi = id.getMostSignificantBits(), lo = id.getLeastSignificantBits();
        tags.put(key, new IntArrayTag(new int[] {(int) (hi >> 32), (int) hi, (int) (lo >> 32), (int) lo}));
    }

    public boolean m_128403_(String key) { return tags.get(key) instanceof IntArrayTag t && t.getAsIntArray().length == 4; }

    public UUID m_128342_(String key) {
        int[] v = tags.get(key) instanceof IntArrayTag t ? t.getAsIntArray() : new int[4];
        if (v.length != 4) throw new IllegalArgumentException("A UUID is kept as 4 ints, not " + v.length);
        return new UUID((long) v[0] << 32 | v[1] & 0xFFFFFFFFL, (long) v[2] << 32 | v[3] & 0xFFFFFFFFL);
    }

    private long number(String key) { return tags.get(key) instanceof NumericTag n ? n.getAsLong() : 0L; }

    public byte getByte(String key) { return (byte) number(key); }
    public int m_128451_(String key) { return (int) number(key); }
    public long m_128454_(String key) { return number(key); }
    public boolean m_128471_(String key) { return getByte(key) != 0; }
    public String m_128461_(String key) { return tags.get(key) instanceof StringTag s ? s.getAsString() : ""; }

    public CompoundTag getCompound(String key) { return tags.get(key) instanceof CompoundTag c ? c : new CompoundTag(); }

    /** A stored list of another element type gives a new empty list, as in the game. */
    public ListTag m_128437_(String key, int type) {
        if (tags.get(key) instanceof ListTag list && (list.isEmpty() || list.getElementType() == type)) return list;
        return new ListTag();
    }

    public boolean m_128441_(String key) { return tags.containsKey(key); }
    public void m_128473_(String key) { tags.remove(key); }
    public boolean isEmpty() { return tags.isEmpty(); }

    @Override public byte getId() { return TAG_COMPOUND; }

    @Override
    public CompoundTag copy() {
        CompoundTag copy = new CompoundTag();
        tags.forEach((k, v) -> copy.tags.put(k, v.copy()));
        return copy;
    }

    @Override
    public void write(DataOutput out) throws IOException {
        for (Map.Entry<String, Tag> e : tags.entrySet()) {
            out.writeByte(e.getValue().getId());
            out.writeUTF(e.getKey());
            e.getValue().write(out);
        }
        out.writeByte(TAG_END);
    }

    @Override public boolean equals(Object o) { return o instanceof CompoundTag c && c.tags.equals(tags); }
    @Override public int hashCode() { return tags.hashCode(); }
}
