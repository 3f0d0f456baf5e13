/*
 * Maps entity types to custom step, hurt, death, swim and fall sounds and to per-type volume and
 * pitch values, all filled once in the static block when the class loads. Each public getter
 * resolves the player's current morph through the morph capability and looks it up in one map. A
 * getter returns null both when the player has no morph and when the map has no entry for that
 * type. The register methods add or replace step, hurt and death entries after load; the swim,
 * fall, volume and pitch maps change only in the static block.
 */
package morph;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import javax.annotation.Nullable;

import net.minecraft.sounds.SoundEvent;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.player.Player;

/**
 * Morph System - Sound Handler
 * 
 * Morphlanmış oyuncular için ses efektlerini yöneten sistem.
 * Her entity türü için özel adım, yaralanma, ölüm ve yüzme sesleri tanımlar.
 * 
 * Kullanıcılar yeni morph sesleri kaydetmek için registerStepSound() metodunu
 * kullanabilir.
 * 
 */
public class MorphSoundHandler {

    // Özel ses tanımlamaları
    private static final Map<EntityType<?>, SoundEvent> STEP_SOUNDS = new ConcurrentHashMap<>();
    /**
     * Each category has its own map, and the maps are checked independently, so a type can have
     * some sounds and not others. ConcurrentHashMap lets register calls run alongside lookups, but
     * it rejects null keys and null values with a NullPointerException.
     */
    private static final Map<EntityType<?>, SoundEvent> HURT_SOUNDS = new ConcurrentHashMap<>();
    private static final Map<EntityType<?>, SoundEvent> DEATH_SOUNDS = new ConcurrentHashMap<>();
    private static final Map<EntityType<?>, SoundEvent> SWIM_SOUNDS = new ConcurrentHashMap<>();
    /**
     * Volume and pitch are stored as boxed Float so that a missing entry comes back as null rather
     * than a default number.
     */
    private static final Map<EntityType<?>, Float> SOUND_VOLUMES = new ConcurrentHashMap<>();
    /**
     * Pitch values in the table run from 0.3 to 1.3; types without an entry get null from
     * getSoundPitch.
     */
    private static final Map<EntityType<?>, Float> SOUND_PITCHES = new ConcurrentHashMap<>();
    /**
     * Fall sounds exist for only four types, so getFallSound returns null for every other morph.
     */
    private static final Map<EntityType<?>, SoundEvent> FALL_SOUNDS = new ConcurrentHashMap<>();

