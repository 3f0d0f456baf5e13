/*
 * Tracks a short per-player morph transition keyed by UUID: start records the previous morph and
 * variant, each tick call advances a counter, and after MAX_TRANSITION_TICKS the entry goes
 * inactive and drops the previous morph. Entries stay in the map until clear removes them.
 */
package morph;

import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

import net.minecraft.world.entity.EntityType;

public class MorphTransition {
    private static final Map<UUID, TransitionData> transitions = new ConcurrentHashMap<>();
    private static final int MAX_TRANSITION_TICKS = 10;

    private static class TransitionData {
        int transitionTicks = 0;
        EntityType<?> prevMorph = null;
        MorphVariant prevVariant = null;
        boolean isActive = false;
    }

    public static void start(UUID playerId, EntityType<?> previous) {
        start(playerId, previous, null);
    }

    public static void start(UUID playerId, EntityType<?> previous, MorphVariant prevVariant) {
        // A restart mid-transition reuses the entry and resets the counter to 0.
        TransitionData data = transitions.computeIfAbsent(playerId, k -> new TransitionData());
        data.prevMorph = previous;
        data.prevVariant = prevVariant;
        data.isActive = true;
        data.transitionTicks = 0;
    }

    public static void tick(UUID playerId) {
        TransitionData data = transitions.get(playerId);
        if (data != null && data.isActive) {
            data.transitionTicks++;
            // After start, ten tick calls take the counter from 0 to 10 and end it. getProgress
            // therefore reports 0.0 to 0.9 while active and 0.0 afterward, never 1.0.
            if (data.transitionTicks >= MAX_TRANSITION_TICKS) {
                data.isActive = false;
                data.prevMorph = null;
                data.prevVariant = null;
            }
        }
    }

    public static float getProgress(UUID playerId) {
        TransitionData data = transitions.get(playerId);
        if (data != null && data.isActive) {
            return data.transitionTicks / (float) MAX_TRANSITION_TICKS;
        }
        return 0.0f;
    }

    public static boolean isActive(UUID playerId) {
        TransitionData data = transitions.get(playerId);
        return data != null && data.isActive;
    }

    public static EntityType<?> getPrevMorph(UUID playerId) {
        TransitionData data = transitions.get(playerId);
        return data != null ? data.prevMorph : null;
    }

    public static MorphVariant getPrevVariant(UUID playerId) {
        TransitionData data = transitions.get(playerId);
        return data != null ? data.prevVariant : null;
    }

    public static void clear(UUID playerId) {
        transitions.remove(playerId);
    }
}
