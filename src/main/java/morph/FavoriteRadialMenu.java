package morph;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.LivingEntity;

/**
 * Opened while the favorite key is held: the favorite mobs, then the favorite players, on a circle
 * around the centre, entry 0 at the top and the rest clockwise. Releasing the key morphs into the
 * entry whose sector holds the mouse (none within DEAD_ZONE of the centre) and closes the menu.
 */
public class FavoriteRadialMenu extends Screen {
    public static final int RADIUS = 70, DEAD_ZONE = 20, SIZE = 32;

    private final Map<Object, LivingEntity> previews = new HashMap<>();
    private double mouseX, mouseY;

    public FavoriteRadialMenu() {
        super(Component.m_237115_("morph.gui.favorites"));
    }

    @Override
    protected void m_7856_() {
        // Starts at the centre, so nothing is chosen before the mouse has been seen.
        this.mouseX = this.f_96543_ / 2.0;
        this.mouseY = this.f_96544_ / 2.0;
    }

    /**
     * Favorite mobs by registry id (unregistered ids skipped), then favorite players that are
     * unlocked, by name.
     */
    public static List<Object> entries(IMorphCapability cap) {
        List<Object> list = new ArrayList<>();
        if (cap == null) return list;
        cap.getFavoriteMobs().stream().filter(BuiltInRegistries.f_256780_::m_7804_).sorted(Comparator.comparing(ResourceLocation::toString))
                .forEach(rl -> list.add(BuiltInRegistries.f_256780_.m_7745_(rl)));
        cap.getUnlockedPlayerMorphs().stream().filter(d -> cap.getFavoritePlayers().contains(d.getPlayerUUID()))
                .sorted(Comparator.comparing(PlayerMorphData::getPlayerName)).forEach(list::add);
        return list;
    }

    private double angle(int i, int count) {
        return -Math.PI / 2 + 2 * Math.PI * i / count;
    }

    /**
     * Entry i's centre; a test points the mouse here to choose it.
     */
    public int entryX(int i, int count) { return (int) Math.round(this.f_96543_ / 2.0 + RADIUS * Math.cos(angle(i, count))); }
    public int entryY(int i, int count) { return (int) Math.round(this.f_96544_ / 2.0 + RADIUS * Math.sin(angle(i, count))); }

    /**
     * The index of the sector holding (x, y), or -1 near the centre or with no entries.
     */
    public int entryAt(double x, double y, int count) {
        double dx = x - this.f_96543_ / 2.0, dy = y - this.f_96544_ / 2.0;
        if (count == 0 || dx * dx + dy * dy < DEAD_ZONE * DEAD_ZONE) return -1;
        double sector = 2 * Math.PI / count;
        double rel = Math.atan2(dy, dx) + Math.PI / 2 + sector / 2;
        rel = ((rel % (2 * Math.PI)) + 2 * Math.PI) % (2 * Math.PI);
        return Math.min(count - 1, (int) (rel / sector));
    }

    @Override
    public void m_88315_(GuiGraphics g, int mouseX, int mouseY, float partialTick) {
        this.mouseX = mouseX;
        this.mouseY = mouseY;
        g.m_280137_(this.f_96547_, this.f_96539_.getString(), this.f_96543_ / 2, 6, 0xFFFFFF);
        List<Object> list = entries(MorphMenuScreen.localCap());
        if (list.isEmpty()) {
            g.m_280137_(this.f_96547_, Component.m_237115_("morph.gui.no_favorites").getString(), this.f_96543_ / 2, this.f_96544_ / 2 - 4, 0xAAAAAA);
            return;
        }
        int chosen = entryAt(mouseX, mouseY, list.size());
        for (int i = 0; i < list.size(); i++) {
            int x = entryX(i, list.size()) - SIZE / 2, y = entryY(i, list.size()) - SIZE / 2;
            if (i == chosen) g.m_280509_(x - 2, y - 2, x + SIZE + 2, y + SIZE + 2, 0x80FFFFFF);
            MorphMenuScreen.drawEntry(g, this.f_96547_, previews, list.get(i), x, y, SIZE, mouseX, mouseY);
        }
    }

    @Override
    public void m_86600_() {
        if (KeyBindings.FAVORITE_KEY.m_90857_()) return;
        List<Object> list = entries(MorphMenuScreen.localCap());
        int chosen = entryAt(this.mouseX, this.mouseY, list.size());
        if (chosen >= 0) MorphMenuScreen.morphInto(list.get(chosen));
        this.f_96541_.m_91152_(null);
    }

    @Override
    public boolean m_7043_() {
        return false;
    }
}
