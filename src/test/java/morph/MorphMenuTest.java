/*
 * Drives the client's morph menu screen: opening it with the morph key, clicking grid entries,
 * scrolling, the upgrade buttons and the key-hint toggle. Clicks use positions from the screen's
 * static layout helpers (entryX, entryY, buttonY, PANEL_X), so the tests follow any layout change.
 * What the screen draws is read from the recording lists GuiGraphics.DRAWN and
 * EntityRenderDispatcher.DRAWN, which drawnMenu clears before one render pass.
 */
package morph;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Files;
import java.util.List;
import java.util.UUID;

import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.renderer.entity.EntityRenderDispatcher;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.world.entity.EntityType;
import net.minecraftforge.fml.loading.FMLPaths;

import org.junit.jupiter.api.Test;

class MorphMenuTest extends GameFixture {

    /**
     * Returns the live GuiGraphics.DRAWN list, not a copy, so the next drawnMenu call empties what
     * an earlier call returned.
     */
    private List<String> drawnMenu() {
        GuiGraphics.DRAWN.clear();
        EntityRenderDispatcher.DRAWN.clear();
        mc.f_91063_.render(0);
        return GuiGraphics.DRAWN;
    }

    /**
     * A drawn line counts when it ends with a space followed by the text.
     */
    private static boolean shows(List<String> drawn, String text) {
        return drawn.stream().anyMatch(line -> line.endsWith(" " + text));
    }

    @Test
    void theMorphKeyOpensTheMenuAndAClickOnAnEntryMorphs() {
        // Killing a spawned f_20501_ unlocks it, so the menu has one entry, and its model is
        // drawn.
        kill(spawn(EntityType.f_20501_), player);
        tapKey(KEY_MORPH);
        assertInstanceOf(MorphMenuScreen.class, mc.f_91080_);
        drawnMenu();
        assertTrue(EntityRenderDispatcher.DRAWN.stream().anyMatch(d -> d.type() == EntityType.f_20501_));

        // A click away from entry 0 leaves the morph unset, so only the entry's area triggers a
        // morph.
        mc.click(200, 230);
        assertNull(cap(player).getCurrentMorph());
        // The +5 offsets put the click inside entry 0's cell; the click morphs both sides and
        // closes the screen.
        mc.click(MorphMenuScreen.entryX(0) + 5, MorphMenuScreen.entryY(0) + 5);

        assertEquals(EntityType.f_20501_, cap(player).getCurrentMorph());
        assertEquals(EntityType.f_20501_, cap(mc.f_91074_).getCurrentMorph());
        assertNull(mc.f_91080_);
    }

    @Test
    void thePlainMobEntryEndsAVariantOfThatMob() {
        CompoundTag tag = new CompoundTag();
        tag.m_128379_("IsBaby", true);
        for (IMorphCapability cap : List.of(cap(player), cap(mc.f_91074_))) {
            cap.unlock(EntityType.f_20501_);
            cap.unlockVariant(new MorphVariant(EntityType.f_20501_, tag));
        }
        // Entry 1 is the baby variant and entry 0 the plain mob; the menu is reopened between
        // clicks because a click closes it.
        tapKey(KEY_MORPH);
        mc.click(MorphMenuScreen.entryX(1) + 5, MorphMenuScreen.entryY(1) + 5);
        tapKey(KEY_MORPH);
        mc.click(MorphMenuScreen.entryX(0) + 5, MorphMenuScreen.entryY(0) + 5);

        // Choosing the plain entry while in its variant keeps the type but clears the variant on
        // both sides.
        for (IMorphCapability cap : List.of(cap(player), cap(mc.f_91074_))) {
            assertEquals(EntityType.f_20501_, cap.getCurrentMorph());
            assertNull(cap.getCurrentVariant());
        }
    }

    @Test
    void theWheelScrollsTheGridToEntriesPastItsLastRow() {
        // Sixty unlocked player morphs named P00 to P59, more than the grid shows at once.
        for (int i = 0; i < 60; i++) {
            PlayerMorphData data = new PlayerMorphData(UUID.randomUUID(), String.format("P%02d", i));
            cap(player).unlockPlayer(data);
            cap(mc.f_91074_).unlockPlayer(data);
        }
        tapKey(KEY_MORPH);
        // After two downward wheel steps, the slot where entry 50 sits unscrolled holds P59, the
        // last of the sixty.
        mc.scroll(-1);
        mc.scroll(-1);
        mc.click(MorphMenuScreen.entryX(50) + 5, MorphMenuScreen.entryY(50) + 5);

        assertEquals("P59", cap(player).getCurrentPlayerMorph().getPlayerName());
    }

    @Test
    void theMorphKeyDoesNotOpenTheMenuOverAnotherScreen() {
        MorphMenuScreen other = new MorphMenuScreen();
        // Any open screen, here a second menu instance, blocks the morph key; assertSame shows it
        // was not replaced.
        mc.m_91152_(other);
        tapKey(KEY_MORPH);
        assertSame(other, mc.f_91080_);
    }

    @Test
    void anUpgradeButtonBuysTheLevelOnlyWithEnoughBiomass() {
        // 60 biomass: button 1 does not buy its upgrade at this amount, while button 0 (capacity)
        // costs 50, leaving 10.
        BiomassHandler.setBiomass(player, 60);
        tapKey(KEY_MORPH);
        int capacityButtonY = MorphMenuScreen.buttonY(0) + 2;
        mc.click(MorphMenuScreen.PANEL_X + 5, MorphMenuScreen.buttonY(1) + 2);
        assertEquals(60.0, impl(player).getBiomass());
        assertEquals(0, impl(player).getUpgradeAbsorption());

        mc.click(MorphMenuScreen.PANEL_X + 5, capacityButtonY);
        assertEquals(10.0, impl(player).getBiomass());
        List<String> drawn = drawnMenu();
        // After the purchase the menu shows 10.0 of 150.0 and capacity level 1.
        assertTrue(shows(drawn, "Biomass: 10.0/150.0"));
        assertTrue(shows(drawn, "Capacity: level 1"));
    }

    @Test
    void theHintsKeyFlipsSavesAndShowsOrHidesTheHints() throws Exception {
        config(Config.SHOW_KEYBIND_HINTS, true);
        tapKey(KEY_HINTS);

        // The key flips the config value, reports it in chat and writes it to the config file at
        // once.
        assertFalse(Config.SHOW_KEYBIND_HINTS.get());
        assertEquals(List.of("Key hints hidden"), texts(mc.f_91074_.messages));
        String saved = Files.readString(FMLPaths.CONFIGDIR.get().resolve("morphosof-common.toml"));
        assertTrue(saved.contains("showKeybindHints = false"));
        tapKey(KEY_MORPH);
        assertFalse(shows(drawnMenu(), "N: demorph"));

        // Closes the menu first, because the morph key does not open it over another screen.
        mc.m_91152_(null);
        tapKey(KEY_HINTS);
        tapKey(KEY_MORPH);
        assertTrue(shows(drawnMenu(), "N: demorph"));
    }
}
