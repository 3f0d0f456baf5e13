// Stand-in for Minecraft 1.20.1 (host): an int-array tag (UUIDs are kept as four ints).
package net.minecraft.nbt;

import java.io.DataOutput;
import java.io.IOException;
import java.util.Arrays;
import java.util.stream.Collectors;

/**
 * The tag compares by content and prints as [I;1,2,3], with no spaces.
 */
public final class IntArrayTag implements Tag {
    final int[] value;

    public IntArrayTag(int[] value) { this.value = value; }

    public byte getId() { return 11; }
    public Tag m_6426_() { return new IntArrayTag(value.clone()); }

    public void write(DataOutput out) throws IOException {
        out.writeInt(value.length);
        for (int v : value) out.writeInt(v);
    }

    @Override public boolean equals(Object o) { return o instanceof IntArrayTag t && Arrays.equals(t.value, value); }
    @Override public int hashCode() { return Arrays.hashCode(value); }
    @Override public String toString() { return Arrays.stream(value).mapToObj(String::valueOf).collect(Collectors.joining(",", "[I;", "]")); }
}
