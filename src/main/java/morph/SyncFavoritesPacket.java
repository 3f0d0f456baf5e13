/*
 * Sends a player's favorite mob types and favorite player morphs to the client as one tag, and
 * rebuilds them there. fromCapability builds the tag from a capability, and encode and decode pass
 * it through the buffer unchanged. handle then replaces the local player's favorites with what the
 * tag lists. Mob favorites travel as entity id strings, and player favorites travel as full
 * serialized morph data, so the client can rebuild them without a lookup of its own.
 */
package morph;

import java.util.Set;
import java.util.UUID;
import java.util.function.Supplier;

import net.minecraft.client.Minecraft;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.ListTag;
import net.minecraft.nbt.StringTag;
import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.EntityType;
import net.minecraftforge.network.NetworkEvent;

public class SyncFavoritesPacket {
    private final CompoundTag favoritesData;

    public SyncFavoritesPacket(CompoundTag favoritesData) {
        this.favoritesData = favoritesData;
    }

    public static void encode(SyncFavoritesPacket msg, FriendlyByteBuf buf) {
        buf.m_130079_(msg.favoritesData);
    }

    public static SyncFavoritesPacket decode(FriendlyByteBuf buf) {
        return new SyncFavoritesPacket(buf.m_130260_());
    }

    /**
     * Builds one tag with a list under each of two keys, one per kind of favorite, so the receiver
     * needs nothing but the tag.
     */
    public static SyncFavoritesPacket fromCapability(IMorphCapability cap) {
        CompoundTag tag = new CompoundTag();
        ListTag mobList = new ListTag();
        for (ResourceLocation rl : cap.getFavoriteMobs()) {
            mobList.add(StringTag.m_129297_(rl.toString()));
        }
        tag.m_128365_("favoriteMobs", mobList);

        ListTag playerList = new ListTag();
        Set<UUID> favPlayers = cap.getFavoritePlayers();
        // Walks the unlocked player morphs rather than the favorite UUID set, so only players that
        // are both favorite and unlocked are sent; a favorite UUID with no unlocked morph data is
        // left out.
        for (PlayerMorphData data : cap.getUnlockedPlayerMorphs()) {
            if (favPlayers.contains(data.getPlayerUUID())) {
                playerList.add(data.serializeNBT());
            }
        }
        tag.m_128365_("favoritePlayers", playerList);
        return new SyncFavoritesPacket(tag);
    }

    /**
     * The update runs through enqueueWork on the main thread, and only the client side acts on it;
     * the packet is marked handled on either side.
     */
    public static void handle(final SyncFavoritesPacket msg, final Supplier<NetworkEvent.Context> ctx) {
        ctx.get().enqueueWork(() -> {
            if (ctx.get().getDirection().getReceptionSide().isClient()) {
                Minecraft mc = Minecraft.m_91087_();
                // Without a local player, for example before a world is joined, the packet is
                // dropped and nothing is kept for a later retry.
                if (mc.f_91074_ == null) {
                    return;
                }
                mc.f_91074_.getCapability(MorphCapabilityProvider.MORPH_CAP)
                        .ifPresent(cap -> {
                            // Favorites are cleared before the tag is read, so the result is
                            // exactly what the tag lists; a null tag leaves them empty.
                            cap.clearFavorites();
                            CompoundTag tag = msg.favoritesData;
                            if (tag == null) {
                                return;
                            }
                            // Each key is read only when it is present as a list, and a missing
                            // key leaves that kind of favorite empty.
                            if (tag.m_128425_("favoriteMobs", 9)) {
                                ListTag list = tag.m_128437_("favoriteMobs", 8);
                                for (int i = 0; i < list.size(); i++) {
                                    // A malformed id, or an id the entity registry does not hold,
                                    // is skipped and the loop goes on with the next entry.
                                    try {
                                        ResourceLocation rl = ResourceLocation.m_135820_(list.m_128778_(i));
                                        if (rl != null && BuiltInRegistries.f_256780_.m_7804_(rl)) {
                                            EntityType<?> type = BuiltInRegistries.f_256780_.m_7745_(rl);
                                            if (type != null) {
                                                cap.toggleFavorite(type);
                                            }
                                        }
                                    } catch (Exception e) {
                                    }
                                }
                            }
                            if (tag.m_128425_("favoritePlayers", 9)) {
                                ListTag list = tag.m_128437_("favoritePlayers", 10);
                                for (int i = 0; i < list.size(); i++) {
                                    try {
                                        // Each player entry is rebuilt from its own tag; an entry
                                        // that fails to deserialize is skipped without affecting
                                        // the others.
                                        PlayerMorphData data = PlayerMorphData.deserializeNBT(list.m_128728_(i));
                                        cap.toggleFavorite(data);
                                    } catch (Exception e) {
                                    }
                                }
                            }
                        });
            }
        });
        ctx.get().setPacketHandled(true);
    }
}
