/*
 * Sends a player's full set of unlocked morphs, plain mob types, player morphs and variants, to
 * that player's client. encode writes three sections, each a count followed by its entries, and
 * decode reads them back in the same order. On the client, handle replaces all three unlocked sets
 * in the local player's capability with the received ones.
 */
package morph;

import com.mojang.logging.LogUtils;

import java.util.HashSet;
import java.util.Set;
import java.util.function.Supplier;

import net.minecraft.client.Minecraft;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.EntityType;
import net.minecraftforge.network.NetworkEvent;

import org.slf4j.Logger;

public class SyncUnlockedMorphsPacket {
    private static final Logger LOGGER = LogUtils.getLogger();
    /**
     * All three sets must be non-null for encode. Only the variant set is replaced with an empty
     * set when null is passed.
     */
    private final Set<EntityType<?>> unlockedMorphs;
    private final Set<PlayerMorphData> unlockedPlayerMorphs;
    private final Set<MorphVariant> unlockedVariants;

    /**
     * Shorter constructors fill the missing sets with empty ones, so an older caller sends zero
     * variants (and zero players) instead of null.
     */
    public SyncUnlockedMorphsPacket(Set<EntityType<?>> unlockedMorphs, Set<PlayerMorphData> unlockedPlayerMorphs) {
        this(unlockedMorphs, unlockedPlayerMorphs, new HashSet());
    }

    public SyncUnlockedMorphsPacket(Set<EntityType<?>> unlockedMorphs, Set<PlayerMorphData> unlockedPlayerMorphs, Set<MorphVariant> unlockedVariants) {
        this.unlockedMorphs = unlockedMorphs;
        this.unlockedPlayerMorphs = unlockedPlayerMorphs;
        this.unlockedVariants = unlockedVariants != null ? unlockedVariants : new HashSet();
    }

    public SyncUnlockedMorphsPacket(Set<EntityType<?>> unlockedMorphs) {
        this(unlockedMorphs, new HashSet(), new HashSet());
    }

    /**
     * Example layout for two mobs, one player and no variants: int 2, two ids, int 1, one tag, int
     * 0.
     */
    public static void encode(SyncUnlockedMorphsPacket msg, FriendlyByteBuf buf) {
        buf.writeInt(msg.unlockedMorphs.size());
        for (EntityType<?> type : msg.unlockedMorphs) {
            buf.m_130085_(BuiltInRegistries.f_256780_.m_7981_(type));
        }
        buf.writeInt(msg.unlockedPlayerMorphs.size());
        for (PlayerMorphData data : msg.unlockedPlayerMorphs) {
            buf.m_130079_(data.serializeNBT());
        }
        // Each variant is written as its type id followed by its data tag, the same pair that
        // decode reads back.
        buf.writeInt(msg.unlockedVariants.size());
        for (MorphVariant variant : msg.unlockedVariants) {
            buf.m_130085_(BuiltInRegistries.f_256780_.m_7981_(variant.getType()));
            buf.m_130079_(variant.getNbtData());
        }
    }

    /**
     * Every entry is read in full before it is checked, so skipping an unknown type or null tag
     * still leaves the buffer at the start of the next entry and the later counts line up.
     */
    public static SyncUnlockedMorphsPacket decode(FriendlyByteBuf buf) {
        int size = buf.readInt();
        Set<EntityType<?>> morphs = new HashSet();
        for (int i = 0; i < size; i++) {
            ResourceLocation rl = buf.m_130281_();
            EntityType<?> type = BuiltInRegistries.f_256780_.m_7745_(rl);
            if (type != null) {
                morphs.add(type);
            }
        }
        int playerSize = buf.readInt();
        Set<PlayerMorphData> playerMorphs = new HashSet();
        for (int i = 0; i < playerSize; i++) {
            CompoundTag tag = buf.m_130260_();
            if (tag != null) {
                playerMorphs.add(PlayerMorphData.deserializeNBT(tag));
            }
        }
        int variantSize = buf.readInt();
        Set<MorphVariant> variants = new HashSet();
        for (int i = 0; i < variantSize; i++) {
            // Id and tag are both read before the registry lookup, so the stream stays aligned
            // even when the variant is dropped.
            ResourceLocation rl = buf.m_130281_();
            CompoundTag nbt = buf.m_130260_();
            EntityType<?> type = BuiltInRegistries.f_256780_.m_7745_(rl);
            if (type != null && nbt != null) {
                variants.add(new MorphVariant(type, nbt));
            }
        }
        return new SyncUnlockedMorphsPacket(morphs, playerMorphs, variants);
    }

    public static void handle(final SyncUnlockedMorphsPacket msg, final Supplier<NetworkEvent.Context> ctx) {
        ctx.get().enqueueWork(() -> {
            // Only the client acts, and only once the local player exists; otherwise the sync is
            // dropped.
            if (ctx.get().getDirection().getReceptionSide().isClient()) {
                Minecraft mc = Minecraft.m_91087_();
                if (mc.f_91074_ == null) {
                    return;
                }
                mc.f_91074_.getCapability(MorphCapabilityProvider.MORPH_CAP)
                        .ifPresent(cap -> {
                            // All three sets are cleared before unlocking, so the capability ends
                            // up holding exactly what the server sent, and an unlock removed on
                            // the server disappears here too.
                            cap.clearUnlockedMorphs();
                            cap.clearUnlockedPlayers();
                            cap.clearUnlockedVariants();
                            for (EntityType<?> type : msg.unlockedMorphs) {
                                cap.unlock(type);
                            }
                            for (PlayerMorphData data : msg.unlockedPlayerMorphs) {
                                cap.unlockPlayer(data);
                            }
                            for (MorphVariant variant : msg.unlockedVariants) {
                                cap.unlockVariant(variant);
                            }
                            // Counts are read back from the capability after unlocking, so they
                            // show what it kept rather than the packet sizes.
                            LOGGER.debug("[Morph] Client sync: {} mobs, {} players, {} variants",
                                    cap.getUnlockedMorphs().size(),
                                    cap.getUnlockedPlayerMorphs().size(),
                                    cap.getUnlockedVariants().size());
                        });
            }
        });
        ctx.get().setPacketHandled(true);
    }
}
