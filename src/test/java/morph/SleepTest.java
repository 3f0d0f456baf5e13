/*
 * Checks that player.trySleep at a bed position returns null with no morph and with the f_20492_
 * morph, but returns OTHER_PROBLEM with the f_20501_ morph, which also sends the player one chat
 * line.
 */
package morph;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;

import java.util.List;

import net.minecraft.core.BlockPos;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.player.Player;

import org.junit.jupiter.api.Test;

class SleepTest extends GameFixture {

    @Test
    void onlyAllowedMorphsOrNoMorphMaySleep() {
        BlockPos bed = new BlockPos(0, 64, 0);
        assertNull(player.trySleep(bed));

        cap(player).setCurrentMorph(EntityType.f_20492_);
        assertNull(player.trySleep(bed));

        cap(player).setCurrentMorph(EntityType.f_20501_);
        assertEquals(Player.BedSleepingProblem.OTHER_PROBLEM, player.trySleep(bed));
        // The expected line keeps its section-sign colour code, so texts(...) yields the formatted
        // strings as sent.
        assertEquals(List.of("§cBu morph ile uyuyamazsın!"), texts(player.messages));
    }
}
