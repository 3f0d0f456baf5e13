package morph;

import net.minecraft.world.entity.player.Player;

public class RenderUtils {
    /** Vanilla's swing lasts six ticks. */
    private static final float SWING_DURATION = 6.0F;

    /** The attack swing's progress (0 to 1), interpolated by the partial tick. */
    public static float getSmoothAttackAnim(Player player, float partialTick) {
        if (!player.f_20911_) return 0.0F;
        return Math.min(1.0F, (player.f_20913_ + partialTick) / SWING_DURATION);
    }
}
