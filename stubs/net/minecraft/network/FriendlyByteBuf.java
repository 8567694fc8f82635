// Stand-in for Minecraft's FriendlyByteBuf: a byte buffer written by one side and read by the other.
package net.minecraft.network;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.UncheckedIOException;
import java.nio.charset.StandardCharsets;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.Tag;
import net.minecraft.world.item.ItemStack;

public final class FriendlyByteBuf {
    private final ByteArrayOutputStream bytes = new ByteArrayOutputStream();
    private final DataOutputStream out = new DataOutputStream(bytes);
    /**
     * Reads see only bytes written before the last flip, and each flip rereads from the first
     * byte, unlike the game's one buffer with read and write indices.
     */
    private DataInputStream in;

    /** Turns what was written into what is read next. */
    public FriendlyByteBuf flip() {
        in = new DataInputStream(new ByteArrayInputStream(bytes.toByteArray()));
        return this;
    }

    public int readableBytes() {
        try {
            return in == null ? bytes.size() : in.available();
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    private interface Io<T> { T run() throws IOException; }

    private static <T> T io(Io<T> action) {
        try {
            return action.run();
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    public FriendlyByteBuf writeLong(long v) { io(() -> { out.writeLong(v); return null; }); return this; }
    public long readLong() { return io(in::readLong); }
    public FriendlyByteBuf writeBoolean(boolean v) { io(() -> { out.writeBoolean(v); return null; }); return this; }
    public boolean readBoolean() { return io(in::readBoolean); }
    public FriendlyByteBuf writeByte(int v) { io(() -> { out.writeByte(v); return null; }); return this; }
    public byte readByte() { return io(in::readByte); }

    public FriendlyByteBuf m_130130_(int value) {
        while ((value & ~0x7F) != 0) {
            writeByte(value & 0x7F | 0x80);
            value >>>= 7;
        }
        return writeByte(value);
    }

    public int m_130242_() {
        int value = 0;
        for (int shift = 0; ; shift += 7) {
            if (shift >= 35) throw new IllegalStateException("A variable-length int runs past five bytes");
            byte b = readByte();
            value |= (b & 0x7F) << shift;
            if ((b & 0x80) == 0) return value;
        }
    }

    public FriendlyByteBuf m_130070_(String s) { return m_130072_(s, 32767); }

    public FriendlyByteBuf m_130072_(String s, int maxLength) {
        // Throws IllegalStateException where the game throws Netty's EncoderException or
        // DecoderException.
        if (s.length() > maxLength) throw new IllegalStateException("A string of " + s.length() + " characters is over the limit of " + maxLength);
        byte[] utf = s.getBytes(StandardCharsets.UTF_8);
        m_130130_(utf.length);
        io(() -> { out.write(utf); return null; });
        return this;
    }

    public String m_130136_(int maxLength) {
        int length = m_130242_();
        if (length > maxLength * 3) throw new IllegalStateException("The string to read takes " + length + " bytes, over the limit of " + maxLength * 3);
        byte[] utf = io(() -> in.readNBytes(length));
        String s = new String(utf, StandardCharsets.UTF_8);
        if (s.length() > maxLength) throw new IllegalStateException("The string read has " + s.length() + " characters, over the limit of " + maxLength);
        return s;
    }

    /** An item is written as its saved compound (id, count and tag), or as false when empty. */
    public FriendlyByteBuf m_130055_(ItemStack stack) {
        writeBoolean(!stack.m_41619_());
        // The game writes the item's numeric id as a varint, its count as a byte, then its tag,
        // not a saved compound.
        if (!stack.m_41619_()) io(() -> { stack.m_41739_(new CompoundTag()).write(out); return null; });
        return this;
    }

    public ItemStack m_130267_() {
        if (!readBoolean()) return ItemStack.f_41583_;
        return ItemStack.m_41712_((CompoundTag) io(() -> Tag.read(Tag.TAG_COMPOUND, in)));
    }
}
