// Stand-in for Minecraft 1.20.1 (host): a number tag (byte 1, short 2, int 3, long 4, float 5, double 6).
package net.minecraft.nbt;

import java.io.DataOutput;
import java.io.IOException;

/**
 * One final class covers all six number tags here, unlike Minecraft, where NumericTag is abstract
 * with a class per type.
 */
public final class NumericTag implements Tag {
    private final byte id;
    final Number value;

    public NumericTag(int id, Number value) { this.id = (byte) id; this.value = value; }

    public byte getId() { return id; }
    public Tag m_6426_() { return this; }

    public void write(DataOutput out) throws IOException {
        switch (id) {
            case 1 -> out.writeByte(value.byteValue());
            case 2 -> out.writeShort(value.shortValue());
            case 3 -> out.writeInt(value.intValue());
            case 4 -> out.writeLong(value.longValue());
            case 5 -> out.writeFloat(value.floatValue());
            default -> out.writeDouble(value.doubleValue());
        }
    }

    @Override public boolean equals(Object o) { return o instanceof NumericTag n && n.id == id && n.value.equals(value); }
    @Override public int hashCode() { return value.hashCode() * 31 + id; }
    @Override public String toString() { return value + new String[]{"", "b", "s", "", "L", "f", "d"}[id]; }
}
