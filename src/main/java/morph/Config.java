/*
 * Builds the mod's config spec on one shared builder, in field declaration order. The top-level
 * entries come first, then a biomass section opened by push, and SPEC is built only after pop
 * closes that section. The order of the static fields therefore fixes the order and nesting of the
 * entries, and every value field must be initialized before SPEC. The helper methods read the live
 * values through get.
 */
package morph;

import java.util.List;

import net.minecraftforge.common.ForgeConfigSpec;

public class Config {
    private static final ForgeConfigSpec.Builder BUILDER = new ForgeConfigSpec.Builder();

    public static final ForgeConfigSpec.EnumValue<MorphMode> MODE = BUILDER
            .comment("How morphs are unlocked")
            .defineEnum("mode", MorphMode.CLASSIC);
    public static final ForgeConfigSpec.ConfigValue<List<? extends String>> DISABLED_MOBS = BUILDER
            .comment("Mob ids (namespace:path) that can't be unlocked")
            .defineList("disabledMobs", List.of(), o -> o instanceof String);
    public static final ForgeConfigSpec.BooleanValue KEEP_MORPH_ON_RELOG = BUILDER
            .define("keepMorphOnRelog", true);
    public static final ForgeConfigSpec.BooleanValue LOSE_MORPHS_ON_DEATH = BUILDER
            .define("loseMorphsOnDeath", false);
    public static final ForgeConfigSpec.BooleanValue KEEP_FAVORITES_ON_DEATH = BUILDER
            .define("keepFavoritesOnDeath", true);
    public static final ForgeConfigSpec.BooleanValue KEEP_MORPH_ON_DEATH = BUILDER
            .define("keepMorphOnDeath", false);
    public static final ForgeConfigSpec.BooleanValue CLEAR_MORPH_ON_DEATH = BUILDER
            .define("clearMorphOnDeath", false);
    public static final ForgeConfigSpec.BooleanValue LOSE_BIOMASS_ON_DEATH = BUILDER
            .define("loseBiomassOnDeath", false);
    public static final ForgeConfigSpec.BooleanValue SHOW_KEYBIND_HINTS = BUILDER
            .comment("Show the key hints in the morph menu")
            .define("showKeybindHints", true);

    /**
     * push opens the biomass section. This value and the three after it live under it, so this one
     * is biomass.multiplier in the file.
     */
    public static final ForgeConfigSpec.DoubleValue BIOMASS_MULTIPLIER = BUILDER
            .push("biomass")
            .defineInRange("multiplier", 1.0, 0.0, 100.0);
    /**
     * Each entry is a single string such as minecraft:zombie:2.0. The validator only checks that
     * it is a String, not that it has that form.
     */
    public static final ForgeConfigSpec.ConfigValue<List<? extends String>> BIOMASS_BASE_VALUES = BUILDER
            .comment("Base biomass per kill, as namespace:path:value; unlisted mobs give 1.0")
            .defineList("baseValues", List.of("minecraft:zombie:2.0", "minecraft:ender_dragon:50.0",
                    "minecraft:wither:40.0", "minecraft:warden:30.0"), o -> o instanceof String);
    public static final ForgeConfigSpec.DoubleValue BIOMASS_CAPACITY_COST = BUILDER
            .defineInRange("capacityCost", 50.0, 0.0, 10000.0);
    public static final ForgeConfigSpec.DoubleValue BIOMASS_ABSORPTION_COST = BUILDER
            .defineInRange("absorptionCost", 75.0, 0.0, 10000.0);
    public static final ForgeConfigSpec.DoubleValue BIOMASS_REGEN_COST = BUILDER
            .defineInRange("regenCost", 100.0, 0.0, 10000.0);

    /**
     * pop closes the biomass section before build. SPEC has to stay the last field so that every
     * define above has already run.
     */
    public static final ForgeConfigSpec SPEC = BUILDER.pop().build();

    /**
     * Exact string match against the list: an id must be written as namespace:path, for example
     * minecraft:zombie, because no normalizing is done.
     */
    public static boolean isMobDisabled(String mobId) {
        return DISABLED_MOBS.get().contains(mobId);
    }

    public static MorphMode getCurrentMode() {
        return MODE.get();
    }

    public static void save() {
        SPEC.save();
    }
}
