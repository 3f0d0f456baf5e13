/*
 * Handles the client-side morph controls and morph sounds. onClientTick runs once per client tick:
 * it advances MorphTransition, toggles key hints, and then, if the morph capability is present,
 * processes the menu, demorph, favorite, variant, mob-morph, player-morph and ability keys in that
 * order. Morph changes are applied to the capability locally and sent to the server through
 * NetworkHandler packets. Per-player sound and ability-key state lives in static maps keyed by
 * UUID, which clearPlayer resets. The favorite-key hold state and the last variant chosen for each
 * type are shared statics. onViewRender looks up the current morph's abilities at one render
 * stage.
 */
package morph;

import com.mojang.logging.LogUtils;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.player.Player;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.api.distmarker.OnlyIn;
import net.minecraftforge.client.event.RenderLevelStageEvent;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;

import org.slf4j.Logger;

@OnlyIn(Dist.CLIENT)
public class MorphEventHandler {
    private static final Logger LOGGER = LogUtils.getLogger();
    /**
     * Time in milliseconds from System.currentTimeMillis for each player UUID, written each time
     * an ambient countdown starts or restarts; removed when the mob morph ends or clearPlayer
     * runs.
     */
    private static final Map<UUID, Long> lastAmbientSoundTime = new ConcurrentHashMap<>();
    /**
     * Ticks left before the next ambient-sound roll for each player UUID; drops by one per client
     * tick while the same mob morph stays active.
     */
    private static final Map<UUID, Integer> nextAmbientSoundDelayTicks = new ConcurrentHashMap<>();
/**
 * Mob type the morph sound was last played for, per player UUID; a mismatch with the current morph
 * triggers the one-off morph sound.
 */
private static final Map<UUID, EntityType<?>> lastMorphTypeForSound = new ConcurrentHashMap<>();

    /**
     * Ability key state from the previous tick for each player UUID, so a packet is sent only when
     * the key goes from up to down, not on every tick it is held.
     */
    private static final Map<UUID, Boolean> abilityKeyWasDownMap = new ConcurrentHashMap<>();

    private static final Map<UUID, Long> lastStepSoundTime = new ConcurrentHashMap<>();



    /**
     * Favorite-key hold tracking; these three statics are not keyed by player and are reset on any
     * tick where mc.f_91080_ is non-null.
     */
    private static boolean favoritePressActive = false;
    private static int favoriteHoldTicks = 0;
    private static boolean favoriteRadialOpened = false;
/**
 * Hold length in client ticks that separates a tap, which toggles the favorite, from a hold, which
 * opens FavoriteRadialMenu.
 */
private static final int FAVORITE_RADIAL_HOLD_TICKS = 10;

    // Remember last chosen variant per morph type to persist across re-morphs
    private static final Map<EntityType<?>, MorphVariant> lastVariantPerType = new ConcurrentHashMap<>();

