// Stand-in for Minecraft 1.20.1 (host): the server's level. Keeps which players track which entity
// (StartTracking is posted when tracking starts): trackers(Entity). addParticle does nothing here, as
// on the host; sendParticles reaches the client, whose level records the particles.
package net.minecraft.server.level;

import net.minecraft.client.Minecraft;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.core.particles.ParticleOptions;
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

    /** addParticle: the server level shows no particles itself. */
    @Override public void m_7106_(ParticleOptions type, double x, double y, double z, double xd, double yd, double zd) {}

    /** sendParticles: to the client (one particle recorded per call); returns the players reached */
    public <T extends ParticleOptions> int m_8767_(T type, double x, double y, double z, int count,
                                                   double xd, double yd, double zd, double speed) {
        ClientLevel client = Minecraft.m_91087_().f_91073_;
        if (client == null) return 0;
        client.m_7106_(type, x, y, z, xd, yd, zd);
        return 1;
    }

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
