/*
 * Drives the mod's key bindings through tapKey and raw press and release calls, then checks the
 * current morph on the server player and on the client player, plus the chat messages and sounds
 * the client recorded. Unlocks are written to both capabilities by hand, so the client's cycling
 * and the server's unlock check see the same lists. Covers demorph, cycling next and previous with
 * wrap-around, Ctrl to cycle variants, m_20260_(true) to cycle player morphs, a short favorite tap
 * that toggles a favorite, and holding the favorite key to open the radial menu.
 */
package morph;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.server.MinecraftServer;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.world.entity.EntityType;

import org.junit.jupiter.api.Test;

class MorphKeysTest extends GameFixture {

    /**
     * Writes each unlock straight to both capabilities without packets, so the client's cycle
     * order and the server's unlock check agree.
     */
    private void unlock(EntityType<?>... types) {
        for (EntityType<?> type : types) {
            cap(player).unlock(type);
            cap(mc.f_91074_).unlock(type);
        }
    }

    /**
     * Builds an f_20501_ variant whose tag holds only the given key set to true, and unlocks it on
     * both sides.
     */
    private MorphVariant unlockVariant(String key) {
        CompoundTag tag = new CompoundTag();
        tag.m_128379_(key, true);
        MorphVariant variant = new MorphVariant(EntityType.f_20501_, tag);
        cap(player).unlockVariant(variant);
        cap(mc.f_91074_).unlockVariant(variant);
        return variant;
    }

    /**
     * Passing null checks that neither side has a morph.
     */
    private void assertMorph(EntityType<?> type) {
        assertEquals(type, cap(player).getCurrentMorph());
        assertEquals(type, cap(mc.f_91074_).getCurrentMorph());
    }

    @Test
    void theDemorphKeyClearsTheMorphOnBothSides() {
        unlock(EntityType.f_20501_);
        tapKey(KEY_NEXT);
        assertMorph(EntityType.f_20501_);
        tapKey(KEY_DEMORPH);

        assertMorph(null);
        // The NEXT tap's morph message comes first, so the demorph message is at index 1.
        assertEquals("Morph cleared", texts(mc.f_91074_.messages).get(1));
        // Two plays of this sound over the two taps, one for the morph and one for the clear.
        assertTrue(mc.f_91073_.sounds.stream().filter(s -> s.sound() == SoundEvents.f_11852_).count() == 2);
    }

    @Test
    void nextAndPreviousCycleTheUnlockedMobsAndWrap() {
        // With two unlocks, NEXT goes first, second, then wraps to first; PREV from the first goes
        // back to the second.
        unlock(EntityType.f_20501_, EntityType.f_20524_);
        tapKey(KEY_NEXT);
        assertMorph(EntityType.f_20501_);
        tapKey(KEY_NEXT);
        assertMorph(EntityType.f_20524_);
        tapKey(KEY_NEXT);
        assertMorph(EntityType.f_20501_);
        tapKey(KEY_PREV);
        assertMorph(EntityType.f_20524_);
        // Index 3 is the message from the fourth tap, the PREV one.
        assertEquals("Morphed into Skeleton", texts(mc.f_91074_.messages).get(3));
    }

    @Test
    void previousFromNoMorphPicksTheLastEntryInBothCycles() {
        unlock(EntityType.f_20501_, EntityType.f_20524_, EntityType.f_20557_, EntityType.f_20510_);
        // PREV with no morph picks index 3, the last of the four, in the client set's own
        // iteration order; the expected type is read from that set, so the test doesn't fix which
        // type is last.
        tapKey(KEY_PREV);
        assertMorph(new ArrayList<>(cap(mc.f_91074_).getUnlockedMorphs()).get(3));

        for (String name : List.of("Alex", "Bob")) {
            PlayerMorphData data = new PlayerMorphData(UUID.randomUUID(), name);
            cap(player).unlockPlayer(data);
            cap(mc.f_91074_).unlockPlayer(data);
        }
        // With m_20260_(true) set on the client player, the same key cycles player morphs; PREV
        // from none picks index 1, the last of the two.
        mc.f_91074_.m_20260_(true);
        tapKey(KEY_PREV);
        assertEquals(new ArrayList<>(cap(mc.f_91074_).getUnlockedPlayerMorphs()).get(1), cap(player).getCurrentPlayerMorph());
    }

