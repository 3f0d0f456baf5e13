/*
 * Checks that a player's morph state (current morph, variant, player morph, unlocked mobs,
 * variants and players, favorites, biomass and regen level) survives a save and reload, a
 * disconnect, a death and respawn, and a respawn with the true flag, under the death and relog
 * config flags. Each test sets the server player's capability, drives one of these steps through
 * the fixture's server, then reads the server capability, the client's capability on mc.f_91074_,
 * or both. Config changes go through config(), so they are undone after each test.
 */
package morph;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;
import java.util.UUID;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.EntityType;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.eventbus.api.EventPriority;
import net.minecraftforge.network.simple.SimpleChannel;

import org.junit.jupiter.api.Test;

class LifecycleTest extends GameFixture {
    /**
     * Holds the current morph seen at each Demorph event; it is static and never emptied between
     * tests, so a test that reads it clears it first.
     */
    private static final List<EntityType<?>> MORPH_AT_DEMORPH = new ArrayList<>();

    static {
        // Registered once, when the class loads, on the global Forge bus, so it records Demorph
        // events from every test in this class; it reads the morph while the event is being
        // handled, which shows whether the morph was still set then.
        MinecraftForge.EVENT_BUS.addListener(EventPriority.NORMAL, false, MorphEvent.Demorph.class,
                e -> MORPH_AT_DEMORPH.add(cap(e.getPlayer()).getCurrentMorph()));
    }

    /**
     * JUnit builds a new test instance for each test method, so each test gets an Alex with a
     * fresh random UUID.
     */
    private final PlayerMorphData alex = new PlayerMorphData(UUID.randomUUID(), "Alex");

    /**
     * Saves Steve, then starts a new server on the same gameDir so that the saved data is read
     * back on connect; server and player are replaced, so earlier references to them go stale.
     */
    private void reconnect() {
        server.savePlayer(player);
        server = MinecraftServer.start(gameDir);
        player = server.connect("Steve");
    }

    /**
     * Damage equal to current health kills the player; the respawned player is a new object that
     * is returned, and the player field still points at the dead one, so callers reassign it when
     * they need it.
     */
    private ServerPlayer dieAndRespawn() {
        player.m_6469_(player.m_269291_().generic(), player.m_21223_());
        ServerPlayer respawned = server.respawn(player);
        server.tick();
        return respawned;
    }

    /**
     * Fixed state that the tests assert later: one mob unlocked and current, Alex unlocked, both
     * favorited, biomass 42 and regen level 2.
     */
    private void setUpMorphs() {
        cap(player).unlock(EntityType.f_20501_);
        cap(player).unlockPlayer(alex);
        cap(player).toggleFavorite(EntityType.f_20501_);
        cap(player).toggleFavorite(alex);
        cap(player).setCurrentMorph(EntityType.f_20501_);
        impl(player).setBiomass(42);
        impl(player).setUpgradeRegen(2);
    }

    @Test
    void morphsFavoritesAndBiomassSurviveSavingAndLoadingAndReachTheClient() {
        setUpMorphs();
        // A variant of f_20521_ tagged Color 14; after the reload it is compared by equality, so
        // its tag must come back unchanged.
        CompoundTag tag = new CompoundTag();
        tag.m_128405_("Color", 14);
        cap(player).unlockVariant(new MorphVariant(EntityType.f_20521_, tag));
        reconnect();

        // The same checks run on the server capability and the client capability, so every item
        // must be both saved and sent on login.
        for (IMorphCapability cap : List.of(cap(player), cap(mc.f_91074_))) {
            assertEquals(EntityType.f_20501_, cap.getCurrentMorph());
            assertEquals(Set.of(EntityType.f_20501_), cap.getUnlockedMorphs());
            assertEquals(Set.of(new MorphVariant(EntityType.f_20521_, tag)), cap.getUnlockedVariants());
            assertTrue(cap.hasUnlockedPlayer(alex.getPlayerUUID()));
            assertTrue(cap.isFavorite(EntityType.f_20501_) && cap.isFavorite(alex));
        }
        // Biomass and regen are read from the client here, so they must be synced on login, not
        // only saved.
        assertEquals(42.0, impl(mc.f_91074_).getBiomass());
        assertEquals(2, impl(mc.f_91074_).getUpgradeRegen());
    }