    static {
        // === ADIM SESLERİ ===
        STEP_SOUNDS.put(EntityType.f_20501_, SoundEvents.f_12614_);
        // A type missing from a map gets null from the matching getter: f_20531_ has a step entry
        // but no hurt or death entry, so getHurtSound returns null for it. Several types share one
        // sound, as f_20458_ and f_20562_ do with f_20501_ here.
        STEP_SOUNDS.put(EntityType.f_20530_, SoundEvents.f_12647_);
        STEP_SOUNDS.put(EntityType.f_20458_, SoundEvents.f_12614_);
        STEP_SOUNDS.put(EntityType.f_20562_, SoundEvents.f_12614_);
        STEP_SOUNDS.put(EntityType.f_20531_, SoundEvents.f_12613_);
        STEP_SOUNDS.put(EntityType.f_20524_, SoundEvents.f_12383_);
        STEP_SOUNDS.put(EntityType.f_20481_, SoundEvents.f_12454_);
        STEP_SOUNDS.put(EntityType.f_20497_, SoundEvents.f_12562_);
        STEP_SOUNDS.put(EntityType.f_20479_, SoundEvents.f_12435_);
        STEP_SOUNDS.put(EntityType.f_20554_, SoundEvents.f_12435_);
        STEP_SOUNDS.put(EntityType.f_20566_, SoundEvents.f_11849_);
        STEP_SOUNDS.put(EntityType.f_20558_, SoundEvents.f_11836_);
        STEP_SOUNDS.put(EntityType.f_20551_, SoundEvents.f_11704_);
        STEP_SOUNDS.put(EntityType.f_20526_, SoundEvents.f_12470_);
        STEP_SOUNDS.put(EntityType.f_20468_, SoundEvents.f_12061_);
        STEP_SOUNDS.put(EntityType.f_20453_, SoundEvents.f_11919_);
        STEP_SOUNDS.put(EntityType.f_20511_, SoundEvents.f_12299_);
        STEP_SOUNDS.put(EntityType.f_20512_, SoundEvents.f_12299_);
        STEP_SOUNDS.put(EntityType.f_20456_, SoundEvents.f_11963_);
        STEP_SOUNDS.put(EntityType.f_20491_, SoundEvents.f_12499_);
        STEP_SOUNDS.put(EntityType.f_20568_, SoundEvents.f_11861_);
        STEP_SOUNDS.put(EntityType.f_20493_, SoundEvents.f_12576_);
        STEP_SOUNDS.put(EntityType.f_20513_, SoundEvents.f_12307_);
        STEP_SOUNDS.put(EntityType.f_20518_, SoundEvents.f_12361_);
        STEP_SOUNDS.put(EntityType.f_20455_, SoundEvents.f_11999_);
        STEP_SOUNDS.put(EntityType.f_20563_, SoundEvents.f_11878_);
        STEP_SOUNDS.put(EntityType.f_20509_, SoundEvents.f_12230_);
        STEP_SOUNDS.put(EntityType.f_20521_, SoundEvents.f_12407_);
        STEP_SOUNDS.put(EntityType.f_20496_, SoundEvents.f_12554_);
        STEP_SOUNDS.put(EntityType.f_20460_, SoundEvents.f_12010_);
        STEP_SOUNDS.put(EntityType.f_20528_, SoundEvents.f_12478_);
        STEP_SOUNDS.put(EntityType.f_217015_, SoundEvents.f_215763_);
        STEP_SOUNDS.put(EntityType.f_20565_, SoundEvents.f_11893_);
        STEP_SOUNDS.put(EntityType.f_20499_, SoundEvents.f_12624_);
        STEP_SOUNDS.put(EntityType.f_20505_, SoundEvents.f_12172_);
        STEP_SOUNDS.put(EntityType.f_20457_, SoundEvents.f_12035_);
        STEP_SOUNDS.put(EntityType.f_20560_, SoundEvents.f_11814_);
        STEP_SOUNDS.put(EntityType.f_20503_, SoundEvents.f_12081_);
        STEP_SOUNDS.put(EntityType.f_20525_, SoundEvents.f_12035_);
        STEP_SOUNDS.put(EntityType.f_20502_, SoundEvents.f_12035_);
        STEP_SOUNDS.put(EntityType.f_20510_, SoundEvents.f_12237_);
        STEP_SOUNDS.put(EntityType.f_20557_, SoundEvents.f_11834_);
        STEP_SOUNDS.put(EntityType.f_20520_, SoundEvents.f_12345_);
        STEP_SOUNDS.put(EntityType.f_20555_, SoundEvents.f_11754_);
        STEP_SOUNDS.put(EntityType.f_20549_, SoundEvents.f_11734_);
        STEP_SOUNDS.put(EntityType.f_20517_, SoundEvents.f_12353_);
        STEP_SOUNDS.put(EntityType.f_20452_, SoundEvents.f_11948_);
        STEP_SOUNDS.put(EntityType.f_20514_, SoundEvents.f_12284_);

        // === YARALANMA SESLERİ ===
        HURT_SOUNDS.put(EntityType.f_20501_, SoundEvents.f_12608_);
        // The hurt table is not a copy of the step table: f_20553_ appears here and in the death
        // table but not among the step sounds, and f_20565_ has a step sound but no hurt sound.
        HURT_SOUNDS.put(EntityType.f_20530_, SoundEvents.f_12646_);
        HURT_SOUNDS.put(EntityType.f_20458_, SoundEvents.f_12608_);
        HURT_SOUNDS.put(EntityType.f_20562_, SoundEvents.f_12608_);
        HURT_SOUNDS.put(EntityType.f_20524_, SoundEvents.f_12381_);
        HURT_SOUNDS.put(EntityType.f_20481_, SoundEvents.f_12453_);
        HURT_SOUNDS.put(EntityType.f_20497_, SoundEvents.f_12561_);
        HURT_SOUNDS.put(EntityType.f_20479_, SoundEvents.f_12434_);
        HURT_SOUNDS.put(EntityType.f_20554_, SoundEvents.f_12434_);
        HURT_SOUNDS.put(EntityType.f_20566_, SoundEvents.f_11849_);
        HURT_SOUNDS.put(EntityType.f_20558_, SoundEvents.f_11836_);
        HURT_SOUNDS.put(EntityType.f_20551_, SoundEvents.f_11704_);
        HURT_SOUNDS.put(EntityType.f_20526_, SoundEvents.f_12386_);
        HURT_SOUNDS.put(EntityType.f_20468_, SoundEvents.f_12109_);
        HURT_SOUNDS.put(EntityType.f_20453_, SoundEvents.f_11921_);
        HURT_SOUNDS.put(EntityType.f_20511_, SoundEvents.f_12244_);
        HURT_SOUNDS.put(EntityType.f_20512_, SoundEvents.f_12244_);
        HURT_SOUNDS.put(EntityType.f_20456_, SoundEvents.f_11961_);
        HURT_SOUNDS.put(EntityType.f_20491_, SoundEvents.f_12502_);
        HURT_SOUNDS.put(EntityType.f_20568_, SoundEvents.f_11866_);
        HURT_SOUNDS.put(EntityType.f_20493_, SoundEvents.f_12579_);
        HURT_SOUNDS.put(EntityType.f_20513_, SoundEvents.f_12310_);
        HURT_SOUNDS.put(EntityType.f_20518_, SoundEvents.f_12360_);
        HURT_SOUNDS.put(EntityType.f_20455_, SoundEvents.f_12005_);
        HURT_SOUNDS.put(EntityType.f_20563_, SoundEvents.f_11884_);
        HURT_SOUNDS.put(EntityType.f_20509_, SoundEvents.f_12231_);
        HURT_SOUNDS.put(EntityType.f_20496_, SoundEvents.f_12557_);
        HURT_SOUNDS.put(EntityType.f_20460_, SoundEvents.f_12008_);
        HURT_SOUNDS.put(EntityType.f_217015_, SoundEvents.f_215763_);
        HURT_SOUNDS.put(EntityType.f_20499_, SoundEvents.f_12621_);
        HURT_SOUNDS.put(EntityType.f_20553_, SoundEvents.f_11791_);
        HURT_SOUNDS.put(EntityType.f_20457_, SoundEvents.f_11978_);
        HURT_SOUNDS.put(EntityType.f_20510_, SoundEvents.f_12235_);
        HURT_SOUNDS.put(EntityType.f_20557_, SoundEvents.f_11832_);
        HURT_SOUNDS.put(EntityType.f_20520_, SoundEvents.f_12343_);
        HURT_SOUNDS.put(EntityType.f_20555_, SoundEvents.f_11753_);
        // === ÖLÜM SESLERİ ===
        DEATH_SOUNDS.put(EntityType.f_20501_, SoundEvents.f_12603_);
        // A second put for the same type would replace the first, so each type keeps only its last
        // death sound.
        DEATH_SOUNDS.put(EntityType.f_20530_, SoundEvents.f_12645_);
        DEATH_SOUNDS.put(EntityType.f_20458_, SoundEvents.f_12603_);
        DEATH_SOUNDS.put(EntityType.f_20562_, SoundEvents.f_12603_);
        DEATH_SOUNDS.put(EntityType.f_20524_, SoundEvents.f_12424_);
        DEATH_SOUNDS.put(EntityType.f_20481_, SoundEvents.f_12452_);
        DEATH_SOUNDS.put(EntityType.f_20497_, SoundEvents.f_12560_);
        DEATH_SOUNDS.put(EntityType.f_20479_, SoundEvents.f_12433_);
        DEATH_SOUNDS.put(EntityType.f_20554_, SoundEvents.f_12433_);
        DEATH_SOUNDS.put(EntityType.f_20566_, SoundEvents.f_11900_);
        DEATH_SOUNDS.put(EntityType.f_20558_, SoundEvents.f_11835_);
        DEATH_SOUNDS.put(EntityType.f_20551_, SoundEvents.f_11703_);
        DEATH_SOUNDS.put(EntityType.f_20526_, SoundEvents.f_12385_);
        DEATH_SOUNDS.put(EntityType.f_20468_, SoundEvents.f_12108_);
        DEATH_SOUNDS.put(EntityType.f_20453_, SoundEvents.f_11920_);
        DEATH_SOUNDS.put(EntityType.f_20511_, SoundEvents.f_12242_);
        DEATH_SOUNDS.put(EntityType.f_20512_, SoundEvents.f_12242_);
        DEATH_SOUNDS.put(EntityType.f_20456_, SoundEvents.f_11960_);
        DEATH_SOUNDS.put(EntityType.f_20491_, SoundEvents.f_12501_);
        DEATH_SOUNDS.put(EntityType.f_20568_, SoundEvents.f_11864_);
        DEATH_SOUNDS.put(EntityType.f_20493_, SoundEvents.f_12578_);
        DEATH_SOUNDS.put(EntityType.f_20513_, SoundEvents.f_12309_);
        DEATH_SOUNDS.put(EntityType.f_20518_, SoundEvents.f_12359_);
        DEATH_SOUNDS.put(EntityType.f_20455_, SoundEvents.f_12002_);
        DEATH_SOUNDS.put(EntityType.f_20563_, SoundEvents.f_11881_);
        DEATH_SOUNDS.put(EntityType.f_20509_, SoundEvents.f_12229_);
        DEATH_SOUNDS.put(EntityType.f_20496_, SoundEvents.f_12556_);
        DEATH_SOUNDS.put(EntityType.f_20460_, SoundEvents.f_12059_);
        DEATH_SOUNDS.put(EntityType.f_217015_, SoundEvents.f_215779_);
        DEATH_SOUNDS.put(EntityType.f_20499_, SoundEvents.f_12618_);
        DEATH_SOUNDS.put(EntityType.f_20553_, SoundEvents.f_11787_);
        DEATH_SOUNDS.put(EntityType.f_20457_, SoundEvents.f_11975_);
        DEATH_SOUNDS.put(EntityType.f_20510_, SoundEvents.f_12234_);
        DEATH_SOUNDS.put(EntityType.f_20557_, SoundEvents.f_11831_);
        DEATH_SOUNDS.put(EntityType.f_20520_, SoundEvents.f_12342_);
        DEATH_SOUNDS.put(EntityType.f_20555_, SoundEvents.f_11751_);
        DEATH_SOUNDS.put(EntityType.f_20517_, SoundEvents.f_12352_);
        DEATH_SOUNDS.put(EntityType.f_20452_, SoundEvents.f_11946_);
        DEATH_SOUNDS.put(EntityType.f_20514_, SoundEvents.f_12282_);
        // === YÜZME SESLERİ ===
        SWIM_SOUNDS.put(EntityType.f_20480_, SoundEvents.f_12438_);
        // Swim keys mostly differ from the step keys; f_20455_ and f_20563_ appear in both and
        // reuse the same sound they have as step sounds.
        SWIM_SOUNDS.put(EntityType.f_147034_, SoundEvents.f_12438_);
        SWIM_SOUNDS.put(EntityType.f_20559_, SoundEvents.f_11806_);
        SWIM_SOUNDS.put(EntityType.f_20556_, SoundEvents.f_11758_);
        SWIM_SOUNDS.put(EntityType.f_20519_, SoundEvents.f_12327_);
        SWIM_SOUNDS.put(EntityType.f_20489_, SoundEvents.f_12526_);
        SWIM_SOUNDS.put(EntityType.f_20516_, SoundEvents.f_11758_);
        SWIM_SOUNDS.put(EntityType.f_147039_, SoundEvents.f_144063_);
        SWIM_SOUNDS.put(EntityType.f_20490_, SoundEvents.f_12530_);
        SWIM_SOUNDS.put(EntityType.f_20455_, SoundEvents.f_11999_);
        SWIM_SOUNDS.put(EntityType.f_20563_, SoundEvents.f_11878_);

        // === Özel ses seviyesi ayarları ===
        SOUND_VOLUMES.put(EntityType.f_20526_, 0.5f);
        // Values here run from 0.5 to 3.0; f_20565_ has a volume and pitch but no hurt or death
        // sound.
        SOUND_VOLUMES.put(EntityType.f_20468_, 0.5f);
        SOUND_VOLUMES.put(EntityType.f_20509_, 0.8f);
        SOUND_VOLUMES.put(EntityType.f_217015_, 2.0f);
        SOUND_VOLUMES.put(EntityType.f_20565_, 3.0f);
        SOUND_VOLUMES.put(EntityType.f_20496_, 2.0f);
        SOUND_VOLUMES.put(EntityType.f_20453_, 3.0f);
        SOUND_VOLUMES.put(EntityType.f_20460_, 1.5f);

        // === Özel ses perdesi ayarları ===
        SOUND_PITCHES.put(EntityType.f_20526_, 0.8f);
        // f_20555_ at 1.3 is the only pitch above 1.0; the others lower the pitch, down to 0.3 for
        // f_217015_.
        SOUND_PITCHES.put(EntityType.f_20468_, 0.8f);
        SOUND_PITCHES.put(EntityType.f_20555_, 1.3f);
        SOUND_PITCHES.put(EntityType.f_20558_, 0.8f);
        SOUND_PITCHES.put(EntityType.f_20566_, 0.6f);
        SOUND_PITCHES.put(EntityType.f_20453_, 0.5f);
        SOUND_PITCHES.put(EntityType.f_217015_, 0.3f);
        SOUND_PITCHES.put(EntityType.f_20565_, 0.4f);
        SOUND_PITCHES.put(EntityType.f_20496_, 0.6f);

        // === DÜŞME SESLERİ ===
        FALL_SOUNDS.put(EntityType.f_20526_, SoundEvents.f_12386_);
        // Each of the four fall entries uses the same sound as that type's hurt entry, for example
        // f_20526_ maps to f_12386_ in both tables.
        FALL_SOUNDS.put(EntityType.f_20468_, SoundEvents.f_12109_);
        FALL_SOUNDS.put(EntityType.f_20460_, SoundEvents.f_12008_);
        FALL_SOUNDS.put(EntityType.f_217015_, SoundEvents.f_215763_);
    }

