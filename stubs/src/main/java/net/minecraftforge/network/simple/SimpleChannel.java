// Stand-in for Forge 47 (host): a message channel; each message is encoded to bytes, decoded and handled
// on the other side. DELIVERED records, in order, every message sent to a player (its UUID and the decoded copy).
package net.minecraftforge.network.simple;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.UUID;
import java.util.function.BiConsumer;
import java.util.function.Function;
import java.util.function.Supplier;

import net.minecraft.client.Minecraft;
import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerPlayer;
import net.minecraftforge.network.NetworkDirection;
import net.minecraftforge.network.NetworkEvent;
import net.minecraftforge.network.PacketDistributor;

public class SimpleChannel {
    public record Delivery(UUID target, Object message) {}

    public static final List<Delivery> DELIVERED = new ArrayList<>();

    private record Codec<M>(BiConsumer<M, FriendlyByteBuf> encoder, Function<FriendlyByteBuf, M> decoder,
                            BiConsumer<M, Supplier<NetworkEvent.Context>> handler) {}

    private final Map<Class<?>, Codec<?>> codecs = new HashMap<>();

    public <M> void registerMessage(int id, Class<M> type, BiConsumer<M, FriendlyByteBuf> encoder,
                                    Function<FriendlyByteBuf, M> decoder, BiConsumer<M, Supplier<NetworkEvent.Context>> handler) {
        // Ignores the id, which Forge sends as each message's discriminator; lookup is by exact
        // class.
        codecs.put(type, new Codec<>(encoder, decoder, handler));
    }

    public <M> void registerMessage(int id, Class<M> type, BiConsumer<M, FriendlyByteBuf> encoder,
                                    Function<FriendlyByteBuf, M> decoder, BiConsumer<M, Supplier<NetworkEvent.Context>> handler,
                                    Optional<NetworkDirection> direction) {
        // The direction is dropped; Forge drops messages that arrive from the other direction.
        registerMessage(id, type, encoder, decoder, handler);
    }

    public <M> void send(PacketDistributor.PacketTarget target, M message) {
        Codec<M> codec = codec(message);
        byte[] bytes = encode(codec, message);
        // Sends nothing over a network, unlike Forge: each player's decoded copy goes into
        // DELIVERED and is handled only for the local client player.
        for (ServerPlayer player : target.players()) {
            M copy = codec.decoder.apply(decodeBuffer(bytes));
            DELIVERED.add(new Delivery(player.m_20148_(), copy));
            Minecraft mc = Minecraft.m_91087_();
            if (mc.f_91074_ != null && mc.f_91074_.m_20148_().equals(player.m_20148_()))
                handle(codec, copy, new NetworkEvent.Context(NetworkDirection.PLAY_TO_CLIENT, null));
        }
    }

    public <M> void sendToServer(M message) {
        Codec<M> codec = codec(message);
        M copy = codec.decoder.apply(decodeBuffer(encode(codec, message)));
        ServerPlayer sender = MinecraftServer.current().getPlayer(Minecraft.m_91087_().f_91074_.m_20148_());
        handle(codec, copy, new NetworkEvent.Context(NetworkDirection.PLAY_TO_SERVER, sender));
    }

    private static <M> void handle(Codec<M> codec, M message, NetworkEvent.Context context) {
        codec.handler.accept(message, () -> context);
    }

    @SuppressWarnings("unchecked")
    private <M> Codec<M> codec(M message) {
        Codec<M> codec = (Codec<M>) codecs.get(message.getClass());
        if (codec == null) throw new IllegalArgumentException("Unregistered message " + message.getClass().getName());
        return codec;
    }

    private static <M> byte[] encode(Codec<M> codec, M message) {
        FriendlyByteBuf buf = new FriendlyByteBuf();
        codec.encoder.accept(message, buf);
        return buf.toByteArray();
    }

    private static FriendlyByteBuf decodeBuffer(byte[] bytes) {
        return new FriendlyByteBuf(bytes);
    }
}
