// Stand-in for blaze3d (Minecraft 1.20.1 host): the game window's size.
package com.mojang.blaze3d.platform;

public class Window {
    private final int width;
    private final int height;

    public Window(int width, int height) {
        this.width = width;
        this.height = height;
    }

    public int m_85443_() { return width; }

    public int m_85444_() { return height; }
}
