// Stand-in for Minecraft 1.20.1 (host): a key binding. Only mappings registered through Forge's
// RegisterKeyMappingsEvent (which puts them in ALL by name) react to Minecraft.pressKey / releaseKey.
package net.minecraft.client;

import java.util.LinkedHashMap;
import java.util.Map;

public class KeyMapping {
    public static final Map<String, KeyMapping> ALL = new LinkedHashMap<>();
    private final String name, category;
    final int key;
    boolean down;
    int clickCount;

    public KeyMapping(String name, int glfwKey, String category) { this.name = name; this.key = glfwKey; this.category = category; }

    /** getName */
    public String m_90860_() { return name; }
    /** isDown */
    public boolean m_90857_() { return down; }
    /** consumeClick: one press counted since the last call */
    public boolean m_90859_() {
        if (clickCount == 0) return false;
        clickCount--;
        return true;
    }

    @Override public String toString() { return name + " (" + category + ")"; }
}
