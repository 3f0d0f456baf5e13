package morph.mixin;

import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

import morph.PlayerMorphData;

/**
 * Records which player a morphed player appears as. A plain class, not a mixin: it holds public
 * static methods and is referenced directly, so it is not listed in the mixin config.
 */
public class SecurityCraftOwnerMixin {
    private static final Map<UUID, PlayerMorphData> IDENTITIES = new ConcurrentHashMap<>();

    /** A null morph forgets the player's identity. */
    public static void registerMorphIdentity(UUID playerUUID, PlayerMorphData morphData) {
        if (morphData == null) {
            IDENTITIES.remove(playerUUID);
        } else {
            IDENTITIES.put(playerUUID, morphData);
        }
    }
}
