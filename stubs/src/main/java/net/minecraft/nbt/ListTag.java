// Stand-in for Minecraft 1.20.1 (host): a list tag; its element type is that of the first element.
package net.minecraft.nbt;

import java.io.DataOutput;
import java.io.IOException;
import java.util.AbstractList;
import java.util.ArrayList;
import java.util.List;

/**
 * The element type is fixed by the first element added. Adding an element of another type throws,
 * and an empty list reports type 0.
 */
public class ListTag extends AbstractList<Tag> implements Tag {
    private final List<Tag> list = new ArrayList<>();
    private byte type;

    public byte getId() { return 9; }
    public byte getElementType() { return list.isEmpty() ? 0 : type; }

    public Tag m_6426_() {
        ListTag copy = new ListTag();
        for (Tag t : list) copy.add(t.m_6426_());
        return copy;
    }

    @Override public Tag get(int i) { return list.get(i); }
    @Override public int size() { return list.size(); }
    /**
     * This set accepts a tag of any type, while the game's ListTag throws
     * UnsupportedOperationException when the tag doesn't match the list's type.
     */
    @Override public Tag set(int i, Tag t) { return list.set(i, t); }
    @Override public Tag remove(int i) { return list.remove(i); }

    @Override public void add(int i, Tag t) {
        if (list.isEmpty()) type = t.getId();
        else if (t.getId() != type) throw new UnsupportedOperationException("Trying to add tag of type " + t.getId() + " to list of " + type);
        list.add(i, t);
    }

    /** getCompound */
    public CompoundTag m_128728_(int i) { return i >= 0 && i < size() && get(i) instanceof CompoundTag c ? c : new CompoundTag(); }
    /** getString */
    public String m_128778_(int i) { return i < 0 || i >= size() ? "" : get(i) instanceof StringTag s ? s.value : get(i).toString(); }
    /** getDouble (also reads float lists) */
    public double m_128772_(int i) { return i >= 0 && i < size() && get(i) instanceof NumericTag n ? n.value.doubleValue() : 0; }

    public void write(DataOutput out) throws IOException {
        out.writeByte(getElementType());
        out.writeInt(size());
        for (Tag t : list) t.write(out);
    }

    @Override public String toString() { return list.stream().map(Tag::toString).collect(java.util.stream.Collectors.joining(",", "[", "]")); }
}