    // ==================== ANA ERİŞİM METOTLARI ====================

    @Nullable
    public static SoundEvent getStepSound(Player player) {
        // The null check must come before the lookup because ConcurrentHashMap.get throws on a
        // null key. A null result does not tell the caller whether the player is unmorphed or the
        // morph has no step sound.
        EntityType<?> type = getMorphType(player);
        return type != null ? STEP_SOUNDS.get(type) : null;
    }

    @Nullable
    public static SoundEvent getHurtSound(Player player) {
        // Same pattern as getStepSound, against the hurt table.
        EntityType<?> type = getMorphType(player);
        return type != null ? HURT_SOUNDS.get(type) : null;
    }

    @Nullable
    public static SoundEvent getDeathSound(Player player) {
        // Same pattern, against the death table; f_20531_ yields null here even though it has a
        // step sound.
        EntityType<?> type = getMorphType(player);
        return type != null ? DEATH_SOUNDS.get(type) : null;
    }

    @Nullable
    public static SoundEvent getSwimSound(Player player) {
        // Types with step sounds but no swim entry, such as f_20501_, get null here.
        EntityType<?> type = getMorphType(player);
        return type != null ? SWIM_SOUNDS.get(type) : null;
    }

    @Nullable
    public static Float getSoundVolume(Player player) {
        // The returned Float may be null, so a caller that unboxes it to float without a check
        // throws a NullPointerException.
        EntityType<?> type = getMorphType(player);
        return type != null ? SOUND_VOLUMES.get(type) : null;
    }

