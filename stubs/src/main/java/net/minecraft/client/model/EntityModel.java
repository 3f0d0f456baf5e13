// Stand-in for Minecraft 1.20.1 (host): an entity model's animation state.
package net.minecraft.client.model;

import net.minecraft.world.entity.Entity;

public class EntityModel<T extends Entity> {
    public float f_102608_;
    public boolean f_102610_;
}
