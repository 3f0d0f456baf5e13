/*
 * Tests that kill(victim, player) unlocks the victim's morph for the killing player on the server
 * capability and on the local client's capability, with chat lines checked through
 * texts(player.messages). Beyond plain mobs, it covers player victims, ids listed in
 * Config.DISABLED_MOBS, baby variants and the f_20454_ kill that maps onto f_20501_.
 */
package morph;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.List;
import java.util.Set;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.animal.Animal;
import net.minecraft.world.entity.monster.Zombie;

import org.junit.jupiter.api.Test;

class UnlockByKillTest extends GameFixture {

    @Test
    void killingAZombieUnlocksItWithMessageSoundAndClientSync() {
        kill(spawn(EntityType.f_20501_), player);

        assertTrue(cap(player).hasUnlocked(EntityType.f_20501_));
        assertTrue(cap(mc.f_91074_).hasUnlocked(EntityType.f_20501_));
        assertEquals(List.of("Morph unlocked: Zombie"), texts(player.messages));
        // Played for everyone, the killer included.
        assertTrue(player.m_9236_().sounds.stream().anyMatch(s -> s.sound() == SoundEvents.f_12275_ && s.player() == null));
        // An adult kill unlocks no variant.
        assertTrue(cap(player).getUnlockedVariants().isEmpty());
    }

    @Test
    void killingAPlayerUnlocksTheirMorphOnce() {
        ServerPlayer alex = server.connect("Alex");
        kill(alex, player);
        // The respawned Alex is killed as well, yet only one unlock line is sent, so a second kill
        // of the same player adds nothing.
        kill(server.respawn(alex), player);

        assertEquals(List.of("Morph unlocked: Alex"), texts(player.messages));
        assertTrue(cap(mc.f_91074_).hasUnlockedPlayer(alex.m_20148_()));
    }

    @Test
    void disabledMobsAndKillsByOthersUnlockNothing() {
        // Both ids are disabled, so of the four deaths below only the f_20524_ kill by player
        // counts. byMob dies from a mob-attack source dealing its full m_21223_ value rather than
        // from a player kill.
        config(Config.DISABLED_MOBS, List.of("minecraft:zombie", "minecraft:player"));
        kill(spawn(EntityType.f_20501_), player);
        kill(server.connect("Alex"), player);
        Zombie byMob = spawn(EntityType.f_20501_);
        byMob.m_6469_(player.m_269291_().mobAttack(spawn(EntityType.f_20524_)), byMob.m_21223_());
        kill(spawn(EntityType.f_20524_), player);

        assertEquals(Set.of(EntityType.f_20524_), cap(player).getUnlockedMorphs());
        assertTrue(cap(player).getUnlockedPlayerMorphs().isEmpty());
    }

    @Test
    void babyZombieAlsoUnlocksItsVariantOnce() {
        Zombie baby = spawn(EntityType.f_20501_);
        baby.m_6863_(true);
        // Two baby kills give exactly two lines: the first kill sends the base unlock and the baby
        // unlock, and the second kill sends none.
        kill(baby, player);
        Zombie second = spawn(EntityType.f_20501_);
        second.m_6863_(true);
        kill(second, player);

        CompoundTag tag = new CompoundTag();
        tag.m_128379_("IsBaby", true);
        MorphVariant variant = new MorphVariant(EntityType.f_20501_, tag);
        assertTrue(cap(player).hasUnlockedVariant(variant));
        assertTrue(cap(mc.f_91074_).hasUnlockedVariant(variant));
        assertEquals(List.of("Morph unlocked: Zombie", "Morph unlocked: Zombie (Baby)"), texts(player.messages));
    }

    @Test
    void babiesOfEveryMobThatHasThemUnlockAVariant() {
        CompoundTag tag = new CompoundTag();
        tag.m_128379_("IsBaby", true);
        for (EntityType<? extends Animal> type : List.of(EntityType.f_20560_, EntityType.f_20503_, EntityType.f_20488_,
                EntityType.f_20525_, EntityType.f_20502_, EntityType.f_271264_, EntityType.f_243976_, EntityType.f_20504_)) {
            Animal baby = spawn(type);
            baby.m_6863_(true);
            kill(baby, player);
            // The type's name is the failure message, so a failing assert shows which of the eight
            // types lacked a baby variant.
            assertTrue(cap(mc.f_91074_).hasUnlockedVariant(new MorphVariant(type, tag)), type.toString());
        }
    }

    @Test
    void giantKillUnlocksTheZombieAndTheGiantVariant() {
        // One f_20454_ kill unlocks the f_20501_ morph, not f_20454_, plus a variant of f_20501_
        // that isGiantVariant accepts; iterator().next() reads the first unlocked variant.
        kill(spawn(EntityType.f_20454_), player);

        assertTrue(cap(player).hasUnlocked(EntityType.f_20501_));
        assertFalse(cap(player).hasUnlocked(EntityType.f_20454_));
        MorphVariant giant = cap(player).getUnlockedVariants().iterator().next();
        assertEquals(EntityType.f_20501_, giant.getType());
        assertTrue(MorphVariant.isGiantVariant(giant));
        assertEquals("Zombie (Giant)", giant.getDisplayName());
    }
}
