package morph;

import net.minecraft.network.chat.Component;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.player.Player;
import net.minecraftforge.event.entity.player.PlayerSleepInBedEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

@Mod.EventBusSubscriber(modid = "morphosof", bus = Mod.EventBusSubscriber.Bus.FORGE)
public class MorphSleepHandler {

    /**
     * Runs on every bed attempt. Players with no morph, or a morph that may sleep, get no result
     * set, so vanilla sleeping goes ahead unchanged.
     */
    @SubscribeEvent
    public static void onPlayerSleep(PlayerSleepInBedEvent event) {
        Player player = event.getEntity();
        
        // Only handle morphed players
        player.getCapability(MorphCapabilityProvider.MORPH_CAP).ifPresent(morphCap -> {
            EntityType<?> morphType = morphCap.getCurrentMorph();
            
            if (morphType == null) {
                return; // Not morphed, use default behavior
            }
            
            // Check if the morph type can sleep
            if (!canSleepAsMorph(morphType)) {
                // Setting any problem result stops the player from sleeping. OTHER_PROBLEM is the
                // generic reason, so the message below is what tells the player why.
                event.setResult(Player.BedSleepingProblem.OTHER_PROBLEM);
                player.m_5661_(
                    Component.m_237113_("§cBu morph ile uyuyamazsın!"),
                    true
                );
                return;
            }
            
            // If morph can sleep, the event is left untouched
        });
    }

    /**
     * Check if a morph type is allowed to sleep
     */
    private static boolean canSleepAsMorph(EntityType<?> type) {
        // Allow-list: only these three morph types may sleep, and every other morph is refused.
        return type == EntityType.f_20532_ ||
               type == EntityType.f_20492_ ||
               type == EntityType.f_20494_;
    }


}
