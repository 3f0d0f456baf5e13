// Stand-in for Minecraft 1.20.1 (host): a block position.
package net.minecraft.core;

public record BlockPos(int x, int y, int z) {
    /** The block containing the point. */
    public static BlockPos containing(double x, double y, double z) { return new BlockPos((int) Math.floor(x), (int) Math.floor(y), (int) Math.floor(z)); }
}