    @Test
    void ctrlWithNextCyclesTheVariantsOfTheCurrentType() {
        unlock(EntityType.f_20501_, EntityType.f_20524_);
        MorphVariant giant = unlockVariant("Giant");
        MorphVariant baby = unlockVariant("IsBaby");
        tapKey(KEY_NEXT);
        // Ctrl stays pressed across the next two taps; only KEY_NEXT is released between them.
        mc.pressKey(KEY_CTRL);
        tapKey(KEY_NEXT);
        // Variants follow the order they were unlocked here: giant first, then baby.
        assertEquals(giant, cap(player).getCurrentVariant());
        tapKey(KEY_NEXT);
        assertEquals(baby, cap(player).getCurrentVariant());
        assertEquals(baby, cap(mc.f_91074_).getCurrentVariant());
        assertEquals("Variant: Zombie (Baby)", texts(mc.f_91074_.messages).get(2));

        // With Ctrl released, NEXT moves to f_20524_, which has no unlocked variants, so the
        // following Ctrl+NEXT leaves the morph as it is and only sends the message at index 4.
        mc.releaseKey(KEY_CTRL);
        tapKey(KEY_NEXT);
        mc.pressKey(KEY_CTRL);
        tapKey(KEY_NEXT);
        assertMorph(EntityType.f_20524_);
        assertEquals("§cNo variants available for this morph", texts(mc.f_91074_.messages).get(4));
    }

    @Test
    void nextWhileSneakingCyclesThePlayerMorphs() {
        PlayerMorphData alex = new PlayerMorphData(UUID.randomUUID(), "Alex");
        cap(player).unlockPlayer(alex);
        cap(mc.f_91074_).unlockPlayer(alex);
        unlock(EntityType.f_20501_);
        mc.f_91074_.m_20260_(true);
        // With one player and one mob unlocked, m_20260_(true) makes NEXT pick the player; the
        // only message recorded is the morph message.
        tapKey(KEY_NEXT);

        assertEquals(alex, cap(player).getCurrentPlayerMorph());
        assertEquals(alex, cap(mc.f_91074_).getCurrentPlayerMorph());
        assertEquals(List.of("Morphed into Alex"), texts(mc.f_91074_.messages));
    }

    @Test
    void aShortFavoritePressTogglesTheCurrentMorphsFavorite() {
        unlock(EntityType.f_20501_);
        tapKey(KEY_NEXT);
        tapKey(KEY_FAVORITE);
        assertTrue(cap(player).isFavorite(EntityType.f_20501_));
        assertTrue(cap(mc.f_91074_).isFavorite(EntityType.f_20501_));
        tapKey(KEY_FAVORITE);

        assertTrue(cap(mc.f_91074_).getFavoriteMobs().isEmpty());
        // subList(1, 3) skips the morph message from the first tap.
        assertEquals(List.of("Added to favorites", "Removed from favorites"), texts(mc.f_91074_.messages).subList(1, 3));
    }

    @Test
    void theFavoriteKeyInAPlayerMorphTogglesThatPlayerAndItSurvivesARestart() {
        PlayerMorphData alex = new PlayerMorphData(UUID.randomUUID(), "Alex");
        cap(player).unlockPlayer(alex);
        cap(mc.f_91074_).unlockPlayer(alex);
        mc.f_91074_.m_20260_(true);
        tapKey(KEY_NEXT);
        tapKey(KEY_FAVORITE);
        assertTrue(cap(player).isFavorite(alex) && cap(mc.f_91074_).isFavorite(alex));
        assertEquals(List.of("Morphed into Alex", "Added to favorites"), texts(mc.f_91074_.messages));

        // Restarts the server on the same game directory; the favorite key after the restart still
        // acts on Alex, so both the current player morph and the favorite mark reached the client
        // again.
        server.savePlayer(player);
        server = MinecraftServer.start(gameDir);
        player = server.connect("Steve");
        tapKey(KEY_FAVORITE);
        // Only this one message is recorded after the restart.
        assertEquals(List.of("Removed from favorites"), texts(mc.f_91074_.messages));
        assertFalse(cap(player).isFavorite(alex));
    }

    @Test
    void holdingTheFavoriteKeyOpensTheRadialMenuAndReleasingOverAnEntryMorphs() {
        unlock(EntityType.f_20501_, EntityType.f_20524_);
        for (IMorphCapability cap : List.of(cap(player), cap(mc.f_91074_))) {
            cap.toggleFavorite(EntityType.f_20501_);
            cap.toggleFavorite(EntityType.f_20524_);
        }
        mc.pressKey(KEY_FAVORITE);
        // The key is held for ten client ticks, which opens the radial menu instead of toggling a
        // favorite.
        for (int i = 0; i < 10; i++) mc.tick();
        FavoriteRadialMenu menu = assertInstanceOf(FavoriteRadialMenu.class, mc.f_91080_);
        // Points at entry 1 of 2 and renders once before the release that picks the entry under
        // the mouse.
        mc.moveMouse(menu.entryX(1, 2), menu.entryY(1, 2));
        mc.f_91063_.render(0);
        mc.releaseKey(KEY_FAVORITE);
        mc.tick();

        // Releasing the key closes the menu and morphs into the hovered entry.
        assertNull(mc.f_91080_);
        assertMorph((EntityType<?>) FavoriteRadialMenu.entries(cap(mc.f_91074_)).get(1));
        // Together with the line above, this shows entry 1 is f_20501_, though it was the first to
        // be favorited.
        assertEquals(EntityType.f_20501_, cap(player).getCurrentMorph());
    }
}
