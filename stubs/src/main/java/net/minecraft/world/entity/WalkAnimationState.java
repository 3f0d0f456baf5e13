// Stand-in for Minecraft 1.20.1 (host): a living entity's walk animation (speed and position).
package net.minecraft.world.entity;

public class WalkAnimationState {
    private float speedOld, speed, position;

    /** update: eases the speed toward newSpeed by factor and advances the position */
    public void m_267566_(float newSpeed, float factor) {
        speedOld = speed;
        speed += (newSpeed - speed) * factor;
        position += speed;
    }

    /** speed(partialTick) */
    public float m_267711_(float partialTick) { return speedOld + (speed - speedOld) * partialTick; }
    /** speed */
    public float m_267731_() { return speed; }
    /** position */
    public float m_267756_() { return position; }
}