    /**
     * Returning early from the capability lambda (when a new mob morph is detected, or after a
     * variant switch) skips all later handling for that tick, including the ability key.
     */
    @SubscribeEvent
    public static void onClientTick(TickEvent.ClientTickEvent event) {
        if (event.phase != TickEvent.Phase.END) return;
        Minecraft mc = Minecraft.m_91087_();
        if (mc.f_91074_ != null) {
            // This runs before the world check below, so transitions advance whenever a local
            // player exists, even while mc.f_91073_ is null.
            MorphTransition.tick(mc.f_91074_.m_20148_());
        }
        Player player = mc.f_91074_;
        if (player == null || mc.f_91073_ == null) return;

        // Global hint toggle
        if (KeyBindings.HINTS_KEY.m_90859_()) {
            // The flag is flipped, written back and saved at once; the action-bar message shows
            // the new value.
            boolean now = !Config.SHOW_KEYBIND_HINTS.get();
            Config.SHOW_KEYBIND_HINTS.set(now);
            Config.save();
            player.m_5661_(Component.m_237115_(now ? "morph.hints.on" : "morph.hints.off"), true);
        }

        // Everything below needs the morph capability; without it no morph keys, sounds or ability
        // presses are processed.
        player.getCapability(MorphCapabilityProvider.MORPH_CAP).ifPresent(cap -> {

            if (KeyBindings.MORPH_KEY.m_90859_()) {
        // The menu opens only when mc.f_91080_ is null, so a press while another screen is shown
        // is ignored.
        if (mc.f_91080_ == null) mc.m_91152_(new MorphMenuScreen());
      }



if (KeyBindings.DEMORPH_KEY.m_90859_()) {
    // Demorph acts if either a mob morph or a player morph is active; with neither, the key press
    // does nothing.
    if (cap.getCurrentMorph() != null || cap.getCurrentPlayerMorph() != null) {
        EntityType<?> currentMob = cap.getCurrentMorph();
        if (currentMob != null) {
            // The transition is started from the mob type and variant before clearMorph runs; a
            // player morph alone starts no transition.
            MorphTransition.start(player.m_20148_(), currentMob, cap.getCurrentVariant());
        }
        cap.clearMorph();
        RenderHandler.resetCache();                 // clear render caches
        // The two ability flags are forced off and m_6885_ is called only when f_35937_ is false.
        if (!player.m_150110_().f_35937_) {
            player.m_150110_().f_35936_ = false;
            player.m_150110_().f_35935_ = false;
            player.m_6885_();
        }
        // The cast selects the EntityType overload of SyncMorphPacket's constructors for the null
        // argument.
        NetworkHandler.CHANNEL.sendToServer(new SyncMorphPacket(player.m_19879_(), (EntityType<?>) null));
        player.m_5661_(Component.m_237115_("morph.message.morph_cleared"), true);
        player.m_5496_(SoundEvents.f_11852_, 1.0F, 1.0F);
        LOGGER.info("Demorphed!");
    }
}


// Favorite handling runs only while mc.f_91080_ is null; otherwise the else branch drops any press
// in progress.
if (mc.f_91080_ == null) {
    // m_90859_ starts a press and resets the counter; later ticks poll m_90857_. For example, a
    // release after 4 ticks toggles the favorite, while a hold of 10 ticks opens the radial menu
    // and the release only clears the flag.
    if (KeyBindings.FAVORITE_KEY.m_90859_()) {
        favoritePressActive = true;
        favoriteHoldTicks = 0;
        favoriteRadialOpened = false;
    }

    if (favoritePressActive) {
        if (KeyBindings.FAVORITE_KEY.m_90857_()) {
            favoriteHoldTicks++;
            // favoriteRadialOpened stops the menu from being opened again while the key stays held
            // past the threshold.
            if (!favoriteRadialOpened && favoriteHoldTicks >= FAVORITE_RADIAL_HOLD_TICKS) {
                favoriteRadialOpened = true;
                mc.m_91152_(new FavoriteRadialMenu());
            }
        } else {
            favoritePressActive = false;

            if (favoriteRadialOpened) {
                favoriteRadialOpened = false;
            } else {

                EntityType<?> currentMorph = cap.getCurrentMorph();
                PlayerMorphData currentPlayer = cap.getCurrentPlayerMorph();

                // A player morph takes precedence: its current type is the player type.
                if (currentMorph != null && currentPlayer == null) {
                    // If the type has no registry key, no packet or message is sent.
                    ResourceLocation rl = EntityType.m_20613_(currentMorph);
                    if (rl != null) {
                        // wasFav is read before the packet is sent and chooses the message, so a
                        // type that was a favorite reports removal.
                        boolean wasFav = cap.isFavorite(currentMorph);
                        NetworkHandler.CHANNEL.sendToServer(new ToggleFavoritePacket(rl));

                        player.m_5661_(
                                Component.m_237115_(wasFav ? "morph.gui.del_favorite" : "morph.gui.add_favorite"),
                                true
                        );
                    }
                } else if (currentPlayer != null) {
                    boolean wasFav = cap.isFavorite(currentPlayer);
                    // Player morphs are toggled by player name rather than by a registry key.
                    NetworkHandler.CHANNEL.sendToServer(new ToggleFavoritePacket(currentPlayer.getPlayerName()));
                    player.m_5661_(
                            net.minecraft.network.chat.Component.m_237115_(wasFav ? "morph.gui.del_favorite" : "morph.gui.add_favorite"),
                            true
                    );
                }
            }
        }
    }
} else {
    favoritePressActive = false;
    favoriteHoldTicks = 0;
    favoriteRadialOpened = false;
}

    // For mob morphs, a type change plays the morph sound once and starts a countdown; after that
    // the countdown drops by one each tick.
    EntityType<?> currentMorph = cap.getCurrentMorph();
    if (currentMorph != null) {
        UUID pid = player.m_20148_();
        EntityType<?> lastType = lastMorphTypeForSound.get(pid);
        if (lastType == null || !lastType.equals(currentMorph)) {
            playMorphSound(player, currentMorph);
            lastMorphTypeForSound.put(pid, currentMorph);
            lastAmbientSoundTime.put(pid, System.currentTimeMillis());
            nextAmbientSoundDelayTicks.put(pid, 100 + player.m_217043_().m_188503_(100)); // 5-10s
            // Returning here ends the lambda, so on the tick a new mob morph is detected, the
            // variant, morph, player-morph and ability-key handling below is skipped.
            return;
        } else {
            // A missing entry reads as 0, which rolls at once. For example, with 2 ticks left the
            // next ticks store 1, then 0, and the tick after that rolls.
            int remaining = nextAmbientSoundDelayTicks.getOrDefault(pid, 0);
            if (remaining <= 0) {
                // The sound plays only when m_188501_ returns below 0.35; either way, a new delay
                // is drawn with the same formula used on a morph change.
                if (player.m_217043_().m_188501_() < 0.35f) {
                    playAmbientSound(player, currentMorph);
                }
                nextAmbientSoundDelayTicks.put(pid, 100 + player.m_217043_().m_188503_(100));
                lastAmbientSoundTime.put(pid, System.currentTimeMillis());
            } else {
                nextAmbientSoundDelayTicks.put(pid, remaining - 1);
            }
        }
    } else {
        // With no mob morph the sound state is dropped, so switching back to the same type later
        // counts as a change and plays the morph sound again.
        UUID pid = player.m_20148_();
        lastMorphTypeForSound.remove(pid);
        nextAmbientSoundDelayTicks.remove(pid);
        lastAmbientSoundTime.remove(pid);
    }

    // Both keys are read once here and shared by the variant, mob and player branches below, which
    // choose between them using Screen.m_96637_ and player.m_6144_.
    boolean nextPressed = KeyBindings.NEXT_MORPH_KEY.m_90859_();
    boolean prevPressed = KeyBindings.PREV_MORPH_KEY.m_90859_();


    // Variant cycling needs Screen.m_96637_ and a current mob type; the list is rebuilt each time
    // from the unlocked variants of that type, sorted by display name.
    if ((nextPressed || prevPressed) && Screen.m_96637_()) {
        MorphVariant currentVariant = cap.getCurrentVariant();
        EntityType<?> currentType = cap.getCurrentMorph();
        if (currentType != null) {
            List<MorphVariant> variantsOfType = cap.getUnlockedVariants().stream()
                .filter(v -> v.getType() == currentType)
                .sorted(Comparator.comparing(MorphVariant::getDisplayName))
                .toList();

            if (!variantsOfType.isEmpty()) {
                // The index stays -1 when the current variant is not in the list. With no current
                // variant, next maps to -1 and prev to 0, so both resolve below to the first and
                // last entries respectively.
                int currentVarIndex = -1;
                if (currentVariant != null) {
                    for (int i = 0; i < variantsOfType.size(); i++) {
                        if (variantsOfType.get(i).equals(currentVariant)) {
                            currentVarIndex = i;
                            break;
                        }
                    }
                } else {
                    // No current variant; pick index based on direction with wrap start
                    currentVarIndex = nextPressed ? -1 : 0; // next starts at 0, prev starts at last
                }

                int nextVarIndex;
                if (currentVarIndex == -1) {
                    nextVarIndex = nextPressed ? 0 : (variantsOfType.size() - 1);
                } else if (nextPressed) {
                    // Example with 3 variants: next from index 2 gives (2+1)%3 = 0, and prev from
                    // index 0 gives (0-1+3)%3 = 2; adding the size before % keeps prev
                    // non-negative.
                    nextVarIndex = (currentVarIndex + 1) % variantsOfType.size();
                } else {
                    nextVarIndex = (currentVarIndex - 1 + variantsOfType.size()) % variantsOfType.size();
                }

                MorphVariant nextVariant = variantsOfType.get(nextVarIndex);
                cap.setCurrentMorph(currentType);
                cap.setCurrentVariant(nextVariant);
                // Stored per type, so selectBestVariant picks this variant again the next time the
                // player cycles back to this mob.
                lastVariantPerType.put(currentType, nextVariant);
                RenderHandler.resetCache();
                NetworkHandler.CHANNEL.sendToServer(new SyncMorphPacket(player.m_19879_(), nextVariant));
                player.m_5496_(SoundEvents.f_11871_, 0.5f, 1.5f);
                player.m_5661_(Component.m_237110_("morph.message.variant_switched", nextVariant.getDisplayName()), true);
                LOGGER.info("Switched to variant: {}", nextVariant.getDisplayName());
                // Returning after a switch stops the same key press from also driving the mob and
                // player-morph cycling below.
                return;
            } else {
                // The code falls through from here, but the mob branch below is gated on
                // !Screen.m_96637_(), so it does not act on this press.
                player.m_5661_(Component.m_237113_("§cNo variants available for this morph"), true);
            }
        }



    }
    Set<EntityType<?>> morphsSet = cap.getUnlockedMorphs();
    // The list is copied from the set on each tick, so its order is the set's iteration order and
    // an index means something only within this tick.
    List<EntityType<?>> morphs = new ArrayList<>(morphsSet);
            if (!morphs.isEmpty()) {
                EntityType<?> navCurrentMorph = cap.getCurrentMorph();
                // With no mob morph set, or one not in the list, the index is -1. Next then gives
                // 0, and prev gives the last index.
                int currentIndex = navCurrentMorph != null ? morphs.indexOf(navCurrentMorph) : -1;
                // Mob cycling requires both m_6144_ and Screen.m_96637_ to be false. Example: with
                // 3 morphs at index 2, next gives (2+1)%3 = 0.
                if (nextPressed && !player.m_6144_() && !Screen.m_96637_()) {
                    int nextIndex = (currentIndex + 1) % morphs.size();
                    EntityType<?> nextMorph = morphs.get(nextIndex);
                    // No transition starts from an empty morph, or when the pick is the same type
                    // (a one-entry list).
                    if (navCurrentMorph != null && !navCurrentMorph.equals(nextMorph)) {
                        MorphTransition.start(player.m_20148_(), navCurrentMorph, cap.getCurrentVariant());
                    }
                    cap.setCurrentMorph(nextMorph);
                    // selectBestVariant runs after setCurrentMorph; when it returns null,
                    // setCurrentVariant is not called, and the packet and message fall back to the
                    // type.
                    MorphVariant nextVariant = selectBestVariant(cap, nextMorph);
                    if (nextVariant != null) {
                        cap.setCurrentVariant(nextVariant);
                        lastVariantPerType.put(nextMorph, nextVariant);
                    }
                    RenderHandler.resetCache();
                    NetworkHandler.CHANNEL.sendToServer(nextVariant != null ? new SyncMorphPacket(player.m_19879_(), nextVariant) : new SyncMorphPacket(player.m_19879_(), nextMorph));
                    player.m_5496_(SoundEvents.f_11852_, 1.0f, 1.0f);
                    player.m_5661_(net.minecraft.network.chat.Component.m_237110_("morph.message.morphed_into", nextVariant != null ? nextVariant.getDisplayName() : nextMorph.m_20676_().getString()), true);
                    LOGGER.info("Next morph: {}", nextMorph);
                }
                // Both keys may be down in one tick: prev then uses currentIndex and
                // navCurrentMorph from before the next step, so prev decides the result. Example:
                // at index 1 of 3, next sets index 2, then prev sets index 0.
                if (prevPressed && !player.m_6144_() && !Screen.m_96637_()) {
                    // A -1 index is mapped to the last entry explicitly, because the formula would
                    // land one short. For size 3, (-1-1+3)%3 = 1 rather than 2.
                    int prevIndex = currentIndex < 0 ? morphs.size() - 1 : (currentIndex - 1 + morphs.size()) % morphs.size();
                    EntityType<?> prevMorph = morphs.get(prevIndex);
                    if (navCurrentMorph != null && !navCurrentMorph.equals(prevMorph)) {
                        MorphTransition.start(player.m_20148_(), navCurrentMorph, cap.getCurrentVariant());
                    }
                    cap.setCurrentMorph(prevMorph);
                    MorphVariant prevVariant = selectBestVariant(cap, prevMorph);
                    if (prevVariant != null) {
                        cap.setCurrentVariant(prevVariant);
                        lastVariantPerType.put(prevMorph, prevVariant);
                    }
                    RenderHandler.resetCache();
                    NetworkHandler.CHANNEL.sendToServer(prevVariant != null ? new SyncMorphPacket(player.m_19879_(), prevVariant) : new SyncMorphPacket(player.m_19879_(), prevMorph));
                    player.m_5496_(SoundEvents.f_11852_, 1.0f, 1.0f);
                    player.m_5661_(net.minecraft.network.chat.Component.m_237110_("morph.message.morphed_into", prevVariant != null ? prevVariant.getDisplayName() : prevMorph.m_20676_().getString()), true);
                    LOGGER.info("Previous morph: {}", prevMorph);
                }
            }

            Set<PlayerMorphData> playerMorphsSet = cap.getUnlockedPlayerMorphs();
            List<PlayerMorphData> playerMorphs = new ArrayList<>(playerMorphsSet);
            if (!playerMorphs.isEmpty()) {
                PlayerMorphData currentPlayerMorph = cap.getCurrentPlayerMorph();
                int currentPlayerIndex = -1;
                if (currentPlayerMorph != null) {
                    for (int i = 0; i < playerMorphs.size(); i++) {
                        // Entries are matched on getPlayerUUID, so any entry with the same UUID
                        // counts as the current one.
                        if (playerMorphs.get(i).getPlayerUUID().equals(currentPlayerMorph.getPlayerUUID())) {
                            currentPlayerIndex = i;
                            break;
                        }
                    }
                }

                boolean playerNext = false;
                boolean playerPrev = false;
                // Player-morph cycling is reached only while m_6144_ is true, the case the mob
                // branch excludes; it has no Screen.m_96637_ gate.
                if (player.m_6144_()) {
                    // the clicks were already consumed above
                    playerNext = nextPressed;
                    playerPrev = prevPressed;
                }

                if (playerNext && player.m_6144_()) {
                    // With no current player morph the index is -1, so next starts at 0 and prev
                    // at the last index.
                    int nextIndex = (currentPlayerIndex + 1) % playerMorphs.size();
                    // Example with 4 entries: index 3 gives (3+1)%4 = 0.
                    PlayerMorphData nextPlayer = playerMorphs.get(nextIndex);
                    // Only the player-morph slot is set here; no MorphTransition is started and
                    // lastVariantPerType is not touched.
                    cap.setCurrentPlayerMorph(nextPlayer);
                    RenderHandler.resetCache();
                    NetworkHandler.CHANNEL.sendToServer(new SyncMorphPacket(player.m_19879_(), nextPlayer));
  player.m_5496_(SoundEvents.f_11852_, 1.0f, 1.0f);
                    player.m_5661_(Component.m_237110_("morph.message.morphed_into", nextPlayer.getPlayerName()), true);
                    LOGGER.info("Next player morph: {}", nextPlayer.getPlayerName());
                }
                if (playerPrev && player.m_6144_()) {
                    // As in the mob branch, -1 maps straight to the last entry. With 4 entries,
                    // the formula alone would give (-2+4)%4 = 2 instead of 3.
                    int prevIndex = currentPlayerIndex < 0 ? playerMorphs.size() - 1 : (currentPlayerIndex - 1 + playerMorphs.size()) % playerMorphs.size();
                    PlayerMorphData prevPlayer = playerMorphs.get(prevIndex);
                    cap.setCurrentPlayerMorph(prevPlayer);
                    RenderHandler.resetCache();
                    NetworkHandler.CHANNEL.sendToServer(new SyncMorphPacket(player.m_19879_(), prevPlayer));
                    player.m_5496_(SoundEvents.f_11852_, 1.0f, 1.0f);
                    player.m_5661_(Component.m_237110_("morph.message.morphed_into", prevPlayer.getPlayerName()), true);
                    LOGGER.info("Previous player morph: {}", prevPlayer.getPlayerName());
                }
            }

            java.util.UUID uuid = player.m_20148_();
            // The key is polled each tick and tracked per UUID, so one packet carrying true is
            // sent per press however long the key is held; a release only resets the flag and
            // sends nothing.
            boolean isDown = KeyBindings.ABILITY_KEY.m_90857_();
            boolean wasDown = abilityKeyWasDownMap.getOrDefault(uuid, false);


            if (isDown) {
                if (!wasDown) {

                    NetworkHandler.CHANNEL.sendToServer(new AbilityKeyPressedPacket(true));
                    abilityKeyWasDownMap.put(uuid, true);
                }
            } else {

                abilityKeyWasDownMap.put(uuid, false);
            }
        });
    }

