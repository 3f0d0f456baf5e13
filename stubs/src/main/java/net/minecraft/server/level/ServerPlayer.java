// Stand-in for Minecraft 1.20.1 (host): a player on the server. Host: trySleep(BlockPos).
package net.minecraft.server.level;

import com.mojang.authlib.GameProfile;

import net.minecraft.client.Minecraft;
import net.minecraft.core.BlockPos;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.Pose;
import net.minecraft.world.entity.player.Abilities;
import net.minecraft.world.entity.player.Player;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.event.entity.player.PlayerSleepInBedEvent;

import java.util.Optional;

public class ServerPlayer extends Player {
    public ServerPlayer(ServerLevel level, GameProfile profile) { super(level, profile); }

    /** serverLevel */
    public ServerLevel m_284548_() { return (ServerLevel) m_9236_(); }

    /** onUpdateAbilities: the client's copy of this player gets the abilities. */
    @Override public void m_6885_() {
        Entity copy = Minecraft.m_91087_().f_91073_ == null ? null : Minecraft.m_91087_().f_91073_.m_6815_(m_19879_());
        if (copy instanceof Player p && p != this) {
            Abilities from = m_150110_(), to = p.m_150110_();
            to.f_35935_ = from.f_35935_;
            to.f_35936_ = from.f_35936_;
            to.f_35937_ = from.f_35937_;
        }
    }

    /** Host: tries to sleep in the bed at pos (PlayerSleepInBedEvent decides); null means asleep. */
    public Player.BedSleepingProblem trySleep(BlockPos pos) {
        PlayerSleepInBedEvent event = new PlayerSleepInBedEvent(this, Optional.of(pos));
        MinecraftForge.EVENT_BUS.post(event);
        Player.BedSleepingProblem problem = event.getResultStatus();
        if (problem == null) {
            sleepingPos = pos;
            m_20124_(Pose.SLEEPING);
        }
        return problem;
    }
}
