// Stand-in for Minecraft 1.20.1 (host): the crossbow; a stack is charged when its tag says Charged.
package net.minecraft.world.item;

public class CrossbowItem extends Item {
    public CrossbowItem(String id) { super(id, UseAnim.CROSSBOW, 25); }

    /** isCharged */
    public static boolean m_40932_(ItemStack stack) { return stack.tag != null && stack.tag.m_128471_("Charged"); }
}
