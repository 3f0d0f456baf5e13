// Stand-in for Minecraft 1.20.1 (host): a zombie (also husk, drowned, zombie villager, zombified piglin);
// can be a baby (saved as IsBaby).
package net.minecraft.world.entity.monster;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.level.Level;

public class Zombie extends Monster {
    private boolean baby;

    public Zombie(EntityType<? extends Zombie> type, Level level) { super(type, level); }

    @Override public boolean m_6162_() { return baby; }
    /** setBaby */
    public void m_6863_(boolean baby) { this.baby = baby; m_6210_(); }

    @Override protected void addAdditionalSaveData(CompoundTag tag) { super.addAdditionalSaveData(tag); tag.m_128379_("IsBaby", baby); }
    @Override protected void readAdditionalSaveData(CompoundTag tag) {
        super.readAdditionalSaveData(tag);
        if (tag.m_128441_("IsBaby")) m_6863_(tag.m_128471_("IsBaby"));
    }
}
