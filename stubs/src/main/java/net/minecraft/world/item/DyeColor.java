// Stand-in for Minecraft 1.20.1 (host): the sixteen dye colours, by id 0-15.
package net.minecraft.world.item;

public enum DyeColor {
    WHITE, ORANGE, MAGENTA, LIGHT_BLUE, YELLOW, LIME, PINK, GRAY, LIGHT_GRAY, CYAN, PURPLE, BLUE, BROWN, GREEN, RED, BLACK;

    /** byId: WHITE for an unknown id */
    public static DyeColor m_41053_(int id) { return id >= 0 && id < 16 ? values()[id] : WHITE; }
}
