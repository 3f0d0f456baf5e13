// Stand-in for Minecraft 1.20.1 (host): chat text, literal or translated (English, see Language).
package net.minecraft.network.chat;

public interface Component {
    String getString();

    /** literal */
    static MutableComponent m_237113_(String text) { return new MutableComponent(text, null, new Object[0]); }
    /** translatable */
    static MutableComponent m_237115_(String key) { return new MutableComponent(null, key, new Object[0]); }
    /** translatable with arguments for %s / %1$s */
    static MutableComponent m_237110_(String key, Object... args) { return new MutableComponent(null, key, args); }
}
