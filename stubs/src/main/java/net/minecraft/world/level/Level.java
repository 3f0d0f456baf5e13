// Stand-in for Minecraft 1.20.1 (host): a level - its entities by id, and what was played in it:
// sounds and particles are recorded in order (sounds, particles) for the host to read.
package net.minecraft.world.level;

import net.minecraft.core.BlockPos;
import net.minecraft.core.particles.ParticleOptions;
import net.minecraft.server.MinecraftServer;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.damagesource.DamageSources;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.AABB;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.function.Predicate;

public abstract class Level {
    public record PlayedSound(Player player, double x, double y, double z, SoundEvent sound, SoundSource source, float volume, float pitch) {}
    public record Particle(ParticleOptions type, double x, double y, double z, double xd, double yd, double zd) {}

    public final boolean f_46443_; // isClientSide
    public final List<PlayedSound> sounds = new ArrayList<>();
    public final List<Particle> particles = new ArrayList<>();
    protected final Map<Integer, Entity> entities = new LinkedHashMap<>();
    private final DamageSources damageSources = new DamageSources();

    protected Level(boolean clientSide) { f_46443_ = clientSide; }

    public DamageSources damageSources() { return damageSources; }
    /** Host: every entity in the level, in the order they were added. */
    public List<Entity> getAllEntities() { return new ArrayList<>(entities.values()); }
    public BlockState getBlockState(BlockPos pos) { return BlockState.STONE; }

    /** getEntity */
    public Entity m_6815_(int id) { return entities.get(id); }
    /** addFreshEntity (an entity with the same id is replaced) */
    public boolean m_7967_(Entity e) { entities.put(e.m_19879_(), e); return true; }
    public void removeEntity(Entity e) { entities.remove(e.m_19879_(), e); }

    public List<? extends Player> players() { return ofClass(Player.class); }

    protected <T> List<T> ofClass(Class<T> c) {
        List<T> list = new ArrayList<>();
        for (Entity e : entities.values()) if (c.isInstance(e)) list.add(c.cast(e));
        return list;
    }

    /** getEntitiesOfClass: entities of the class whose box touches the area and that pass the filter */
    public <T extends Entity> List<T> m_6443_(Class<T> c, AABB area, Predicate<? super T> filter) {
        List<T> list = ofClass(c);
        list.removeIf(e -> !e.m_20191_().intersects(area) || !filter.test(e));
        return list;
    }

    /** playSound (player: who is not sent the sound, as they play it themselves) */
    public void m_6263_(Player player, double x, double y, double z, SoundEvent sound, SoundSource source, float volume, float pitch) {
        sounds.add(new PlayedSound(player, x, y, z, sound, source, volume, pitch));
    }

    /** addParticle */
    public void m_7106_(ParticleOptions type, double x, double y, double z, double xd, double yd, double zd) {
        particles.add(new Particle(type, x, y, z, xd, yd, zd));
    }

    /** getServer */
    public MinecraftServer m_7654_() { return null; }
}
