package morph;

import java.util.function.Supplier;

import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerPlayer;
import net.minecraftforge.network.NetworkEvent;
import net.minecraftforge.network.PacketDistributor;

/**
 * Client-to-server request to toggle one favorite: a mob by registry id, or an unlocked player
 * morph by name. The server answers with the full favorites snapshot.
 */
public class ToggleFavoritePacket {
    private final ResourceLocation mobId;
    private final String playerName;

    public ToggleFavoritePacket(ResourceLocation mobId) {
        this(mobId, null);
    }

    public ToggleFavoritePacket(String playerName) {
        this(null, playerName);
    }

    private ToggleFavoritePacket(ResourceLocation mobId, String playerName) {
        this.mobId = mobId;
        this.playerName = playerName;
    }

    /**
     * A boolean tells decode whether a mob id (true) or a player name (false) follows.
     */
    public static void encode(ToggleFavoritePacket msg, FriendlyByteBuf buf) {
        buf.writeBoolean(msg.mobId != null);
        if (msg.mobId != null) buf.m_130085_(msg.mobId);
        else buf.m_130070_(msg.playerName);
    }

    public static ToggleFavoritePacket decode(FriendlyByteBuf buf) {
        return buf.readBoolean() ? new ToggleFavoritePacket(buf.m_130281_()) : new ToggleFavoritePacket(buf.m_130277_());
    }

    /**
     * An unknown mob id or a name with no unlocked player morph toggles nothing, but the snapshot
     * is still sent.
     */
    public static void handle(final ToggleFavoritePacket msg, final Supplier<NetworkEvent.Context> ctx) {
        ctx.get().enqueueWork(() -> {
            ServerPlayer sender = ctx.get().getSender();
            if (sender == null) return;
            sender.getCapability(MorphCapabilityProvider.MORPH_CAP).ifPresent(cap -> {
                if (msg.mobId != null) {
                    if (BuiltInRegistries.f_256780_.m_7804_(msg.mobId)) {
                        cap.toggleFavorite(BuiltInRegistries.f_256780_.m_7745_(msg.mobId));
                    }
                } else {
                    for (PlayerMorphData data : cap.getUnlockedPlayerMorphs()) {
                        if (data.getPlayerName().equals(msg.playerName)) {
                            cap.toggleFavorite(data);
                            break;
                        }
                    }
                }
                NetworkHandler.CHANNEL.send(PacketDistributor.PLAYER.with(() -> sender), SyncFavoritesPacket.fromCapability(cap));
            });
        });
        ctx.get().setPacketHandled(true);
    }
}