    @Test
    void loginClearsTheMorphWhenNotKeptAndMigratesAnOldGiantUnlock() {
        // With keep-on-relog off, login drops the current morph; the relog also converts the
        // f_20454_ unlock.
        config(Config.KEEP_MORPH_ON_RELOG, false);
        cap(player).unlock(EntityType.f_20454_);
        cap(player).unlock(EntityType.f_20524_);
        cap(player).setCurrentMorph(EntityType.f_20524_);
        reconnect();

        assertNull(cap(player).getCurrentMorph());
        // After login the f_20454_ unlock is gone; in its place are an f_20501_ unlock and a
        // variant that isGiantVariant accepts.
        assertEquals(Set.of(EntityType.f_20524_, EntityType.f_20501_), cap(mc.f_91074_).getUnlockedMorphs());
        // Takes the first unlocked variant; if none had been added, next() would throw and fail
        // the test.
        assertTrue(MorphVariant.isGiantVariant(cap(mc.f_91074_).getUnlockedVariants().iterator().next()));
    }

    @Test
    void logoutPostsDemorphAndTheMorphIsKeptOnRelog() {
        // Cleared because the list is static and may still hold entries from earlier tests.
        MORPH_AT_DEMORPH.clear();
        cap(player).setCurrentMorph(EntityType.f_20501_);
        // Disconnects and reconnects on the same server, without saving or restarting, and keeps
        // the default relog setting.
        server.disconnect(player);
        player = server.connect("Steve");

        // Exactly one Demorph event was posted on logout, and the morph was still set when it
        // fired.
        assertEquals(List.of(EntityType.f_20501_), MORPH_AT_DEMORPH);
        assertEquals(EntityType.f_20501_, cap(player).getCurrentMorph());
        assertEquals(EntityType.f_20501_, cap(mc.f_91074_).getCurrentMorph());
    }

    @Test
    void theOwnClientGetsTheVariantAfterARelogAndThePlayerMorphAfterARespawn() {
        CompoundTag tag = new CompoundTag();
        tag.m_128379_("IsBaby", true);
        MorphVariant baby = new MorphVariant(EntityType.f_20501_, tag);
        cap(player).setCurrentMorph(EntityType.f_20501_);
        cap(player).setCurrentVariant(baby);
        reconnect();
        assertEquals(baby, cap(mc.f_91074_).getCurrentVariant());

        // Keep-on-death is needed so that the player morph is still set after the respawn and can
        // reach the client.
        config(Config.KEEP_MORPH_ON_DEATH, true);
        cap(player).unlockPlayer(alex);
        cap(player).setCurrentPlayerMorph(alex);
        dieAndRespawn();
        assertEquals(alex, cap(mc.f_91074_).getCurrentPlayerMorph());
    }

    @Test
    void aKeptBatMorphMayFlyOnTheServerAfterARelogARespawnAndLeavingTheEnd() {
        config(Config.KEEP_MORPH_ON_DEATH, true);
        cap(player).unlock(EntityType.f_20549_);
        // The morph is requested through the network channel rather than set directly, so the
        // server applies its own handling of a requested morph.
        NetworkHandler.CHANNEL.sendToServer(new SyncMorphPacket(player.m_19879_(), EntityType.f_20549_));
        server.disconnect(player);
        player = server.connect("Steve");
        // The server-side abilities flag f_35936_ is checked after a relog, after a death and
        // respawn, and after a respawn with the true flag.
        assertTrue(player.m_150110_().f_35936_);

        player = dieAndRespawn();
        assertTrue(player.m_150110_().f_35936_);
        player = server.respawn(player, true);
        server.tick();
        assertTrue(player.m_150110_().f_35936_);
    }

    @Test
    void deathKeepsUnlocksFavoritesAndBiomassButClearsTheMorphByDefault() {
        setUpMorphs();
        ServerPlayer respawned = dieAndRespawn();

        // With default config the respawned player has no morph, yet unlocks, favorites and
        // biomass come through; some are read on the client and some on the new server player.
        assertNull(cap(respawned).getCurrentMorph());
        assertEquals(Set.of(EntityType.f_20501_), cap(mc.f_91074_).getUnlockedMorphs());
        assertTrue(cap(mc.f_91074_).isFavorite(EntityType.f_20501_) && cap(respawned).isFavorite(alex));
        assertEquals(42.0, impl(mc.f_91074_).getBiomass());
    }

