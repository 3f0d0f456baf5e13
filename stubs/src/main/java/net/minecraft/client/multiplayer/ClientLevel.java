// Stand-in for Minecraft 1.20.1 (host): the client's copy of the level - the entities it knows, by id.
package net.minecraft.client.multiplayer;

import net.minecraft.client.player.AbstractClientPlayer;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.level.Level;

import java.util.List;

public class ClientLevel extends Level {
    public ClientLevel() { super(true); }

    /** Host: the client gets to know an entity. */
    public void addEntity(Entity e) { m_7967_(e); }

    @Override public List<AbstractClientPlayer> players() { return ofClass(AbstractClientPlayer.class); }
}
