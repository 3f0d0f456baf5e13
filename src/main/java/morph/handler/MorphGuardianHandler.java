/*
 * Runs a timed beam ability, keeping at most one beam per player in the shared activeLasers map
 * keyed by UUID. startGuardianLaser picks the nearest qualifying living entity within 30.0 of the
 * player. Each tickGuardianLaser call then draws particles between the two, and every 20th call it
 * deals damage and heals. The beam ends when the target fails its checks, moves beyond range, or
 * after 200 calls, and clearPlayer drops a player's entry.
 */
package morph.handler;

import com.mojang.logging.LogUtils;

import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.Vec3;

import org.slf4j.Logger;

public class MorphGuardianHandler {
    private static final Logger LOGGER = LogUtils.getLogger();
    private static final Map<UUID, GuardianLaserData> activeLasers = new ConcurrentHashMap<>();
    
    /**
     * Per-player beam state: ticksActive counts calls since the start and damageInterval counts
     * calls since the last hit.
     */
    private static class GuardianLaserData {
        LivingEntity target;
        int ticksActive;
        int damageInterval;
        
        GuardianLaserData(LivingEntity target) {
            this.target = target;
            this.ticksActive = 0;
            this.damageInterval = 0;
        }
    }
    
    public static void startGuardianLaser(Player player) {
        Level level = player.m_9236_();
        
        if (level.f_46443_) return;
        
        LivingEntity target = findNearestEnemyTarget(player, 30.0);
        
        if (target == null) {
            player.m_5661_(Component.m_237115_("morph.ability.guardian.no_target"), true);
            return;
        }
        
        // put replaces any existing beam, so starting again retargets and resets both counters.
        activeLasers.put(player.m_20148_(), new GuardianLaserData(target));
        
        player.m_5661_(Component.m_237113_("§bGuardian laser locked onto " + target.m_5446_().getString()), true);
        level.m_6263_(null, player.m_20185_(), player.m_20186_(), player.m_20189_(),
                SoundEvents.f_11880_, SoundSource.PLAYERS, 1.0F, 1.5F);
    }
    
    public static void tickGuardianLaser(Player player) {
        UUID uuid = player.m_20148_();
        GuardianLaserData data = activeLasers.get(uuid);
        
        if (data == null) return;
        
        Level level = player.m_9236_();
        LivingEntity target = data.target;
        
        // 900.0 is 30.0 squared, the same squared scale findNearestEnemyTarget compares m_20280_
        // against. A target that leaves this range ends the beam before any particles or damage on
        // this call.
        if (!target.m_6084_() || target.m_213877_() || player.m_20280_(target) > 900.0) {
            activeLasers.remove(uuid);
            return;
        }
        
        data.ticksActive++;
        
        Vec3 start = player.m_20299_(1.0F);
        Vec3 end = target.m_20299_(1.0F);
        Vec3 diff = end.m_82546_(start);
        
        // Two points per unit of length, truncated: a length of 10.5 gives 21 points at t = 0,
        // 1/21 … 20/21, so the target end itself is not drawn. Under 0.5 the count is 0 and the
        // loop, with its division, never runs.
        int particles = (int)(diff.m_82553_() * 2.0);
        for (int i = 0; i < particles; i++) {
            double t = (double)i / particles;
            Vec3 pos = start.m_82549_(diff.m_82490_(t));
            // The laser runs on the server, so the particles are sent to the clients.
            ((ServerLevel) level).m_8767_(ParticleTypes.f_123795_, pos.f_82479_, pos.f_82480_, pos.f_82481_, 1, 0, 0, 0, 0);
        }
        
        // Hits land on calls 20, 40 and so on: 4.0 damage to the target, then 1.0 healing only if
        // the player is below max health.
        data.damageInterval++;
        if (data.damageInterval >= 20) {
            data.damageInterval = 0;
            
            target.m_6469_(player.m_269291_().m_269104_(player, player), 4.0F);
            
            if (player.m_21223_() < player.m_21233_()) {
                player.m_5634_(1.0F);
            }
            
            level.m_6263_(null, target.m_20185_(), target.m_20186_(), target.m_20189_(),
                    SoundEvents.f_12001_, SoundSource.HOSTILE, 1.0F, 1.0F);
        }
        
        // This check comes after the damage step, so removal happens on call 201, giving 10 hits
        // at calls 20 through 200.
        if (data.ticksActive > 200) {
            activeLasers.remove(uuid);
        }
    }
    
    /**
     * nearestDist starts at maxDist squared, so only candidates strictly closer than that by
     * m_20280_ can win. On ties the earlier candidate in the list is kept, and the method returns
     * null when none qualify.
     */
    private static LivingEntity findNearestEnemyTarget(Player source, double maxDist) {
        Level level = source.m_9236_();
        List<LivingEntity> candidates = level.m_6443_(LivingEntity.class,
                source.m_20191_().m_82400_(maxDist),
                e -> e != source && e.m_6084_() && !e.m_5833_() && source.m_142582_(e));
        
        LivingEntity nearest = null;
        double nearestDist = maxDist * maxDist;
        
        for (LivingEntity candidate : candidates) {
            double dist = source.m_20280_(candidate);
            if (dist < nearestDist) {
                nearestDist = dist;
                nearest = candidate;
            }
        }
        return nearest;
    }
    
    /**
     * After this, tickGuardianLaser does nothing for the player until startGuardianLaser runs
     * again.
     */
    public static void clearPlayer(UUID uuid) {
        activeLasers.remove(uuid);
    }
}
