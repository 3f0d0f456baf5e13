// Stand-in for Minecraft 1.20.1 (host): an animal that can be tamed.
package net.minecraft.world.entity;

import net.minecraft.world.entity.animal.Animal;
import net.minecraft.world.level.Level;

public class TamableAnimal extends Animal {
    protected boolean tame;

    public TamableAnimal(EntityType<? extends TamableAnimal> type, Level level) { super(type, level); }

    /** setTame */
    public void m_7105_(boolean tame) { this.tame = tame; }
}
