// Stand-in for Minecraft 1.20.1 (host): draws a player with the "default" or "slim" model (the dispatcher
// picks by m_108564_, which asks getModelName). Render posts RenderPlayerEvent.Pre; unless it is
// canceled, the body is recorded in BODIES (player, model name).
package net.minecraft.client.renderer.entity.player;

import com.mojang.blaze3d.vertex.PoseStack;
import java.util.ArrayList;
import java.util.List;
import net.minecraft.client.model.HumanoidModel;
import net.minecraft.client.player.AbstractClientPlayer;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.entity.LivingEntityRenderer;
import net.minecraftforge.client.event.RenderPlayerEvent;
import net.minecraftforge.common.MinecraftForge;

public class PlayerRenderer extends LivingEntityRenderer<AbstractClientPlayer, HumanoidModel<AbstractClientPlayer>> {
    public static final List<Body> BODIES = new ArrayList<>();
    private final String modelName;

    public PlayerRenderer(String modelName) {
        super(new HumanoidModel<>());
        this.modelName = modelName;
    }

    @Override
    public void m_7392_(AbstractClientPlayer player, float yRot, float partialTick, PoseStack poseStack,
                        MultiBufferSource buffers, int light) {
        RenderPlayerEvent.Pre pre = new RenderPlayerEvent.Pre(player, this, partialTick, poseStack, buffers, light);
        MinecraftForge.EVENT_BUS.post(pre);
        if (!pre.isCanceled()) BODIES.add(new Body(player, modelName));
    }

    public record Body(AbstractClientPlayer player, String model) {}
}
