/*
 * Checks which sounds the morph replaces: step, hurt, death, landing and swim sounds follow the
 * current morph type, with that type's volume and pitch, and a client-side morph change plays one
 * morph sound with ambient sounds later. Sounds are read from the level's recorded sounds list.
 */
package morph;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.List;

import net.minecraft.sounds.SoundEvent;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.level.Level;

import org.junit.jupiter.api.Test;

class MorphSoundTest extends GameFixture {

    /**
     * Newest recorded sound; throws IndexOutOfBoundsException if nothing was recorded.
     */
    private static Level.PlayedSound last(Level level) {
        return level.sounds.get(level.sounds.size() - 1);
    }

    private static long count(Level level, SoundEvent sound) {
        return level.sounds.stream().filter(s -> s.sound() == sound).count();
    }

    @Test
    void aZombieMorphStepsHurtsAndDiesLikeAZombieAndUnmorphedLikeAPlayer() {
        Level level = player.m_9236_();
        player.walkStep();
        player.m_6469_(player.m_269291_().generic(), 1);
        // Unmorphed, the list holds exactly the stone step and the player hurt sound, so nothing
        // else was recorded before.
        assertEquals(List.of(SoundEvents.STONE_STEP, SoundEvents.PLAYER_HURT),
                level.sounds.stream().map(Level.PlayedSound::sound).toList());

        cap(player).setCurrentMorph(EntityType.f_20501_);
        player.walkStep();
        assertEquals(SoundEvents.f_12614_, last(level).sound());
        // The zombie morph's step plays at volume 0.5 and pitch 0.8, not the player's values.
        assertEquals(0.5F, last(level).volume());
        assertEquals(0.8F, last(level).pitch());
        player.m_6469_(player.m_269291_().generic(), 1);
        assertEquals(SoundEvents.f_12608_, last(level).sound());
        // Damage equal to current health kills the player, so the death sound of the morph plays.
        player.m_6469_(player.m_269291_().generic(), player.m_21223_());
        assertEquals(SoundEvents.f_12603_, last(level).sound());
    }

    @Test
    void volumePitchSwimAndFallSoundsFollowTheMorphTables() {
        Level level = player.m_9236_();
        cap(player).setCurrentMorph(EntityType.f_20468_);
        player.m_6469_(player.m_269291_().generic(), 1);
        assertEquals(SoundEvents.f_12109_, last(level).sound());
        assertEquals(0.5F, last(level).volume());
        assertEquals(0.8F, last(level).pitch());
        player.land();
        // For f_20468_, landing plays the same sound as being hurt.
        assertEquals(SoundEvents.f_12109_, last(level).sound());

        cap(player).setCurrentMorph(EntityType.f_20455_);
        player.swim();
        assertEquals(SoundEvents.f_11999_, last(level).sound());
    }

    @Test
    void theMorphSoundPlaysOncePerChangeThenAmbientSoundsFollow() {
        Level level = mc.f_91073_;
        cap(mc.f_91074_).setCurrentMorph(EntityType.f_20558_);
        mc.tick();
        mc.tick();
        // After two ticks the morph sound has played once, not once per tick.
        assertEquals(1, count(level, SoundEvents.f_11837_));

        // 4000 ticks give ambient sounds time to play the same sound again.
        for (int i = 0; i < 4000; i++) mc.tick();
        assertTrue(count(level, SoundEvents.f_11837_) > 1);
    }

    @Test
    void registerStepSoundReplacesAStepSound() {
        cap(player).setCurrentMorph(EntityType.f_20501_);
        MorphSoundHandler.registerStepSound(EntityType.f_20501_, SoundEvents.f_12454_);
        try {
            player.walkStep();
            assertEquals(SoundEvents.f_12454_, last(player.m_9236_()).sound());
        } finally {
            // Registrations are static, so the step sound is set back to f_12614_, the one the
            // zombie test expects, even if the assertion fails.
            MorphSoundHandler.registerStepSound(EntityType.f_20501_, SoundEvents.f_12614_);
        }
    }
}
