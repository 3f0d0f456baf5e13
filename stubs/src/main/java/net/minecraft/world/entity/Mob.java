// Stand-in for Minecraft 1.20.1 (host): a mob. canAttack is what MobMixin targets; the host's
// targeting path findTarget() asks it.
package net.minecraft.world.entity;

import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.Level;

public class Mob extends LivingEntity {
    public Mob(EntityType<? extends Mob> type, Level level) { super(type, level); }

    public boolean canAttack(LivingEntity target) {
        return target.m_6084_() && !target.m_5833_() && !(target instanceof Player p && p.m_7500_());
    }

    /** Host: picks the nearest player within 16 blocks that this mob may attack, or null. */
    public LivingEntity findTarget() {
        LivingEntity best = null;
        for (Player p : m_9236_().players())
            if (m_20280_(p) <= 256 && canAttack(p) && (best == null || m_20280_(p) < m_20280_(best))) best = p;
        return best;
    }
}
