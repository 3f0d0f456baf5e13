/*
 * Carries one boolean from client to server. On the server thread, it starts the guardian laser
 * for the sender only when the flag is true and MorphDataCache lists GUARDIAN_LASER for the
 * sender's current morph.
 */
package morph;

import java.util.function.Supplier;

import morph.handler.MorphGuardianHandler;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.EntityType;
import net.minecraftforge.network.NetworkEvent;

/** Client-to-server: the ability key went down. The server runs the current morph's ability. */
public class AbilityKeyPressedPacket {
    private final boolean pressed;

    public AbilityKeyPressedPacket(boolean pressed) {
        this.pressed = pressed;
    }

    public static void encode(AbilityKeyPressedPacket msg, FriendlyByteBuf buf) {
        buf.writeBoolean(msg.pressed);
    }

    public static AbilityKeyPressedPacket decode(FriendlyByteBuf buf) {
        return new AbilityKeyPressedPacket(buf.readBoolean());
    }

    public static void handle(final AbilityKeyPressedPacket msg, final Supplier<NetworkEvent.Context> ctx) {
        // The work is queued to the main server thread, not run on the network thread, because it
        // reads the capability and starts the laser.
        ctx.get().enqueueWork(() -> {
            ServerPlayer sender = ctx.get().getSender();
            // A false flag, or a packet with no sending player, stops here with no effect.
            if (sender == null || !msg.pressed) return;
            sender.getCapability(MorphCapabilityProvider.MORPH_CAP).ifPresent(cap -> {
                EntityType<?> type = cap.getCurrentMorph();
                if (type != null && MorphDataCache.abilitiesOf(type, sender.m_9236_()).contains(MorphAbility.GUARDIAN_LASER)) {
                    MorphGuardianHandler.startGuardianLaser(sender);
                }
            });
        });
        // The packet is marked handled right away, before the queued work has run.
        ctx.get().setPacketHandled(true);
    }
}