    /**
     * Picks the variant for a mob type in this order: the remembered one for the type, then the
     * current variant if it has that type, then the first by display name. Returns null when the
     * type has no variants, none are unlocked, or anything throws; callers then sync the type
     * alone.
     */
    private static MorphVariant selectBestVariant(IMorphCapability cap, EntityType<?> type) {
        try {
            if (!MorphVariant.supportsVariants(type)) return null;
            List<MorphVariant> variantsOfType = cap.getUnlockedVariants().stream()
                .filter(v -> v.getType() == type)
                .sorted(Comparator.comparing(MorphVariant::getDisplayName))
                .toList();
            if (variantsOfType.isEmpty()) return null;
            // Prefer remembered choice for this type
            MorphVariant remembered = lastVariantPerType.get(type);
            // The contains check skips a remembered variant that is no longer among the unlocked
            // ones.
            if (remembered != null && variantsOfType.contains(remembered)) return remembered;
            // Else use current variant if same type
            MorphVariant cv = cap.getCurrentVariant();
            if (cv != null && cv.getType() == type && variantsOfType.contains(cv)) return cv;
            // Else first alphabetically
            return variantsOfType.get(0);
        } catch (Throwable ignored) {
            return null;
        }
    }

    /**
     * Maps a mob type to one sound by identity comparison down the chain; types not listed play
     * nothing. Most branches use volume 0.5 and pitch 1.0, the last uses 0.6 and 1.2, and a few
     * types share a sound.
     */
    private static void playMorphSound(Player player, EntityType<?> morphType) {
        if (morphType == EntityType.f_20558_) {
            player.m_5496_(SoundEvents.f_11837_, 0.5f, 1.0f);
        } else if (morphType == EntityType.f_20566_) {
            player.m_5496_(SoundEvents.f_11851_, 0.5f, 1.0f);
        } else if (morphType == EntityType.f_20551_) {
            player.m_5496_(SoundEvents.f_11702_, 0.5f, 1.0f);
        } else if (morphType == EntityType.f_20453_) {
            player.m_5496_(SoundEvents.f_11922_, 0.5f, 1.0f);
        } else if (morphType == EntityType.f_20496_) {
            player.m_5496_(SoundEvents.f_12554_, 0.5f, 1.0f);
        } else if (morphType == EntityType.f_20492_) {
            player.m_5496_(SoundEvents.f_12509_, 0.5f, 1.0f);
        } else if (morphType == EntityType.f_20499_) {
            player.m_5496_(SoundEvents.f_12625_, 0.5f, 1.0f);
        } else if (morphType == EntityType.f_20553_) {
            player.m_5496_(SoundEvents.f_11792_, 0.5f, 1.0f);
        } else if (morphType == EntityType.f_20457_) {
            player.m_5496_(SoundEvents.f_11971_, 0.5f, 1.0f);
        } else if (morphType == EntityType.f_20510_) {
            player.m_5496_(SoundEvents.f_12233_, 0.5f, 1.0f);
        } else if (morphType == EntityType.f_20557_) {
            player.m_5496_(SoundEvents.f_11830_, 0.5f, 1.0f);
        } else if (morphType == EntityType.f_20520_) {
            player.m_5496_(SoundEvents.f_12341_, 0.5f, 1.0f);
        } else if (morphType == EntityType.f_20555_) {
            player.m_5496_(SoundEvents.f_11750_, 0.5f, 1.0f);
        } else if (morphType == EntityType.f_20501_) {
            player.m_5496_(SoundEvents.f_12598_, 0.5f, 1.0f);
        } else if (morphType == EntityType.f_20524_) {
            player.m_5496_(SoundEvents.f_12423_, 0.5f, 1.0f);
        } else if (morphType == EntityType.f_20479_) {
            player.m_5496_(SoundEvents.f_12432_, 0.5f, 1.0f);
        } else if (morphType == EntityType.f_20554_) {
            player.m_5496_(SoundEvents.f_12432_, 0.5f, 1.0f);
        } else if (morphType == EntityType.f_20549_) {
            player.m_5496_(SoundEvents.f_11731_, 0.5f, 1.0f);
        } else if (morphType == EntityType.f_20550_) {
            player.m_5496_(SoundEvents.f_11691_, 0.5f, 1.0f);
        } else if (morphType == EntityType.f_20508_) {
            player.m_5496_(SoundEvents.f_12188_, 0.5f, 1.0f);
        } else if (morphType == EntityType.f_20509_) {
            player.m_5496_(SoundEvents.f_12228_, 0.5f, 1.0f);
        } else if (morphType == EntityType.f_20559_) {
            player.m_5496_(SoundEvents.f_11799_, 0.5f, 1.0f);
        } else if (morphType == EntityType.f_20480_) {
            player.m_5496_(SoundEvents.f_12438_, 0.5f, 1.0f);
        } else if (morphType == EntityType.f_20490_) {
            player.m_5496_(SoundEvents.f_12530_, 0.5f, 1.0f);
        } else if (morphType == EntityType.f_20514_) {
            player.m_5496_(SoundEvents.f_12280_, 0.5f, 1.0f);
        } else if (morphType == EntityType.f_20507_) {
            player.m_5496_(SoundEvents.f_12179_, 0.5f, 1.0f);
        } else if (morphType == EntityType.f_20452_) {
            player.m_5496_(SoundEvents.f_11944_, 0.5f, 1.0f);
        } else if (morphType == EntityType.f_20517_) {
            player.m_5496_(SoundEvents.f_12297_, 0.5f, 1.0f);
        } else if (morphType == EntityType.f_20466_) {
            player.m_5496_(SoundEvents.f_12092_, 0.5f, 1.0f);
        } else if (morphType == EntityType.f_20488_) {
            player.m_5496_(SoundEvents.f_12092_, 0.5f, 1.0f);
        } else if (morphType == EntityType.f_20518_) {
            player.m_5496_(SoundEvents.f_12363_, 0.5f, 1.0f);
        } else if (morphType == EntityType.f_20513_) {
            player.m_5496_(SoundEvents.f_12307_, 0.5f, 1.0f);
        } else if (morphType == EntityType.f_20568_) {
            player.m_5496_(SoundEvents.f_11861_, 0.5f, 1.0f);
        } else if (morphType == EntityType.f_20493_) {
            player.m_5496_(SoundEvents.f_12576_, 0.5f, 1.0f);
        } else if (morphType == EntityType.f_20459_) {
            player.m_5496_(SoundEvents.f_12048_, 0.5f, 1.0f);
        } else if (morphType == EntityType.f_20495_) {
            player.m_5496_(SoundEvents.f_12548_, 0.5f, 1.0f);
        } else if (morphType == EntityType.f_20526_) {
            player.m_5496_(SoundEvents.f_12388_, 0.5f, 1.0f);
        } else if (morphType == EntityType.f_20468_) {
            player.m_5496_(SoundEvents.f_12112_, 0.5f, 1.0f);
        } else if (morphType == EntityType.f_20521_) {
            player.m_5496_(SoundEvents.f_12407_, 0.5f, 1.0f);
        } else if (morphType == EntityType.f_20455_) {
            player.m_5496_(SoundEvents.f_11999_, 0.5f, 1.0f);
        } else if (morphType == EntityType.f_20563_) {
            player.m_5496_(SoundEvents.f_11878_, 0.5f, 1.0f);
        } else if (morphType == EntityType.f_147035_) {
            player.m_5496_(SoundEvents.f_144163_, 0.5f, 1.0f);
        } else if (morphType == EntityType.f_147039_) {
            player.m_5496_(SoundEvents.f_144064_, 0.5f, 1.0f);
        } else if (morphType == EntityType.f_217012_) {
            player.m_5496_(SoundEvents.f_215690_, 0.5f, 1.0f);
        } else if (morphType == EntityType.f_20489_) {
            player.m_5496_(SoundEvents.f_12526_, 0.5f, 1.0f);
        } else if (morphType == EntityType.f_20511_) {
            player.m_5496_(SoundEvents.f_12239_, 0.5f, 1.0f);
        } else if (morphType == EntityType.f_20512_) {
            player.m_5496_(SoundEvents.f_12301_, 0.5f, 1.0f);
        } else if (morphType == EntityType.f_20456_) {
            player.m_5496_(SoundEvents.f_11956_, 0.5f, 1.0f);
        } else if (morphType == EntityType.f_20500_) {
            player.m_5496_(SoundEvents.f_12592_, 0.5f, 1.0f);
        } else if (morphType == EntityType.f_20482_) {
            player.m_5496_(SoundEvents.f_12458_, 0.5f, 1.0f);
        } else if (morphType == EntityType.f_20531_) {
            player.m_5496_(SoundEvents.f_12610_, 0.5f, 1.0f);
        } else if (morphType == EntityType.f_20494_) {
            player.m_5496_(SoundEvents.f_12582_, 0.5f, 1.0f);
        } else if (morphType == EntityType.f_20505_) {
            player.m_5496_(SoundEvents.f_12173_, 0.5f, 1.0f);
        } else if (morphType == EntityType.f_217015_) {
            player.m_5496_(SoundEvents.f_215771_, 0.6f, 1.2f);
        }
    }

