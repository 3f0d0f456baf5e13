// Stand-in for Minecraft 1.20.1 (host): the server's level. Keeps which players track which entity
// (StartTracking is posted when tracking starts): trackers(Entity).
package net.minecraft.server.level;

import net.minecraft.server.MinecraftServer;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.Level;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.event.entity.player.PlayerEvent;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class ServerLevel extends Level {
    private final MinecraftServer server;
    private final Map<Entity, Set<ServerPlayer>> tracking = new HashMap<>();

    public ServerLevel(MinecraftServer server) {
        super(false);
        this.server = server;
    }

    @Override public MinecraftServer m_7654_() { return server; }
    @Override public List<ServerPlayer> players() { return ofClass(ServerPlayer.class); }

    /** addFreshEntity: every player starts tracking a new non-player entity (players: MinecraftServer). */
    @Override public boolean m_7967_(Entity e) {
        super.m_7967_(e);
        if (!(e instanceof Player)) for (ServerPlayer p : players()) track(p, e);
        return true;
    }

    @Override public void removeEntity(Entity e) {
        super.removeEntity(e);
        tracking.remove(e);
        tracking.values().forEach(viewers -> viewers.remove(e));
    }

    /** Host: viewer starts tracking target (posts PlayerEvent.StartTracking the first time). */
    public void track(ServerPlayer viewer, Entity target) {
        if (viewer != target && tracking.computeIfAbsent(target, k -> new LinkedHashSet<>()).add(viewer))
            MinecraftForge.EVENT_BUS.post(new PlayerEvent.StartTracking(viewer, target));
    }

    /** The players tracking the entity (not the entity itself). */
    public List<ServerPlayer> trackers(Entity e) { return new ArrayList<>(tracking.getOrDefault(e, Set.of())); }
}
