// Stand-in for Minecraft 1.20.1 (host): binary NBT (a named root compound, as the game writes it).
package net.minecraft.nbt;

import java.io.DataInput;
import java.io.DataOutput;
import java.io.IOException;

/**
 * Only tag ids 1–6 and 8–11 are handled. A byte array (7) or a long array (12), both of which the
 * game reads, makes readTag throw "Unknown tag type".
 */
public class NbtIo {
    public static void write(CompoundTag tag, DataOutput out) throws IOException {
        out.writeByte(10);
        out.writeUTF("");
        tag.write(out);
    }

    public static CompoundTag read(DataInput in) throws IOException {
        if (in.readByte() != 10) throw new IOException("Root tag must be a compound");
        in.readUTF();
        return (CompoundTag) readTag((byte) 10, in);
    }

    static Tag readTag(byte id, DataInput in) throws IOException {
        switch (id) {
            case 1: return new NumericTag(1, in.readByte());
            case 2: return new NumericTag(2, in.readShort());
            case 3: return new NumericTag(3, in.readInt());
            case 4: return new NumericTag(4, in.readLong());
            case 5: return new NumericTag(5, in.readFloat());
            case 6: return new NumericTag(6, in.readDouble());
            case 8: return StringTag.m_129297_(in.readUTF());
            case 9: {
                byte type = in.readByte();
                ListTag list = new ListTag();
                for (int i = in.readInt(); i > 0; i--) list.add(readTag(type, in));
                return list;
            }
            case 10: {
                CompoundTag tag = new CompoundTag();
                for (byte t; (t = in.readByte()) != 0; ) {
                    String key = in.readUTF();
                    tag.m_128365_(key, readTag(t, in));
                }
                return tag;
            }
            case 11: {
                int[] a = new int[in.readInt()];
                for (int i = 0; i < a.length; i++) a[i] = in.readInt();
                return new IntArrayTag(a);
            }
            default: throw new IOException("Unknown tag type " + id);
        }
    }
}
