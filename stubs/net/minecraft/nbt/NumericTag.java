// Stand-in for Minecraft's numeric NBT tags (byte, int and long in one class).
package net.minecraft.nbt;

import java.io.DataOutput;
import java.io.IOException;

public final class NumericTag implements Tag {
    private final byte id;
    private final long value;

    NumericTag(byte id, long value) {
        this.id = id;
        this.value = value;
    }

    public long getAsLong() { return value; }

    @Override public byte getId() { return id; }
    @Override public Tag copy() { return this; }

    @Override
    public void write(DataOutput out) throws IOException {
        if (id == TAG_BYTE) out.writeByte((int) value);
        else if (id == TAG_INT) out.writeInt((int) value);
        else out.writeLong(value);
    }

    @Override public boolean equals(Object o) { return o instanceof NumericTag n && n.id == id && n.value == value; }
    @Override public int hashCode() { return Long.hashCode(value) * 31 + id; }
}
