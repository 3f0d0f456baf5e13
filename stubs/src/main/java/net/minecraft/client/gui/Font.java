// Stand-in for Minecraft 1.20.1 (host): the text font, 6 px per character and 9 px per line.
package net.minecraft.client.gui;

public class Font {
    public final int f_92710_ = 9;

    public int m_92895_(String text) { return text.length() * 6; }
}
