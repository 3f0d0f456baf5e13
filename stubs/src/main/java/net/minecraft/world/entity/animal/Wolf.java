// Stand-in for Minecraft 1.20.1 (host): a wolf (collar colour).
package net.minecraft.world.entity.animal;

import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.TamableAnimal;
import net.minecraft.world.item.DyeColor;
import net.minecraft.world.level.Level;

public class Wolf extends TamableAnimal {
    /**
     * This is a plain field that is neither synced nor saved; Minecraft keeps the collar colour in
     * synced entity data and saves it as CollarColor.
     */
    protected DyeColor collarColor = DyeColor.RED;

    public Wolf(EntityType<? extends Wolf> type, Level level) { super(type, level); }

    /** setCollarColor */
    public void m_30397_(DyeColor color) { collarColor = color; }
}
