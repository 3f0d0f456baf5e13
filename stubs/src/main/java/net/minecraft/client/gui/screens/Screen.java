// Stand-in for Minecraft 1.20.1 (host): a screen. Minecraft.m_91152_ inits it at 427x240.
package net.minecraft.client.gui.screens;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.network.chat.Component;

public abstract class Screen {
    protected final Component f_96539_; // title
    protected Minecraft f_96541_; // minecraft
    public int f_96543_, f_96544_; // width, height
    protected Font f_96547_; // font

    protected Screen(Component title) { f_96539_ = title; }

    /** init(Minecraft, width, height): sets the fields, then init() */
    public final void m_6575_(Minecraft minecraft, int width, int height) {
        f_96541_ = minecraft;
        f_96547_ = minecraft.f_91062_;
        f_96543_ = width;
        f_96544_ = height;
        m_7856_();
    }

    /** init */
    protected void m_7856_() {}
    /** render */
    public void m_88315_(GuiGraphics graphics, int mouseX, int mouseY, float partialTick) {}
    /** mouseClicked */
    public boolean m_6375_(double mouseX, double mouseY, int button) { return false; }
    /** mouseScrolled: delta > 0 is a notch up */
    public boolean m_6050_(double mouseX, double mouseY, double delta) { return false; }
    /** tick */
    public void m_86600_() {}
    /** onClose */
    public void m_7379_() { f_96541_.m_91152_(null); }
    /** isPauseScreen */
    public boolean m_7043_() { return true; }

    /** hasControlDown: left or right Ctrl held */
    public static boolean m_96637_() {
        return Minecraft.m_91087_().heldKeys.contains(341) || Minecraft.m_91087_().heldKeys.contains(345);
    }
}
