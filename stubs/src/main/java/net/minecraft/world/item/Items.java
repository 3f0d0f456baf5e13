// Stand-in for Minecraft 1.20.1 (host): the items the mod names.
package net.minecraft.world.item;

/**
 * Only these six items exist here, unlike Minecraft's Items, which registers every vanilla item.
 */
public class Items {
    public static final Item AIR = new Item("minecraft:air", UseAnim.NONE, 0);
    public static final Item f_42386_ = new Item("minecraft:iron_axe", UseAnim.NONE, 0);
    public static final Item f_42411_ = new Item("minecraft:bow", UseAnim.BOW, 72000);
    public static final Item f_42425_ = new Item("minecraft:stone_sword", UseAnim.NONE, 0);
    public static final Item f_42430_ = new Item("minecraft:golden_sword", UseAnim.NONE, 0);
    public static final Item f_42717_ = new CrossbowItem("minecraft:crossbow");
}
