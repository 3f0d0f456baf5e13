// Stand-in for Minecraft 1.20.1 (host): a growable byte buffer that messages are written to and read
// back from (separate write and read positions), with the game's string, UUID, NBT and id forms.
package net.minecraft.network;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.NbtIo;
import net.minecraft.resources.ResourceLocation;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.UncheckedIOException;
import java.nio.ByteBuffer;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.UUID;

public class FriendlyByteBuf {
    private ByteBuffer buf;
    private int readIndex;

    public FriendlyByteBuf() { buf = ByteBuffer.allocate(256); }
    /** A buffer holding these bytes, read from the start. */
    public FriendlyByteBuf(byte[] bytes) { buf = ByteBuffer.allocate(Math.max(bytes.length, 16)).put(bytes); }

    /** The bytes written so far. */
    public byte[] toByteArray() { return Arrays.copyOf(buf.array(), buf.position()); }
    public int readableBytes() { return buf.position() - readIndex; }

    private ByteBuffer room(int n) {
        if (buf.remaining() < n) buf = ByteBuffer.allocate(Math.max(buf.capacity() * 2, buf.position() + n)).put(buf.flip());
        return buf;
    }

    private int take(int n) {
        if (readableBytes() < n) throw new IndexOutOfBoundsException("Read past the end of the buffer");
        readIndex += n;
        return readIndex - n;
    }

    public FriendlyByteBuf writeByte(int v) { room(1).put((byte) v); return this; }
    public FriendlyByteBuf writeBoolean(boolean v) { return writeByte(v ? 1 : 0); }
    public FriendlyByteBuf writeInt(int v) { room(4).putInt(v); return this; }
    public FriendlyByteBuf writeLong(long v) { room(8).putLong(v); return this; }
    public FriendlyByteBuf writeDouble(double v) { room(8).putDouble(v); return this; }
    public FriendlyByteBuf writeBytes(byte[] b) { room(b.length).put(b); return this; }

    public byte readByte() { return buf.get(take(1)); }
    public boolean readBoolean() { return readByte() != 0; }
    public int readInt() { return buf.getInt(take(4)); }
    public long readLong() { return buf.getLong(take(8)); }
    public double readDouble() { return buf.getDouble(take(8)); }

    /** writeUtf */
    public FriendlyByteBuf m_130070_(String s) {
        // The length goes out as a fixed four-byte int with no size cap, where Minecraft writes a
        // VarInt and rejects strings over 32767 characters.
        byte[] b = s.getBytes(StandardCharsets.UTF_8);
        return writeInt(b.length).writeBytes(b);
    }
    /** readUtf */
    public String m_130277_() {
        // Reads the four-byte length back with no maximum-length check, unlike Minecraft's
        // readUtf.
        int n = readInt();
        return new String(buf.array(), take(n), n, StandardCharsets.UTF_8);
    }
    /** writeUUID */
    public FriendlyByteBuf m_130077_(UUID id) { return writeLong(id.getMostSignificantBits()).writeLong(id.getLeastSignificantBits()); }
    /** readUUID */
    public UUID m_130259_() { return new UUID(readLong(), readLong()); }
    /** writeResourceLocation */
    public FriendlyByteBuf m_130085_(ResourceLocation id) { return m_130070_(id.toString()); }
    /** readResourceLocation */
    public ResourceLocation m_130281_() { return new ResourceLocation(m_130277_()); }

    /** writeNbt: binary NBT, a single 0 byte for null */
    public FriendlyByteBuf m_130079_(CompoundTag tag) {
        if (tag == null) return writeByte(0);
        try {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            NbtIo.write(tag, new DataOutputStream(out));
            return writeBytes(out.toByteArray());
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }
    /** readNbt */
    public CompoundTag m_130260_() {
        if (buf.get(readIndex) == 0) { readIndex++; return null; }
        ByteArrayInputStream in = new ByteArrayInputStream(buf.array(), readIndex, readableBytes());
        try {
            // No NbtAccounter size limit applies here, unlike Minecraft's readNbt, which caps how
            // much it reads.
            CompoundTag tag = NbtIo.read(new DataInputStream(in));
            readIndex = buf.position() - in.available();
            return tag;
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }
}
