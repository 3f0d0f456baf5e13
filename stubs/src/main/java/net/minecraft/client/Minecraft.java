// Stand-in for Minecraft 1.20.1 (host): the client. Host entry points:
//   pressKey(int glfwKey) / releaseKey(int glfwKey) - registered key mappings go down / up, a press counts
//     one click; held keys are what Screen.m_96637_ reads (341 / 345: left / right Ctrl);
//   moveMouse(x, y) sets mouseX / mouseY; click(x, y) moves the mouse there and clicks the open screen;
//   scroll(delta) turns the mouse wheel over the open screen (delta > 0: up);
//   tick() - ClientTickEvent START, the open screen's tick, ClientTickEvent END;
//   f_91063_.render(partialTick) draws a frame (GameRenderer).
// MinecraftServer.start gives the client a fresh state (reset()); connect gives it its player.
package net.minecraft.client;

import com.mojang.blaze3d.platform.Window;

import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.client.renderer.GameRenderer;
import net.minecraft.client.renderer.RenderBuffers;
import net.minecraft.client.renderer.entity.EntityRenderDispatcher;
import net.minecraft.client.resources.SkinManager;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.event.TickEvent;

import java.util.HashSet;
import java.util.Set;

public class Minecraft {
    private static Minecraft instance;
    public LocalPlayer f_91074_; // player
    public ClientLevel f_91073_; // level
    public Screen f_91080_; // screen
    public final Font f_91062_ = new Font(); // font
    public final GameRenderer f_91063_; // gameRenderer
    private final SkinManager skinManager = new SkinManager();
    private final Window window = new Window(854, 480);
    private final RenderBuffers renderBuffers = new RenderBuffers();
    private final EntityRenderDispatcher entityRenderDispatcher = new EntityRenderDispatcher();
    public double mouseX, mouseY;
    public final Set<Integer> heldKeys = new HashSet<>();

    private Minecraft() {
        instance = this;
        f_91063_ = new GameRenderer(this);
    }

    /** getInstance */
    public static synchronized Minecraft m_91087_() {
        if (instance == null) new Minecraft();
        return instance;
    }

    /** getSkinManager / getWindow / renderBuffers / getEntityRenderDispatcher */
    public SkinManager m_91109_() { return skinManager; }
    public Window m_91268_() { return window; }
    public RenderBuffers m_91269_() { return renderBuffers; }
    public EntityRenderDispatcher m_91290_() { return entityRenderDispatcher; }

    /** setScreen */
    public void m_91152_(Screen screen) {
        f_91080_ = screen;
        if (screen != null) screen.m_6575_(this, 427, 240);
    }

    /** Host: a fresh client - an empty level, no player, no screen, no keys held. */
    public void reset() {
        f_91073_ = new ClientLevel();
        f_91074_ = null;
        f_91080_ = null;
        heldKeys.clear();
        for (KeyMapping k : KeyMapping.ALL.values()) { k.down = false; k.clickCount = 0; }
    }

    public void pressKey(int glfwKey) {
        heldKeys.add(glfwKey);
        for (KeyMapping k : KeyMapping.ALL.values()) if (k.key == glfwKey) { k.down = true; k.clickCount++; }
    }

    public void releaseKey(int glfwKey) {
        heldKeys.remove(glfwKey);
        for (KeyMapping k : KeyMapping.ALL.values()) if (k.key == glfwKey) k.down = false;
    }

    public void moveMouse(double x, double y) { mouseX = x; mouseY = y; }

    public void click(double x, double y) {
        moveMouse(x, y);
        if (f_91080_ != null) f_91080_.m_6375_(x, y, 0);
    }

    public void scroll(double delta) {
        if (f_91080_ != null) f_91080_.m_6050_(mouseX, mouseY, delta);
    }

    public void tick() {
        MinecraftForge.EVENT_BUS.post(new TickEvent.ClientTickEvent(TickEvent.Phase.START));
        if (f_91080_ != null) f_91080_.m_86600_();
        MinecraftForge.EVENT_BUS.post(new TickEvent.ClientTickEvent(TickEvent.Phase.END));
    }
}
