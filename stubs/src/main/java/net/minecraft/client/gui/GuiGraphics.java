// Stand-in for Minecraft 1.20.1 (host): what screens draw is recorded in DRAWN, one line per call:
// "text X,Y #COLOR string" (drawString; drawCenteredString at its left edge X - width/2) and
// "fill X1,Y1,X2,Y2 #COLOR", COLOR in lower-case hex (Integer.toHexString).
package net.minecraft.client.gui;

import com.mojang.blaze3d.vertex.PoseStack;
import java.util.ArrayList;
import java.util.List;

public class GuiGraphics {
    public static final List<String> DRAWN = new ArrayList<>();
    private final PoseStack pose = new PoseStack();

    public PoseStack m_280168_() { return pose; }

    public int m_280488_(Font font, String text, int x, int y, int color) {
        DRAWN.add("text " + x + "," + y + " #" + Integer.toHexString(color) + " " + text);
        return x + font.m_92895_(text);
    }

    public void m_280137_(Font font, String text, int x, int y, int color) {
        m_280488_(font, text, x - font.m_92895_(text) / 2, y, color);
    }

    public void m_280509_(int x1, int y1, int x2, int y2, int color) {
        DRAWN.add("fill " + x1 + "," + y1 + "," + x2 + "," + y2 + " #" + Integer.toHexString(color));
    }
}
