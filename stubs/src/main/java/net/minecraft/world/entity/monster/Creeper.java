// Stand-in for Minecraft 1.20.1 (host): a creeper (charged or not, saved as powered).
package net.minecraft.world.entity.monster;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.level.Level;

public class Creeper extends Monster {
    private boolean powered;

    public Creeper(EntityType<? extends Creeper> type, Level level) { super(type, level); }

    /**
     * Only powered is saved; Minecraft also writes Fuse, ExplosionRadius and ignited, and keeps
     * powered in synced entity data.
     */
    @Override protected void addAdditionalSaveData(CompoundTag tag) { super.addAdditionalSaveData(tag); if (powered) tag.m_128379_("powered", true); }
    @Override protected void readAdditionalSaveData(CompoundTag tag) { super.readAdditionalSaveData(tag); powered = tag.m_128471_("powered"); }
}
