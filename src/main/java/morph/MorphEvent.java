package morph;

import net.minecraft.world.entity.player.Player;
import net.minecraftforge.eventbus.api.Event;

/** Morph events, posted on the Forge event bus. */
public class MorphEvent extends Event {
    private final Player player;

    public MorphEvent(Player player) {
        this.player = player;
    }

    public Player getPlayer() { return player; }

    /** Posted when a player leaves the game, before the morph is cleared. */
    public static class Demorph extends MorphEvent {
        public Demorph(Player player) {
            super(player);
        }
    }
}
