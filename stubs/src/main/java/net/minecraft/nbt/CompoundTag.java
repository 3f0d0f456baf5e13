// Stand-in for Minecraft 1.20.1 (host): a compound tag. Keys are kept sorted, so equal tags print alike.
package net.minecraft.nbt;

import java.io.DataOutput;
import java.io.IOException;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;
import java.util.UUID;
import java.util.regex.Pattern;

/**
 * Keys sit in a TreeMap, so iteration, write and toString follow key order, where the game keeps a
 * HashMap with no set order. A missing or mistyped key reads as 0, "", or a new empty compound or
 * list, as it does in the game.
 */
public class CompoundTag implements Tag {
    private static final Pattern PLAIN_KEY = Pattern.compile("[A-Za-z0-9._+-]+");
    final Map<String, Tag> tags = new TreeMap<>();

    public byte getId() { return 10; }

    public CompoundTag m_6426_() {
        CompoundTag copy = new CompoundTag();
        tags.forEach((k, v) -> copy.tags.put(k, v.m_6426_()));
        return copy;
    }

    private Number num(String key) { return tags.get(key) instanceof NumericTag n ? n.value : 0; }

    /** put */
    public Tag m_128365_(String key, Tag tag) { return tags.put(key, tag); }
    /** get */
    public Tag m_128423_(String key) { return tags.get(key); }
    /** putByte */
    public void m_128344_(String key, byte v) { tags.put(key, new NumericTag(1, v)); }
    /** putBoolean */
    public void m_128379_(String key, boolean v) { m_128344_(key, (byte) (v ? 1 : 0)); }
    /** putInt */
    public void m_128405_(String key, int v) { tags.put(key, new NumericTag(3, v)); }
    /** putFloat */
    public void m_128350_(String key, float v) { tags.put(key, new NumericTag(5, v)); }
    /** putDouble */
    public void m_128347_(String key, double v) { tags.put(key, new NumericTag(6, v)); }
    /** putString */
    public void m_128359_(String key, String v) { tags.put(key, StringTag.m_129297_(v)); }
    /** putUUID */
    public void m_128362_(String key, UUID id) {
        long m = id.getMostSignificantBits(), l = id.getLeastSignificantBits();
        tags.put(key, new IntArrayTag(new int[]{(int) (m >> 32), (int) m, (int) (l >> 32), (int) l}));
    }

    /** getByte */
    public byte m_128445_(String key) { return num(key).byteValue(); }
    /** getBoolean */
    public boolean m_128471_(String key) { return m_128445_(key) != 0; }
    /** getInt */
    public int m_128451_(String key) { return num(key).intValue(); }
    /** getFloat */
    public float m_128457_(String key) { return num(key).floatValue(); }
    /** getDouble */
    public double m_128459_(String key) { return num(key).doubleValue(); }
    /** getString */
    public String m_128461_(String key) { return tags.get(key) instanceof StringTag s ? s.value : ""; }
    /** hasUUID */
    public boolean m_128403_(String key) { return tags.get(key) instanceof IntArrayTag a && a.value.length == 4; }
    /** getUUID */
    public UUID m_128342_(String key) {
        int[] a = ((IntArrayTag) tags.get(key)).value;
        return new UUID((long) a[0] << 32 | a[1] & 0xFFFFFFFFL, (long) a[2] << 32 | a[3] & 0xFFFFFFFFL);
    }
    /** getCompound */
    public CompoundTag m_128469_(String key) { return tags.get(key) instanceof CompoundTag c ? c : new CompoundTag(); }
    /** getList: the list under key when its elements are of the given type (or it is empty) */
    public ListTag m_128437_(String key, int type) {
        return tags.get(key) instanceof ListTag l && (l.isEmpty() || l.getElementType() == type) ? l : new ListTag();
    }

    /** contains(key, type); type 99 matches any number */
    public boolean m_128425_(String key, int type) {
        Tag t = tags.get(key);
        return t != null && (t.getId() == type || type == 99 && t instanceof NumericTag);
    }
    /** contains */
    public boolean m_128441_(String key) { return tags.containsKey(key); }
    /** isEmpty */
    public boolean m_128456_() { return tags.isEmpty(); }
    /** remove */
    public void m_128473_(String key) { tags.remove(key); }
    /** getAllKeys */
    public Set<String> m_128431_() { return tags.keySet(); }

    public void write(DataOutput out) throws IOException {
        for (Map.Entry<String, Tag> e : tags.entrySet()) {
            out.writeByte(e.getValue().getId());
            out.writeUTF(e.getKey());
            e.getValue().write(out);
        }
        out.writeByte(0);
    }

    @Override public boolean equals(Object o) { return o instanceof CompoundTag c && c.tags.equals(tags); }
    @Override public int hashCode() { return tags.hashCode(); }

    @Override public String toString() {
        StringBuilder sb = new StringBuilder("{");
        tags.forEach((k, v) -> sb.append(sb.length() > 1 ? "," : "").append(PLAIN_KEY.matcher(k).matches() ? k : StringTag.m_129297_(k).toString()).append(':').append(v));
        return sb.append('}').toString();
    }
}
