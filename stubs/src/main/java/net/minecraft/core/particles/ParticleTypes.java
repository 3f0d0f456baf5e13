// Stand-in for Minecraft 1.20.1 (host): the particle types the mod names.
package net.minecraft.core.particles;

public class ParticleTypes {
    public static final SimpleParticleType f_123795_ = new SimpleParticleType("minecraft:bubble");
}
