// Stand-in for Minecraft 1.20.1 (host): render(partialTick) draws one frame: the level stages (players
// drawn before AFTER_ENTITIES, relative to a camera at the local player), the hand (handHidden records
// whether RenderHandEvent was canceled), then the open screen.
package net.minecraft.client.renderer;

import com.mojang.blaze3d.vertex.PoseStack;
import java.util.ArrayList;
import java.util.List;
import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.renderer.entity.EntityRenderDispatcher;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.player.Player;
import net.minecraftforge.client.event.RenderHandEvent;
import net.minecraftforge.client.event.RenderLevelStageEvent;
import net.minecraftforge.common.MinecraftForge;

/**
 * Only the players are drawn, with the camera at the local player's interpolated feet, and every
 * RenderLevelStageEvent stage is posted in enum order on one shared PoseStack. The game draws
 * every entity from its level renderer, posts the stages from there, and places the camera by its
 * own camera object.
 */
public class GameRenderer {
    private static final ShaderInstance POSITION = new ShaderInstance("position");
    private final Minecraft minecraft;
    public boolean handHidden;

    public GameRenderer(Minecraft minecraft) { this.minecraft = minecraft; }

    public static ShaderInstance m_172808_() { return POSITION; }

    public void render(float partialTick) {
        PoseStack pose = new PoseStack();
        for (RenderLevelStageEvent.Stage stage : RenderLevelStageEvent.Stage.values()) {
            if (stage == RenderLevelStageEvent.Stage.AFTER_ENTITIES) renderPlayers(pose, partialTick);
            MinecraftForge.EVENT_BUS.post(new RenderLevelStageEvent(stage, pose));
        }
        RenderHandEvent hand = new RenderHandEvent();
        MinecraftForge.EVENT_BUS.post(hand);
        handHidden = hand.isCanceled();
        if (minecraft.f_91080_ != null) {
            minecraft.f_91080_.m_88315_(new GuiGraphics(), (int) minecraft.mouseX, (int) minecraft.mouseY, partialTick);
        }
    }

    private void renderPlayers(PoseStack pose, float partialTick) {
        if (minecraft.f_91073_ == null) return;
        Entity camera = minecraft.f_91074_;
        double cx = camera == null ? 0 : lerp(partialTick, camera.f_19854_, camera.m_20185_());
        double cy = camera == null ? 0 : lerp(partialTick, camera.f_19855_, camera.m_20186_());
        double cz = camera == null ? 0 : lerp(partialTick, camera.f_19856_, camera.m_20189_());
        EntityRenderDispatcher dispatcher = minecraft.m_91290_();
        MultiBufferSource.BufferSource buffers = minecraft.m_91269_().m_110104_();
        List<Player> players = new ArrayList<>(minecraft.f_91073_.players());
        for (Player p : players) {
            dispatcher.m_114384_(p, lerp(partialTick, p.f_19854_, p.m_20185_()) - cx,
                    lerp(partialTick, p.f_19855_, p.m_20186_()) - cy, lerp(partialTick, p.f_19856_, p.m_20189_()) - cz,
                    (float) lerp(partialTick, p.f_19859_, p.m_146908_()), partialTick, pose, buffers,
                    dispatcher.m_114394_(p, partialTick));
        }
        buffers.m_109911_();
    }

    private static double lerp(float t, double from, double to) { return from + (to - from) * t; }
}