    @Test
    void deathWithTheLoseFlagsWipesMorphsFavoritesAndBiomass() {
        // These three flags together wipe unlocks, favorites and biomass on death.
        config(Config.LOSE_MORPHS_ON_DEATH, true);
        config(Config.KEEP_FAVORITES_ON_DEATH, false);
        config(Config.LOSE_BIOMASS_ON_DEATH, true);
        setUpMorphs();
        ServerPlayer respawned = dieAndRespawn();

        assertTrue(cap(respawned).getUnlockedMorphs().isEmpty() && cap(respawned).getUnlockedPlayerMorphs().isEmpty());
        assertTrue(cap(respawned).getFavoriteMobs().isEmpty() && cap(respawned).getFavoritePlayers().isEmpty());
        assertTrue(cap(mc.f_91074_).getUnlockedMorphs().isEmpty());
        assertEquals(0.0, impl(respawned).getBiomass());
        // The regen level also drops to 0 under these flags, although none of them names it.
        assertEquals(0, impl(respawned).getUpgradeRegen());
    }

    /**
     * Biomass loss on death is switched on here, to show that a respawn with the true flag does
     * not apply the death rules.
     */
    @Test
    void leavingTheEndKeepsEverythingWhateverTheDeathRules() {
        config(Config.LOSE_BIOMASS_ON_DEATH, true);
        setUpMorphs();
        // Respawns with the true flag instead of killing the player first; both capabilities are
        // expected to keep everything, including biomass 42 and regen 2.
        ServerPlayer back = server.respawn(player, true);
        server.tick();

        for (IMorphCapability cap : List.of(cap(back), cap(mc.f_91074_))) {
            assertEquals(EntityType.f_20501_, cap.getCurrentMorph());
            assertEquals(Set.of(EntityType.f_20501_), cap.getUnlockedMorphs());
            assertTrue(cap.hasUnlockedPlayer(alex.getPlayerUUID()));
            assertTrue(cap.isFavorite(EntityType.f_20501_) && cap.isFavorite(alex));
        }
        assertEquals(42.0, impl(mc.f_91074_).getBiomass());
        assertEquals(2, impl(back).getUpgradeRegen());
    }

    @Test
    void anotherPlayersRespawnLeavesTheClientsUnlocksAlone() {
        // Killing a spawned f_20501_ unlocks it for Steve; this is the state that must survive
        // Bob's respawn.
        kill(spawn(EntityType.f_20501_), player);
        ServerPlayer bob = server.connect("Bob");
        // Bob dies and respawns with no unlocks; his respawn sync must not overwrite the unlock
        // set on Steve's client.
        bob.m_6469_(bob.m_269291_().generic(), bob.m_21223_());
        server.respawn(bob);
        server.tick();

        assertEquals(Set.of(EntityType.f_20501_), cap(mc.f_91074_).getUnlockedMorphs());
    }

    @Test
    void keepMorphOnDeathKeepsItUnlessClearMorphIsSet() {
        config(Config.KEEP_MORPH_ON_DEATH, true);
        setUpMorphs();
        ServerPlayer respawned = dieAndRespawn();
        assertEquals(EntityType.f_20501_, cap(respawned).getCurrentMorph());
        assertEquals(EntityType.f_20501_, cap(mc.f_91074_).getCurrentMorph());

        // Clear-on-death overrides keep-on-death on the second death.
        config(Config.CLEAR_MORPH_ON_DEATH, true);
        // dieAndRespawn works on the player field, which still points at the dead player, so it is
        // moved to the respawned one first.
        player = respawned;
        assertNull(cap(dieAndRespawn()).getCurrentMorph());
    }

    @Test
    void aPlayerWhoStartsTrackingAMorphedPlayerReceivesTheMorph() {
        cap(player).setCurrentMorph(EntityType.f_20501_);
        // Connecting Alex makes Alex start tracking Steve, who is already morphed.
        ServerPlayer viewer = server.connect("Alex");

        // Alex receives a SyncMorphPacket for Steve's entity id that carries Steve's morph type.
        assertTrue(SimpleChannel.DELIVERED.stream().anyMatch(d -> d.target().equals(viewer.m_20148_())
                && d.message() instanceof SyncMorphPacket p && p.getEntityId() == player.m_19879_()
                && p.getMorphType() == EntityType.f_20501_));
        // Alex is not morphed, so Steve must get no packet for Alex's id with a non-null type; a
        // packet with a null type is allowed.
        assertFalse(SimpleChannel.DELIVERED.stream().anyMatch(d -> d.target().equals(player.m_20148_())
                && d.message() instanceof SyncMorphPacket p && p.getEntityId() == viewer.m_19879_()
                && p.getMorphType() != null));
    }
}
