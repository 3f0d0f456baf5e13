// Stand-in for Minecraft 1.20.1 (host): a sheep (wool colour).
package net.minecraft.world.entity.animal;

import net.minecraft.world.entity.EntityType;
import net.minecraft.world.item.DyeColor;
import net.minecraft.world.level.Level;

public class Sheep extends Animal {
    protected DyeColor color = DyeColor.WHITE;

    public Sheep(EntityType<? extends Sheep> type, Level level) { super(type, level); }

    /** setColor */
    public void m_29855_(DyeColor color) { this.color = color; }
}
