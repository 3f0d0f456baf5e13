// Stand-in for Minecraft 1.20.1 (host): the cause of some damage.
package net.minecraft.world.damagesource;

import net.minecraft.world.entity.Entity;

public class DamageSource {
    /** The kind of damage: indirectMagic, player, mob or generic. */
    public final String type;
    private final Entity causingEntity;

    public DamageSource(String type, Entity causingEntity) { this.type = type; this.causingEntity = causingEntity; }

    /** getEntity: who caused it */
    public Entity m_7639_() { return causingEntity; }
}
