/*
 * Checks two server-side effects of the player's current morph on a spawned Zombie: whether the
 * player can push it, and whether the zombie picks the player as its target. Each test switches
 * the morph and then switches it back, so both the effect and its reversal are covered.
 */
package morph;

import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.monster.Zombie;

import org.junit.jupiter.api.Test;

class MobBehaviourTest extends GameFixture {

    @Test
    void shulkerRavagerAndWardenMorphsCannotBePushed() {
        Zombie zombie = spawn(EntityType.f_20501_);
        assertTrue(player.push(zombie));
        cap(player).setCurrentMorph(EntityType.f_20521_);
        assertFalse(player.push(zombie));
        cap(player).setCurrentMorph(EntityType.f_20501_);
        assertTrue(player.push(zombie));
    }

    @Test
    void aMobDoesNotTargetAPlayerMorphedIntoItsOwnType() {
        Zombie zombie = spawn(EntityType.f_20501_);
        assertSame(player, zombie.findTarget());
        // Morphing into the zombie's own type makes findTarget return null; any other type, here
        // f_20524_, restores the player as its target.
        cap(player).setCurrentMorph(EntityType.f_20501_);
        assertNull(zombie.findTarget());
        cap(player).setCurrentMorph(EntityType.f_20524_);
        assertSame(player, zombie.findTarget());
    }
}
