// Stand-in for Minecraft 1.20.1 (host): a living entity's renderer with its model; the dispatcher asks
// getShadowRadius for the shadow it draws.
package net.minecraft.client.renderer.entity;

import net.minecraft.client.model.EntityModel;
import net.minecraft.world.entity.LivingEntity;

public class LivingEntityRenderer<T extends LivingEntity, M extends EntityModel<T>> extends EntityRenderer<T> {
    protected final M model;

    public LivingEntityRenderer(M model) {
        this.model = model;
        this.shadowRadius = 0.5F;
    }

    public M m_7200_() { return model; }

    protected float getShadowRadius(LivingEntity entity) { return shadowRadius; }
}
