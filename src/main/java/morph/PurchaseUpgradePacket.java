package morph;

import java.util.function.Supplier;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.server.level.ServerPlayer;
import net.minecraftforge.network.NetworkEvent;

/**
 * Client-to-server request to buy one level of an upgrade (a BiomassHandler.UPGRADE_* id). The
 * server's purchaseUpgrade checks the cost and syncs the result back.
 */
public class PurchaseUpgradePacket {
    private final String upgradeId;

    public PurchaseUpgradePacket(String upgradeId) {
        this.upgradeId = upgradeId;
    }

    public static void encode(PurchaseUpgradePacket msg, FriendlyByteBuf buf) {
        buf.m_130070_(msg.upgradeId);
    }

    public static PurchaseUpgradePacket decode(FriendlyByteBuf buf) {
        return new PurchaseUpgradePacket(buf.m_130277_());
    }

    public static void handle(final PurchaseUpgradePacket msg, final Supplier<NetworkEvent.Context> ctx) {
        ctx.get().enqueueWork(() -> {
            ServerPlayer sender = ctx.get().getSender();
            if (sender != null) BiomassHandler.purchaseUpgrade(sender, msg.upgradeId);
        });
        ctx.get().setPacketHandled(true);
    }
}
