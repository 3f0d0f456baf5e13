/*
 * Drives the guardian-laser ability and flight rules through a full client and server loop. Each
 * case puts both sides into a morph first, then presses the ability key and advances server ticks,
 * checking mob health, player health, chat messages and particles.
 */
package morph;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.List;

import net.minecraft.sounds.SoundEvents;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;

import org.junit.jupiter.api.Test;

class AbilityTest extends GameFixture {

    /**
     * The server capability gets the unlock while the client capability gets the current morph;
     * SyncMorphPacket then brings the server in line, and mc.tick processes the exchange.
     */
    private void morphBothSides(EntityType<?> type) {
        cap(player).unlock(type);
        cap(mc.f_91074_).setCurrentMorph(type);
        NetworkHandler.CHANNEL.sendToServer(new SyncMorphPacket(player.m_19879_(), type));
        mc.tick();
    }

    /**
     * Only the server is ticked, since the laser advances from the server's player tick.
     */
    private void ticks(int n) {
        for (int i = 0; i < n; i++) server.tick();
    }

    @Test
    void theAbilityKeyLocksAGuardianLaserThatHurtsHealsAndEnds() {
        LivingEntity golem = spawn(EntityType.f_20460_);
        // A zombie 40 blocks away is out of range, so the golem is chosen as the target, as the
        // chat message confirms.
        spawn(EntityType.f_20501_).m_6034_(player.m_20185_() + 40, player.m_20186_(), player.m_20189_());
        morphBothSides(EntityType.f_20455_);
        // Starting the player at 10 health makes the heal visible: each hit raises it to 11.
        player.m_21153_(10);
        tapKey(KEY_ABILITY);

        assertEquals(List.of("§bGuardian laser locked onto Iron Golem"), texts(player.messages));
        assertTrue(player.m_9236_().sounds.stream().anyMatch(s -> s.sound() == SoundEvents.f_11880_));
        // Nineteen ticks deal nothing but draw particles; the twentieth hits for 4 (100 to 96).
        // Over the next 200 ticks health drops to 60, which is nine more hits of 4 rather than
        // ten, so the laser ends after about ten hits.
        ticks(19);
        assertEquals(100.0F, golem.m_21223_());
        assertFalse(mc.f_91073_.particles.isEmpty());
        ticks(1);
        assertEquals(96.0F, golem.m_21223_());
        assertEquals(11.0F, player.m_21223_());

        ticks(200);
        assertEquals(60.0F, golem.m_21223_());
    }

    @Test
    void theLaserStopsWhenTheTargetDiesLeavesRangeOrThePlayerLogsOut() {
        morphBothSides(EntityType.f_20563_);
        LivingEntity zombie = spawn(EntityType.f_20501_);
        tapKey(KEY_ABILITY);
        // Killing the target while the laser is locked, then spawning a golem, checks that the
        // laser stops instead of switching to the new mob.
        zombie.m_6469_(player.m_269291_().generic(), zombie.m_21223_());
        LivingEntity golem = spawn(EntityType.f_20460_);
        server.tick();
        mc.f_91073_.particles.clear();
        server.tick();
        assertTrue(mc.f_91073_.particles.isEmpty());

        tapKey(KEY_ABILITY);
        // Moving the golem out of range for one tick ends the laser, and bringing it back does not
        // restart it: no damage after 40 ticks.
        golem.m_6034_(player.m_20185_() + 40, player.m_20186_(), player.m_20189_());
        server.tick();
        golem.m_6034_(player.m_20185_() + 2, player.m_20186_(), player.m_20189_());
        ticks(40);
        assertEquals(100.0F, golem.m_21223_());

        tapKey(KEY_ABILITY);
        server.disconnect(player);
        // player now refers to the new connection; the old laser must not carry over to it.
        player = server.connect("Steve");
        ticks(40);
        assertEquals(100.0F, golem.m_21223_());
    }

    @Test
    void withoutTargetOrAsAnotherMorphTheKeyStartsNoLaser() {
        morphBothSides(EntityType.f_20455_);
        tapKey(KEY_ABILITY);
        assertEquals(List.of("No target in range"), texts(player.messages));

        LivingEntity golem = spawn(EntityType.f_20460_);
        // As a zombie the key starts nothing: no second message, and no damage after the 20 ticks
        // a guardian hit would take.
        morphBothSides(EntityType.f_20501_);
        tapKey(KEY_ABILITY);
        ticks(20);
        assertEquals(1, player.messages.size());
        assertEquals(100.0F, golem.m_21223_());
    }

    @Test
    void flyingMorphsMayFlyAndOthersLoseItUnlessCreative() {
        // The flying morph sets f_35936_ on both the server and client player, and switching to
        // the zombie clears it and f_35935_. With f_35937_ set, the case the test name calls
        // creative, clearing the morph with a null type keeps f_35936_.
        morphBothSides(EntityType.f_20549_);
        assertTrue(player.m_150110_().f_35936_);
        assertTrue(mc.f_91074_.m_150110_().f_35936_);

        player.m_150110_().f_35935_ = true;
        morphBothSides(EntityType.f_20501_);
        assertFalse(player.m_150110_().f_35936_ || player.m_150110_().f_35935_);
        assertFalse(mc.f_91074_.m_150110_().f_35936_);

        player.m_150110_().f_35937_ = true;
        player.m_150110_().f_35936_ = true;
        NetworkHandler.CHANNEL.sendToServer(new SyncMorphPacket(player.m_19879_(), (EntityType<?>) null));
        assertTrue(player.m_150110_().f_35936_);
    }
}
