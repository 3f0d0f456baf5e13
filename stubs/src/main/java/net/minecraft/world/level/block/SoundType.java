// Stand-in for Minecraft 1.20.1 (host): a block's sounds (only stone is used: the stand-in's ground).
package net.minecraft.world.level.block;

import net.minecraft.sounds.SoundEvent;
import net.minecraft.sounds.SoundEvents;

public class SoundType {
    public static final SoundType STONE = new SoundType(1.0F, 1.0F, SoundEvents.STONE_STEP);
    public final float f_56731_, f_56732_; // volume, pitch
    private final SoundEvent stepSound;

    public SoundType(float volume, float pitch, SoundEvent stepSound) { f_56731_ = volume; f_56732_ = pitch; this.stepSound = stepSound; }

    public SoundEvent getStepSound() { return stepSound; }
}
