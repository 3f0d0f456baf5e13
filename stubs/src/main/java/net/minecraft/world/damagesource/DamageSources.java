// Stand-in for Minecraft 1.20.1 (host): makes damage sources. Host: playerAttack, mobAttack, generic.
package net.minecraft.world.damagesource;

import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.player.Player;

/**
 * Sources carry only a type name and causer here; indirectMagic drops the direct entity that
 * Minecraft keeps.
 */
public class DamageSources {
    /** indirectMagic */
    public DamageSource m_269104_(Entity direct, Entity causing) { return new DamageSource("indirectMagic", causing); }
    public DamageSource playerAttack(Player player) { return new DamageSource("player", player); }
    public DamageSource mobAttack(LivingEntity mob) { return new DamageSource("mob", mob); }
    public DamageSource generic() { return new DamageSource("generic", null); }
}
