package morph;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/** Per-entity animation state of morphs, keyed by entity id. */
public class MorphAnimationTickHandler {
    private static final Map<Integer, Object> ANIMATION_STATE = new ConcurrentHashMap<>();

    public static void clearPlayer(int entityId) {
        ANIMATION_STATE.remove(entityId);
    }
}
