/*
 * Carries the server's biomass and upgrade levels to the client, which overwrites its own copy.
 * The handler runs on the main thread through enqueueWork and ignores packets that arrive on the
 * server side. If there is no local player yet, or the capability is not IMorphCapability.Impl,
 * the values are dropped until the next sync.
 */
package morph;

import java.util.function.Supplier;

import net.minecraft.client.Minecraft;
import net.minecraft.network.FriendlyByteBuf;
import net.minecraftforge.network.NetworkEvent;

/** Server-to-client copy of the biomass and the three upgrade levels. */
public class SyncBiomassPacket {
    private final double biomass;
    private final int capacityLevel;
    private final int absorptionLevel;
    private final int regenLevel;

    public SyncBiomassPacket(double biomass, int capacityLevel, int absorptionLevel, int regenLevel) {
        this.biomass = biomass;
        this.capacityLevel = capacityLevel;
        this.absorptionLevel = absorptionLevel;
        this.regenLevel = regenLevel;
    }

    /**
     * decode reads in the same order (double, then capacity, absorption and regen ints); changing
     * one side alone shifts every field after it.
     */
    public static void encode(SyncBiomassPacket msg, FriendlyByteBuf buf) {
        buf.writeDouble(msg.biomass);
        buf.writeInt(msg.capacityLevel);
        buf.writeInt(msg.absorptionLevel);
        buf.writeInt(msg.regenLevel);
    }

    public static SyncBiomassPacket decode(FriendlyByteBuf buf) {
        return new SyncBiomassPacket(buf.readDouble(), buf.readInt(), buf.readInt(), buf.readInt());
    }

    public static void handle(final SyncBiomassPacket msg, final Supplier<NetworkEvent.Context> ctx) {
        ctx.get().enqueueWork(() -> {
            // Guards against the message reaching the server, where the client Minecraft instance
            // is not available.
            if (!ctx.get().getDirection().getReceptionSide().isClient()) return;
            Minecraft mc = Minecraft.m_91087_();
            // The local player is null before a world is joined; the update is then lost rather
            // than queued.
            if (mc.f_91074_ == null) return;
            mc.f_91074_.getCapability(MorphCapabilityProvider.MORPH_CAP).ifPresent(cap -> {
                // Only the Impl class exposes these setters; another implementation leaves the
                // client values unchanged.
                if (cap instanceof IMorphCapability.Impl impl) {
                    impl.setBiomass(msg.biomass);
                    impl.setUpgradeCapacity(msg.capacityLevel);
                    impl.setUpgradeAbsorption(msg.absorptionLevel);
                    impl.setUpgradeRegen(msg.regenLevel);
                }
            });
        });
        // Marked handled immediately, outside the queued task, which runs later on the main
        // thread.
        ctx.get().setPacketHandled(true);
    }
}
