// Stand-in for Minecraft 1.20.1 (host): what a player may do (instabuild: creative).
package net.minecraft.world.entity.player;

public class Abilities {
    public boolean f_35935_, f_35936_, f_35937_; // flying, mayfly, instabuild
}
