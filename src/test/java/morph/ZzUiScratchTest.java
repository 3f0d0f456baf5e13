package morph;

import static org.junit.jupiter.api.Assertions.*;

import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.world.entity.EntityType;
import org.junit.jupiter.api.Test;

class ZzUiScratchTest extends GameFixture {
    @Test
    void all() {
        kill(spawn(EntityType.f_20501_), player);
        mc.tick();
        System.out.println("client unlocked " + cap(mc.f_91074_).getUnlockedMorphs());
        tapKey(KEY_MORPH);
        assertTrue(mc.f_91080_ instanceof MorphMenuScreen, "menu");
        GuiGraphics.DRAWN.clear();
        mc.f_91063_.render(0);
        System.out.println(GuiGraphics.DRAWN);
        mc.click(300, 230);
        assertNull(cap(player).getCurrentMorph());
        assertNotNull(mc.f_91080_);
        mc.click(MorphMenuScreen.entryX(0) + 5, MorphMenuScreen.entryY(0) + 5);
        assertEquals(EntityType.f_20501_, cap(player).getCurrentMorph());
        assertEquals(EntityType.f_20501_, cap(mc.f_91074_).getCurrentMorph());
        assertNull(mc.f_91080_);
        BiomassHandler.setBiomass(player, 100);
        tapKey(KEY_MORPH);
        mc.click(MorphMenuScreen.PANEL_X + 5, MorphMenuScreen.buttonY(0) + 5);
        mc.tick();
        System.out.println("biomass " + impl(player).getBiomass() + " lvl " + impl(player).getUpgradeCapacity() + " client " + impl(mc.f_91074_).getBiomass() + " " + impl(mc.f_91074_).getUpgradeCapacity());
        GuiGraphics.DRAWN.clear();
        mc.f_91063_.render(0);
        System.out.println(GuiGraphics.DRAWN);
        mc.m_91152_(null);
        // favourites
        cap(player).clearMorph(); cap(mc.f_91074_).clearMorph();
        tapKey(KEY_DEMORPH);
        mc.tick();
        cap(mc.f_91074_).setCurrentMorph(EntityType.f_20501_);
        tapKey(KEY_FAVORITE);
        System.out.println("fav server " + cap(player).getFavoriteMobs() + " client " + cap(mc.f_91074_).getFavoriteMobs());
        cap(mc.f_91074_).clearMorph(); cap(player).clearMorph();
        mc.pressKey(KEY_FAVORITE);
        for (int i = 0; i < 12; i++) mc.tick();
        assertTrue(mc.f_91080_ instanceof FavoriteRadialMenu, "radial");
        FavoriteRadialMenu r = (FavoriteRadialMenu) mc.f_91080_;
        mc.moveMouse(r.entryX(0, 1), r.entryY(0, 1));
        GuiGraphics.DRAWN.clear();
        mc.f_91063_.render(0);
        System.out.println(GuiGraphics.DRAWN);
        mc.releaseKey(KEY_FAVORITE);
        mc.tick();
        assertNull(mc.f_91080_);
        assertEquals(EntityType.f_20501_, cap(player).getCurrentMorph());
    }
}
