package morph;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.network.chat.Component;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.player.Player;

/**
 * The morph menu: a grid of the unlocked mobs, then variants, then player morphs (the mouse wheel
 * scrolls it by rows; visible entry i sits in cell i, see entryX/entryY), and on the right the
 * biomass, the three upgrades with a buy button each (buttonY) and, while hints are on, the key
 * hints. Render and click share that layout.
 */
public class MorphMenuScreen extends Screen {
    public static final int CELL = 32, COLS = 9, ROWS = 6, GRID_X = 4, GRID_Y = 18;
    public static final int PANEL_X = 300, BUTTON_W = 90, BUTTON_H = 12;
    public static final String[] UPGRADES = {BiomassHandler.UPGRADE_CAPACITY, BiomassHandler.UPGRADE_ABSORPTION, BiomassHandler.UPGRADE_REGEN};
    private static final String[] HINTS = {"click", "demorph", "cycle", "variant", "player", "favorite", "radial", "ability", "toggle"};

    // Preview entities, created once per mob or variant while the menu is open
    private final Map<Object, LivingEntity> previews = new HashMap<>();
    // Rows scrolled past the top of the grid
    private int scroll;

    public MorphMenuScreen() {
        super(Component.m_237115_("morph.gui.title"));
    }

    public static int entryX(int i) { return GRID_X + (i % COLS) * CELL; }
    public static int entryY(int i) { return GRID_Y + (i / COLS) * CELL; }
    public static int buttonY(int k) { return 42 + k * 26; }

    static IMorphCapability localCap() {
        Player player = Minecraft.m_91087_().f_91074_;
        return player == null ? null : player.getCapability(MorphCapabilityProvider.MORPH_CAP).orElse(null);
    }

    /** Mobs by registry id, variants by display name, player morphs by name. */
    public static List<Object> entries(IMorphCapability cap) {
        List<Object> list = new ArrayList<>();
        if (cap == null) return list;
        cap.getUnlockedMorphs().stream().sorted(Comparator.comparing((EntityType<?> t) -> String.valueOf(EntityType.m_20613_(t)))).forEach(list::add);
        cap.getUnlockedVariants().stream().sorted(Comparator.comparing(MorphVariant::getDisplayName)).forEach(list::add);
        cap.getUnlockedPlayerMorphs().stream().sorted(Comparator.comparing(PlayerMorphData::getPlayerName)).forEach(list::add);
        return list;
    }

    /** The entries in the grid's COLS x ROWS cells at the current scroll. */
    private List<Object> visibleEntries(IMorphCapability cap) {
        List<Object> list = entries(cap);
        return list.subList(Math.min(scroll * COLS, list.size()), Math.min((scroll + ROWS) * COLS, list.size()));
    }

    /**
     * Morphs the local player into an entry (EntityType, MorphVariant or PlayerMorphData) as the
     * next/previous keys do: local capability first, then the request to the server.
     */
    static void morphInto(Object entry) {
        Player player = Minecraft.m_91087_().f_91074_;
        IMorphCapability cap = localCap();
        if (cap == null) return;
        String name;
        if (entry instanceof PlayerMorphData data) {
            cap.setCurrentPlayerMorph(data);
            name = data.getPlayerName();
        } else {
            EntityType<?> type = entry instanceof MorphVariant v ? v.getType() : (EntityType<?>) entry;
            EntityType<?> old = cap.getCurrentMorph();
            if (old != null && old != type) MorphTransition.start(player.m_20148_(), old, cap.getCurrentVariant());
            cap.setCurrentMorph(type);
            if (entry instanceof MorphVariant v) {
                cap.setCurrentVariant(v);
            } else if (cap.getCurrentVariant() != null) {
                // The server keeps a variant of the same type on a type-only request, so the plain
                // mob is asked for after a demorph.
                cap.setCurrentVariant(null);
                NetworkHandler.CHANNEL.sendToServer(new SyncMorphPacket(player.m_19879_(), (EntityType<?>) null));
            }
            name = entry instanceof MorphVariant v ? v.getDisplayName() : type.m_20676_().getString();
        }
        RenderHandler.resetCache();
        NetworkHandler.CHANNEL.sendToServer(entry instanceof PlayerMorphData d ? new SyncMorphPacket(player.m_19879_(), d)
                : entry instanceof MorphVariant v ? new SyncMorphPacket(player.m_19879_(), v) : new SyncMorphPacket(player.m_19879_(), (EntityType<?>) entry));
        player.m_5496_(SoundEvents.f_11852_, 1.0f, 1.0f);
        player.m_5661_(Component.m_237110_("morph.message.morphed_into", name), true);
    }

