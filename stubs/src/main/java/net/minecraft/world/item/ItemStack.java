// Stand-in for Minecraft 1.20.1 (host): a stack of an item, with an optional tag.
package net.minecraft.world.item;

import net.minecraft.nbt.CompoundTag;

import java.util.Objects;

public final class ItemStack {
    public static final ItemStack f_41583_ = new ItemStack(Items.AIR, 0);
    private final Item item;
    private final int count;
    CompoundTag tag;

    public ItemStack(Item item) { this(item, 1); }
    public ItemStack(Item item, int count) { this.item = item; this.count = count; }

    /** isEmpty */
    public boolean m_41619_() { return item == Items.AIR || count <= 0; }
    /** getItem */
    public Item m_41720_() { return m_41619_() ? Items.AIR : item; }
    /** getUseAnimation */
    public UseAnim m_41780_() { return m_41720_().useAnim; }
    public int getUseDuration() { return m_41720_().useDuration; }
    /** Host: the stack's tag, made when missing. */
    public CompoundTag getOrCreateTag() { if (tag == null) tag = new CompoundTag(); return tag; }

    /** copy */
    public ItemStack m_41777_() {
        if (m_41619_()) return f_41583_;
        ItemStack copy = new ItemStack(item, count);
        copy.tag = tag == null ? null : tag.m_6426_();
        return copy;
    }

    /** matches: same item, count and tag */
    public static boolean m_41728_(ItemStack a, ItemStack b) {
        if (a.m_41619_() || b.m_41619_()) return a.m_41619_() && b.m_41619_();
        return a.item == b.item && a.count == b.count && Objects.equals(a.tag, b.tag);
    }

    @Override public String toString() { return count + " " + m_41720_(); }
}
