// Stand-in for Minecraft 1.20.1 (host): chat colours and formats with their section-sign codes.
package net.minecraft;

public enum ChatFormatting {
    GREEN('a');

    private final char code;

    ChatFormatting(char code) { this.code = code; }

    @Override public String toString() { return "\u00a7" + code; }
}
