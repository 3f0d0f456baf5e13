package morph;

import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.player.Abilities;
import net.minecraft.world.entity.player.Player;

/** Applies what the current morph changes about the player at once: its flight. */
public class MorphAttributeHandler {

    public static void applyMorphImmediately(Player player) {
        player.getCapability(MorphCapabilityProvider.MORPH_CAP).ifPresent(cap -> {
            EntityType<?> type = cap.getCurrentMorph();
            Abilities abilities = player.m_150110_();
            if (type != null && MorphDataCache.abilitiesOf(type, player.m_9236_()).contains(MorphAbility.FLIGHT)) {
                abilities.f_35936_ = true;
            } else if (!abilities.f_35937_) {
                // Creative players keep their flight, as on demorph.
                abilities.f_35936_ = false;
                abilities.f_35935_ = false;
            }
            player.m_6885_();
        });
    }
}
