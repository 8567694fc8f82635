// Stand-in for Minecraft's IntArrayTag (how UUIDs are stored).
package net.minecraft.nbt;

import java.io.DataOutput;
import java.io.IOException;
import java.util.Arrays;

public final class IntArrayTag implements Tag {
    private final int[] values;

    /**
     * Copies the array in and out, unlike the game, which shares it.
     */
    public IntArrayTag(int[] values) { this.values = values.clone(); }

    public int[] getAsIntArray() { return values.clone(); }

    @Override public byte getId() { return TAG_INT_ARRAY; }
    @Override public Tag copy() { return new IntArrayTag(values); }

    @Override
    public void write(DataOutput out) throws IOException {
        out.writeInt(values.length);
        for (int v : values) out.writeInt(v);
    }

    @Override public boolean equals(Object o) { return o instanceof IntArrayTag t && Arrays.equals(t.values, values); }
    @Override public int hashCode() { return Arrays.hashCode(values); }
}
