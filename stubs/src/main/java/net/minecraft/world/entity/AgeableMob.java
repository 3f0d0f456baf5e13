// Stand-in for Minecraft 1.20.1 (host): a mob that grows up; a baby has a negative age (saved as Age).
package net.minecraft.world.entity;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.world.level.Level;

public class AgeableMob extends PathfinderMob {
    private int age;

    public AgeableMob(EntityType<? extends AgeableMob> type, Level level) { super(type, level); }

    @Override public boolean m_6162_() { return age < 0; }
    /** setBaby */
    public void m_6863_(boolean baby) { age = baby ? -24000 : 0; m_6210_(); }

    @Override protected void addAdditionalSaveData(CompoundTag tag) { super.addAdditionalSaveData(tag); tag.m_128405_("Age", age); }
    @Override protected void readAdditionalSaveData(CompoundTag tag) {
        super.readAdditionalSaveData(tag);
        if (tag.m_128441_("Age")) { age = tag.m_128451_("Age"); m_6210_(); }
    }
}