    private static void playAmbientSound(Player player, EntityType<?> morphType) {

        // These two types get the morph sound on a type change but never an ambient repeat.
        if (morphType == EntityType.f_20496_ || morphType == EntityType.f_217015_) return;

        playMorphSound(player, morphType);
    }

    /**
     * Forwards the entity id to MorphAnimationTickHandler; the UUID-keyed state in this class is
     * reset separately by clearPlayer.
     */
    public static void clearAnimationCache(int entityId) { MorphAnimationTickHandler.clearPlayer(entityId); }

    /**
     * The ability flag is stored as false rather than removed, which getOrDefault treats the same
     * way, so the next press counts as new. Favorite-key state and lastVariantPerType are left
     * unchanged.
     */
    public static void clearPlayer(UUID uuid) {

        lastAmbientSoundTime.remove(uuid);
        nextAmbientSoundDelayTicks.remove(uuid);
        lastMorphTypeForSound.remove(uuid);
        abilityKeyWasDownMap.put(uuid, false);
        lastStepSoundTime.remove(uuid);
    }

    /**
     * Acts only at the AFTER_TRIPWIRE_BLOCKS stage. It looks up the ability set of the local
     * player's mob morph through MorphDataCache, using player.m_9236_().
     */
    @SubscribeEvent
    public static void onViewRender(net.minecraftforge.client.event.RenderLevelStageEvent event) {
        if (event.getStage() != net.minecraftforge.client.event.RenderLevelStageEvent.Stage.AFTER_TRIPWIRE_BLOCKS) {
            return;
        }

        Minecraft mc = Minecraft.m_91087_();
        Player player = mc.f_91074_;
        if (player == null) return;

        player.getCapability(MorphCapabilityProvider.MORPH_CAP).ifPresent(cap -> {
            EntityType<?> morphType = cap.getCurrentMorph();
            if (morphType == null) return;

            Set<MorphAbility> abilities = MorphDataCache.abilitiesOf(
                    morphType,
                    player.m_9236_()
            );

            // A null set from MorphDataCache ends the handler for this frame.
            if (abilities == null) return;


            if (abilities.contains(MorphAbility.NIGHT_VISION) && mc.f_91063_ != null) {
            }
        });
    }
}