    /**
     * Draws an entry in a size x size cell: mobs and variants as a preview, player morphs by name.
     */
    static void drawEntry(GuiGraphics g, Font font, Map<Object, LivingEntity> previews, Object entry, int x, int y, int size, int mouseX, int mouseY) {
        g.m_280509_(x + 1, y + 1, x + size - 1, y + size - 1, 0x60000000);
        if (entry instanceof PlayerMorphData data) {
            String name = data.getPlayerName();
            while (name.length() > 1 && font.m_92895_(name) > size - 2) name = name.substring(0, name.length() - 1);
            g.m_280137_(font, name, x + size / 2, y + size / 2 - 4, 0xFFFFFF);
            return;
        }
        LivingEntity living = previews.computeIfAbsent(entry, e -> {
            MorphVariant v = e instanceof MorphVariant mv ? mv : null;
            Entity created = (v != null ? v.getType() : (EntityType<?>) e).m_20615_(Minecraft.m_91087_().f_91073_);
            if (!(created instanceof LivingEntity le)) return null;
            if (v != null) {
                try { le.m_20258_(v.getNbtData()); } catch (Exception ignored) {}
            }
            return le;
        });
        if (living != null) RenderHandler.renderEntityInInventory(g, x, y, size, living, mouseX, mouseY);
    }

    static String fmt(double value) {
        return String.format(Locale.ROOT, "%.1f", value);
    }

    @Override
    public void m_88315_(GuiGraphics g, int mouseX, int mouseY, float partialTick) {
        g.m_280137_(this.f_96547_, this.f_96539_.getString(), this.f_96543_ / 2, 6, 0xFFFFFF);
        IMorphCapability cap = localCap();
        List<Object> list = visibleEntries(cap);
        for (int i = 0; i < list.size(); i++) {
            drawEntry(g, this.f_96547_, previews, list.get(i), entryX(i), entryY(i), CELL, mouseX, mouseY);
        }
        if (cap instanceof IMorphCapability.Impl imp) {
            double biomass = imp.getBiomass();
            g.m_280488_(this.f_96547_, Component.m_237110_("morph.gui.biomass", fmt(biomass), fmt(BiomassHandler.getMaxCapacity(imp))).getString(), PANEL_X, GRID_Y, 0xFFFFFF);
            int[] levels = {imp.getUpgradeCapacity(), imp.getUpgradeAbsorption(), imp.getUpgradeRegen()};
            for (int k = 0; k < UPGRADES.length; k++) {
                double cost = cost(k);
                int y = buttonY(k);
                g.m_280488_(this.f_96547_, Component.m_237110_("morph.gui.upgrade." + UPGRADES[k], levels[k]).getString(), PANEL_X, y - 10, 0xFFFFFF);
                g.m_280509_(PANEL_X, y, PANEL_X + BUTTON_W, y + BUTTON_H, biomass >= cost ? 0xFF3A7A3A : 0xFF555555);
                g.m_280488_(this.f_96547_, Component.m_237110_("morph.gui.buy", fmt(cost)).getString(), PANEL_X + 3, y + 2, 0xFFFFFF);
            }
        }
        if (Config.SHOW_KEYBIND_HINTS.get()) {
            for (int h = 0; h < HINTS.length; h++) {
                g.m_280488_(this.f_96547_, Component.m_237115_("morph.hint." + HINTS[h]).getString(), PANEL_X, buttonY(UPGRADES.length) + h * 10, 0xAAAAAA);
            }
        }
    }

    private static double cost(int k) {
        return switch (k) {
            case 0 -> Config.BIOMASS_CAPACITY_COST.get();
            case 1 -> Config.BIOMASS_ABSORPTION_COST.get();
            default -> Config.BIOMASS_REGEN_COST.get();
        };
    }

    /**
     * A click on an entry morphs into it and closes the menu; a click on a buy button asks the
     * server for that upgrade. Anywhere else nothing happens.
     */
    @Override
    public boolean m_6375_(double mouseX, double mouseY, int button) {
        List<Object> list = visibleEntries(localCap());
        for (int i = 0; i < list.size(); i++) {
            if (mouseX >= entryX(i) && mouseX < entryX(i) + CELL && mouseY >= entryY(i) && mouseY < entryY(i) + CELL) {
                morphInto(list.get(i));
                this.m_7379_();
                return true;
            }
        }
        for (int k = 0; k < UPGRADES.length; k++) {
            if (mouseX >= PANEL_X && mouseX < PANEL_X + BUTTON_W && mouseY >= buttonY(k) && mouseY < buttonY(k) + BUTTON_H) {
                NetworkHandler.CHANNEL.sendToServer(new PurchaseUpgradePacket(UPGRADES[k]));
                return true;
            }
        }
        return false;
    }

    /** The wheel scrolls the grid one row a notch, down to the row holding the last entry. */
    @Override
    public boolean m_6050_(double mouseX, double mouseY, double delta) {
        int lastRow = Math.max(0, (entries(localCap()).size() - 1) / COLS - ROWS + 1);
        scroll = Math.max(0, Math.min(lastRow, scroll - (int) Math.signum(delta)));
        return true;
    }

    @Override
    public boolean m_7043_() {
        return false;
    }
}
