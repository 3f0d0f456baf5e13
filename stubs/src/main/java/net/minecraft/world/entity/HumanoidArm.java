// Stand-in for Minecraft 1.20.1 (host): left or right arm.
package net.minecraft.world.entity;

public enum HumanoidArm { LEFT, RIGHT }
