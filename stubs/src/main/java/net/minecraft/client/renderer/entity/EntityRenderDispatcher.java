// Stand-in for Minecraft 1.20.1 (host): picks each entity's renderer and draws it. Every render call is
// recorded in DRAWN when it returns (entity, type, offset, the pose's Y scale, shadow radius drawn or 0);
// setRenderShadow is recorded in RenderSystem.CALLS.
package net.minecraft.client.renderer.entity;

import com.mojang.blaze3d.systems.RenderSystem;
import com.mojang.blaze3d.vertex.PoseStack;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import net.minecraft.client.model.EntityModel;
import net.minecraft.client.model.HumanoidModel;
import net.minecraft.client.player.AbstractClientPlayer;
import net.minecraft.client.renderer.LightTexture;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.entity.player.PlayerRenderer;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import org.joml.Vector3f;

/**
 * The game builds each renderer from its registered providers. Here a renderer is made on first
 * use for each entity type, and a draw only records an entry in DRAWN.
 */
public class EntityRenderDispatcher {
    public static final List<Drawn> DRAWN = new ArrayList<>();
    private static final Set<String> HUMANOIDS = Set.of("zombie", "husk", "drowned", "zombie_villager", "giant",
            "skeleton", "stray", "wither_skeleton", "piglin", "piglin_brute", "zombified_piglin", "enderman", "armor_stand");
    private final PlayerRenderer defaultPlayerRenderer = new PlayerRenderer("default");
    private final PlayerRenderer slimPlayerRenderer = new PlayerRenderer("slim");
    private final Map<EntityType<?>, EntityRenderer<?>> renderers = new HashMap<>();
    private boolean renderShadow = true;

    @SuppressWarnings({"unchecked", "rawtypes"})
    public <T extends Entity> EntityRenderer<? super T> m_114382_(T entity) {
        if (entity instanceof AbstractClientPlayer player) {
            return (EntityRenderer) ("slim".equals(player.m_108564_()) ? slimPlayerRenderer : defaultPlayerRenderer);
        }
        return (EntityRenderer) renderers.computeIfAbsent(entity.m_6095_(), type -> create(entity));
    }

    private static EntityRenderer<?> create(Entity entity) {
        if (!(entity instanceof LivingEntity)) return new EntityRenderer<>();
        ResourceLocation key = EntityType.m_20613_(entity.m_6095_());
        boolean humanoid = key != null && "minecraft".equals(key.m_135827_()) && HUMANOIDS.contains(key.m_135815_());
        EntityModel<LivingEntity> model = humanoid ? new HumanoidModel<>() : new EntityModel<>();
        return new LivingEntityRenderer<>(model);
    }

    public <E extends Entity> void m_114384_(E entity, double x, double y, double z, float yRot, float partialTick,
                                            PoseStack poseStack, MultiBufferSource buffers, int light) {
        EntityRenderer<? super E> renderer = m_114382_(entity);
        float scale = poseStack.m_85850_().m_252922_().getScale(new Vector3f()).y;
        poseStack.m_85836_();
        poseStack.m_85837_(x, y, z);
        renderer.m_7392_(entity, yRot, partialTick, poseStack, buffers, light);
        poseStack.m_85849_();
        float shadow = 0;
        // The game also checks the entity-shadows option and a positive radius before drawing a
        // shadow.
        if (renderShadow && !entity.isInvisible()) {
            shadow = renderer instanceof LivingEntityRenderer<?, ?> living && entity instanceof LivingEntity le
                    ? living.getShadowRadius(le) : renderer.shadowRadius;
            if (entity instanceof LivingEntity le && le.m_6162_()) shadow *= 0.5F;
        }
        DRAWN.add(new Drawn(entity, entity.m_6095_(), x, y, z, scale, shadow));
    }

    /**
     * This always gives full light (block 15, sky 15), whatever the entity's position, where the
     * game reads the block and sky light at that position.
     */
    public <E extends Entity> int m_114394_(E entity, float partialTick) { return LightTexture.m_109885_(15, 15); }

    public void m_114468_(boolean renderShadow) {
        this.renderShadow = renderShadow;
        RenderSystem.log("setRenderShadow", renderShadow);
    }

    public record Drawn(Entity entity, EntityType<?> type, double x, double y, double z, float scale, float shadow) {}
}
