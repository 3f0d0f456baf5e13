// Stand-in for Minecraft 1.20.1 (host): the built-in registries the mod reads.
package net.minecraft.core.registries;

import net.minecraft.core.DefaultedRegistry;
import net.minecraft.world.entity.EntityType;

public class BuiltInRegistries {
    public static final DefaultedRegistry<EntityType<?>> f_256780_ = new DefaultedRegistry<>("minecraft:pig");

    static {
        // The entity types register themselves when EntityType loads; make sure it has.
        EntityType.m_20613_(EntityType.f_20510_);
    }
}
