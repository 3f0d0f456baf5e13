// Stand-in for Forge 47 (host): posted when a player tries a bed; a problem set here stops the sleep.
package net.minecraftforge.event.entity.player;

import java.util.Optional;

import javax.annotation.Nullable;

import net.minecraft.core.BlockPos;
import net.minecraft.world.entity.player.Player;

public class PlayerSleepInBedEvent extends PlayerEvent {
    private final Optional<BlockPos> pos;
    private Player.BedSleepingProblem result;

    public PlayerSleepInBedEvent(Player player, Optional<BlockPos> pos) {
        super(player);
        this.pos = pos;
    }

    @Nullable

    public void setResult(Player.BedSleepingProblem problem) {
        result = problem;
    }

    @Nullable
    public Player.BedSleepingProblem getResultStatus() {
        return result;
    }
}
