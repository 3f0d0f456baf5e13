// Stand-in for Minecraft 1.20.1 (host): a source of random numbers (seedable by the host).
package net.minecraft.util;

import java.util.Random;

public class RandomSource {
    private final Random random;

    public RandomSource(long seed) { random = new Random(seed); }
    public RandomSource() { random = new Random(); }

    /** nextFloat */
    public float m_188501_() { return random.nextFloat(); }
    /** nextInt */
    public int m_188503_(int bound) { return random.nextInt(bound); }
}
