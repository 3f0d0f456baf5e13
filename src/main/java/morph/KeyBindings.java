/*
 * Creates seven key mappings in one category and registers each of them with Forge during the
 * client-only key-mapping registration event on the mod bus. The mappings are static fields built
 * when the class loads, so other code reads them directly.
 */
package morph;

import net.minecraft.client.KeyMapping;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.client.event.RegisterKeyMappingsEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

/**
 * The mod's key mappings, read by MorphEventHandler each client tick. Key codes are GLFW's.
 */
@Mod.EventBusSubscriber(modid = "morphosof", bus = Mod.EventBusSubscriber.Bus.MOD, value = Dist.CLIENT)
public class KeyBindings {
    /**
     * Translation key that groups all seven mappings under one heading.
     */
    private static final String CATEGORY = "key.categories.morphosof";

    public static final KeyMapping MORPH_KEY = new KeyMapping("key.morphosof.morph", 77, CATEGORY);          // M
    public static final KeyMapping DEMORPH_KEY = new KeyMapping("key.morphosof.demorph", 78, CATEGORY);      // N
    public static final KeyMapping NEXT_MORPH_KEY = new KeyMapping("key.morphosof.next_morph", 93, CATEGORY); // ]
    public static final KeyMapping PREV_MORPH_KEY = new KeyMapping("key.morphosof.prev_morph", 91, CATEGORY); // [
    public static final KeyMapping FAVORITE_KEY = new KeyMapping("key.morphosof.favorite", 86, CATEGORY);    // V
    public static final KeyMapping ABILITY_KEY = new KeyMapping("key.morphosof.ability", 82, CATEGORY);      // R
    public static final KeyMapping HINTS_KEY = new KeyMapping("key.morphosof.hints", 72, CATEGORY);          // H

    /**
     * Each mapping declared above needs its own register call here. A field that has no call is
     * never registered.
     */
    @SubscribeEvent
    public static void onRegisterKeyMappings(RegisterKeyMappingsEvent event) {
        event.register(MORPH_KEY);
        event.register(DEMORPH_KEY);
        event.register(NEXT_MORPH_KEY);
        event.register(PREV_MORPH_KEY);
        event.register(FAVORITE_KEY);
        event.register(ABILITY_KEY);
        event.register(HINTS_KEY);
    }
}