    @Nullable
    public static Float getSoundPitch(Player player) {
        // As with volume, null means no pitch entry or no morph, and needs a check before
        // unboxing.
        EntityType<?> type = getMorphType(player);
        return type != null ? SOUND_PITCHES.get(type) : null;
    }

    @Nullable
    public static SoundEvent getFallSound(Player player) {
        // Non-null only for the four types in the fall table.
        EntityType<?> type = getMorphType(player);
        return type != null ? FALL_SOUNDS.get(type) : null;
    }

    @Nullable
    private static EntityType<?> getMorphType(Player player) {
        // Yields null when the capability is not attached or holds no current morph, so the
        // getters treat such players as unmorphed.
        return player.getCapability(MorphCapabilityProvider.MORPH_CAP)
                .filter(cap -> cap != null && cap.getCurrentMorph() != null)
                .map(cap -> cap.getCurrentMorph())
                .orElse(null);
    }

    // ==================== KULLANICI KAYIT METOTLARI ====================

    /**
     * Yeni bir entity türü için adım sesi kaydeder.
     */
    public static void registerStepSound(EntityType<?> type, SoundEvent sound) {
        // Replaces any existing entry, including one from the static block. A null type or sound
        // throws a NullPointerException from the map.
        STEP_SOUNDS.put(type, sound);
    }

    /**
     * Yeni bir entity türü için yaralanma sesi kaydeder.
     */
    public static void registerHurtSound(EntityType<?> type, SoundEvent sound) {
        // Replaces an existing hurt entry for the type; null arguments throw as in
        // registerStepSound.
        HURT_SOUNDS.put(type, sound);
    }

    /**
     * Yeni bir entity türü için ölüm sesi kaydeder.
     */
    public static void registerDeathSound(EntityType<?> type, SoundEvent sound) {
        // Replaces an existing death entry for the type; null arguments throw as in
        // registerStepSound.
        DEATH_SOUNDS.put(type, sound);
    }
}
