// Stand-in for Forge 47 (host): posted at each stage of drawing the level, in Stage order.
package net.minecraftforge.client.event;

import com.mojang.blaze3d.vertex.PoseStack;
import net.minecraftforge.eventbus.api.Event;

public class RenderLevelStageEvent extends Event {
    private final Stage stage;
    private final PoseStack poseStack;

    public RenderLevelStageEvent(Stage stage, PoseStack poseStack) {
        this.stage = stage;
        this.poseStack = poseStack;
    }

    public Stage getStage() { return stage; }

    public PoseStack getPoseStack() { return poseStack; }

    public enum Stage { AFTER_SKY, AFTER_ENTITIES, AFTER_TRIPWIRE_BLOCKS, AFTER_LEVEL }
}
