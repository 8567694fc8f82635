// Stand-in for Minecraft's NBT Tag: a typed value that copies itself and writes to and reads from bytes.
package net.minecraft.nbt;

import java.io.DataInput;
import java.io.DataOutput;
import java.io.IOException;

public interface Tag {
    byte TAG_END = 0, TAG_BYTE = 1, TAG_INT = 3, TAG_LONG = 4, TAG_STRING = 8, TAG_LIST = 9, TAG_COMPOUND = 10, TAG_INT_ARRAY = 11;

    byte getId();

    Tag copy();

    void write(DataOutput out) throws IOException;

    /**
     * Reads with no byte quota or depth cap, unlike the game; short, float, double and byte or
     * long array ids throw here.
     */
    static Tag read(byte id, DataInput in) throws IOException {
        switch (id) {
            case TAG_BYTE: return new NumericTag(id, in.readByte());
            case TAG_INT: return new NumericTag(id, in.readInt());
            case TAG_LONG: return new NumericTag(id, in.readLong());
            case TAG_STRING: return StringTag.m_129297_(in.readUTF());
            case TAG_INT_ARRAY: {
                int[] values = new int[in.readInt()];
                for (int i = 0; i < values.length; i++) values[i] = in.readInt();
                return new IntArrayTag(values);
            }
            case TAG_LIST: {
                ListTag list = new ListTag();
                byte type = in.readByte();
                int size = in.readInt();
                for (int i = 0; i < size; i++) list.add(read(type, in));
                return list;
            }
            case TAG_COMPOUND: {
                CompoundTag tag = new CompoundTag();
                for (byte type = in.readByte(); type != TAG_END; type = in.readByte()) {
                    String key = in.readUTF();
                    tag.m_128365_(key, read(type, in));
                }
                return tag;
            }
            default: throw new IOException("Unknown tag type " + id);
        }
    }
}
