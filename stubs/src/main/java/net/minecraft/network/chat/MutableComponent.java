// Stand-in for Minecraft 1.20.1 (host): a component with formats. getString() gives the plain English text.
package net.minecraft.network.chat;

import net.minecraft.ChatFormatting;
import net.minecraft.locale.Language;

import java.util.EnumSet;
import java.util.IllegalFormatException;
import java.util.Set;

public class MutableComponent implements Component {
    private final String text, key;
    private final Object[] args;
    /** The formats given through withStyle, for the host to read. */
    public final Set<ChatFormatting> formats = EnumSet.noneOf(ChatFormatting.class);

    MutableComponent(String text, String key, Object[] args) { this.text = text; this.key = key; this.args = args; }

    /** withStyle */
    public MutableComponent m_130940_(ChatFormatting format) { formats.add(format); return this; }

    public String getString() {
        if (key == null) return text;
        Language lang = Language.getInstance();
        if (!lang.has(key)) return key;
        Object[] plain = new Object[args.length];
        for (int i = 0; i < args.length; i++) plain[i] = args[i] instanceof Component c ? c.getString() : String.valueOf(args[i]);
        try { return String.format(lang.getOrDefault(key), plain); } catch (IllegalFormatException e) { return lang.getOrDefault(key); }
    }

    @Override public String toString() { return getString(); }
}
