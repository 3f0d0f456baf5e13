/*
 * Sends one morph change, to a mob type, a typed variant with extra data, a player's look, or back
 * to normal, between client and server. A one-byte kind in the wire format picks which of those
 * the packet holds. The server validates the change against the sender's unlocks, applies it and
 * relays it. The client applies it to the named entity, or parks it in a static map when that
 * entity is not loaded yet. onClientTick retries parked packets until the entity appears or a
 * fixed number of ticks runs out.
 */
package morph;

import com.mojang.authlib.GameProfile;
import com.mojang.authlib.minecraft.MinecraftProfileTexture;
import com.mojang.logging.LogUtils;

import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.function.Supplier;

import morph.mixin.SecurityCraftOwnerMixin;

import net.minecraft.client.Minecraft;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.NbtUtils;
import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.network.NetworkEvent;
import net.minecraftforge.network.PacketDistributor;

import org.slf4j.Logger;

/**
 * One morph change for the entity with entityId. The server checks that the sender has unlocked
 * the morph, applies it, then relays it for the sender's own entity to trackers and to the sender.
 * Clients apply it without checking unlocks.
 */
public class SyncMorphPacket {

    private static final Logger LOGGER = LogUtils.getLogger();

    /**
     * The entity to change; on the server relay this is always replaced with the sender's own
     * entity id.
     */
    private final int entityId;
    /**
     * Also set for variant packets, where it equals the variant's type; null on a player-morph or
     * clear packet.
     */
    private final EntityType<?> morphType;
    private final PlayerMorphData playerMorphData;
    private final MorphVariant variant;

    /**
     * Retry budget for a parked packet, in client ticks; at the usual 20 ticks per second, 200
     * ticks is about ten seconds.
     */
    private static final int PENDING_ATTEMPTS = 200;
    // Packets whose target entity is not yet known on the client, retried each client tick
    private static final Map<Integer, PendingSync> PENDING = new ConcurrentHashMap<>();

    public SyncMorphPacket(int entityId, EntityType<?> morphType) {
        this(entityId, morphType, null, null);
    }

    public SyncMorphPacket(int entityId, PlayerMorphData playerMorphData) {
        this(entityId, null, playerMorphData, null);
    }

    /**
     * A variant packet also fills morphType from the variant, so getMorphType is non-null for it
     * too.
     */
    public SyncMorphPacket(int entityId, MorphVariant variant) {
        this(entityId, variant != null ? variant.getType() : null, null, variant);
    }

    public SyncMorphPacket(int entityId, EntityType<?> morphType, PlayerMorphData playerMorphData, MorphVariant variant) {
        this.entityId = entityId;
        this.morphType = morphType;
        this.playerMorphData = playerMorphData;
        this.variant = variant;
    }

    public int getEntityId() { return entityId; }
    public EntityType<?> getMorphType() { return morphType; }
    public PlayerMorphData getPlayerMorphData() { return playerMorphData; }
    public MorphVariant getVariant() { return variant; }
    public boolean isPlayerMorph() { return playerMorphData != null; }
    public boolean isVariant() { return variant != null; }

    /**
     * Writes the entity id, then a kind byte: 3 for a variant, 1 for a plain type, 2 for a player
     * morph, and 0 for a clear. Variant is checked before morphType because a variant packet has
     * both set.
     */
    public static void encode(SyncMorphPacket msg, FriendlyByteBuf buf) {
        buf.writeInt(msg.entityId);
        if (msg.variant != null) {
            buf.writeByte(3);
            buf.m_130085_(BuiltInRegistries.f_256780_.m_7981_(msg.variant.getType()));
            buf.m_130079_(msg.variant.getNbtData());
        } else if (msg.morphType != null) {
            buf.writeByte(1);
            buf.m_130085_(BuiltInRegistries.f_256780_.m_7981_(msg.morphType));
        } else if (msg.playerMorphData != null) {
            buf.writeByte(2);
            buf.m_130077_(msg.playerMorphData.getPlayerUUID());
            buf.m_130070_(msg.playerMorphData.getPlayerName());
            // The profile is optional on the wire: a boolean says whether a profile tag follows,
            // so decode reads the tag only when one was written.
            boolean hasProfile = msg.playerMorphData.getGameProfile() != null;
            buf.writeBoolean(hasProfile);
            if (hasProfile) {
                CompoundTag profileTag = NbtUtils.m_129230_(new CompoundTag(), msg.playerMorphData.getGameProfile());
                buf.m_130079_(profileTag);
            }
        } else {
            buf.writeByte(0);
        }
    }

    /**
     * Reads fields in the same order encode wrote them; any kind byte other than 1, 2 or 3 yields
     * a packet with nothing set, which both sides treat as clearing the morph.
     */
    public static SyncMorphPacket decode(FriendlyByteBuf buf) {
        int id = buf.readInt();
        byte type = buf.readByte();
        if (type == 3) {
            ResourceLocation rl = buf.m_130281_();
            EntityType<?> entityType = BuiltInRegistries.f_256780_.m_7745_(rl);
            CompoundTag nbt = buf.m_130260_();
            MorphVariant variant = new MorphVariant(entityType, nbt);
            return new SyncMorphPacket(id, variant);
        } else if (type == 1) {
            ResourceLocation rl = buf.m_130281_();
            EntityType<?> entityType = BuiltInRegistries.f_256780_.m_7745_(rl);
            return new SyncMorphPacket(id, entityType);
        } else if (type == 2) {
            UUID uuid = buf.m_130259_();
            String name = buf.m_130277_();
            PlayerMorphData data = new PlayerMorphData(uuid, name);
            // With no profile flag, or a null tag, the data keeps only UUID and name, and the
            // client then skips the skin lookup in applyClient.
            if (buf.readBoolean()) {
                CompoundTag profileTag = buf.m_130260_();
                if (profileTag != null) {
                    GameProfile profile = NbtUtils.m_129228_(profileTag);
                    data.setGameProfile(profile);
                }
            }
            return new SyncMorphPacket(id, data);
        }
        return new SyncMorphPacket(id, (EntityType<?>) null);
    }

    /**
     * Runs once per client tick at the END phase. Found entities get the parked packet applied and
     * leave the map, and the others lose one attempt each. Example: a packet parked with 200
     * attempts whose entity never appears is removed on its 200th tick without a hit.
     */
    public static void onClientTick(TickEvent.ClientTickEvent event) {
        if (event.phase != TickEvent.Phase.END) return;
        if (PENDING.isEmpty()) return;
        Minecraft mc = Minecraft.m_91087_();
        // With no client level, no entity can be looked up, so every parked packet only counts
        // down and expires at zero.
        if (mc.f_91073_ == null) {
            PENDING.values().removeIf(p -> --p.attemptsLeft <= 0);
            return;
        }
        PENDING.entrySet().removeIf(e -> {
            PendingSync ps = e.getValue();
            Entity entity = mc.f_91073_.m_6815_(e.getKey());
            if (entity != null) {
                // A failure while applying still removes the entry, so a packet that throws is not
                // retried each tick.
                try { applyClient(ps.packet, entity); } catch (Throwable ignored) {}
                return true;
            }
            return --ps.attemptsLeft <= 0;
        });
    }

    /**
     * Work is queued onto the main thread, so the client branch and onClientTick touch PENDING
     * from the same thread.
     */
    public static void handle(final SyncMorphPacket msg, final Supplier<NetworkEvent.Context> ctx) {
        ctx.get().enqueueWork(() -> {
            if (ctx.get().getDirection().getReceptionSide().isServer()) {
                ServerPlayer sender = ctx.get().getSender();
                if (sender == null) return;
                sender.getCapability(MorphCapabilityProvider.MORPH_CAP).ifPresent(cap -> {
                    // Each branch checks the matching unlock first and rejects the packet with a
                    // warning if it is missing, so a client can only switch to morphs it has
                    // unlocked. A packet with nothing set needs no check and clears the morph.
                    if (msg.isVariant()) {
                        MorphVariant variant = msg.getVariant();
                        if (variant == null || !cap.hasUnlockedVariant(variant)) {
                            LOGGER.warn("[Morph] {} unlock etmediği bir variant'a ({}) gecmeye calisti, paket reddedildi.", sender.m_7755_().getString(), variant != null ? variant.getType() : "null");
                            return;
                        }
                        cap.setCurrentVariant(variant);
                        // A variant also sets the plain morph type and clears any player morph, so
                        // the capability never holds a variant together with a stale player look.
                        cap.setCurrentMorph(variant.getType());
                        cap.setCurrentPlayerMorph(null);
                        // Registers the sender's morph identity on every branch: the player data
                        // when morphing into a player, otherwise null.
                        SecurityCraftOwnerMixin.registerMorphIdentity(sender.m_20148_(), null);
                    } else if (msg.isPlayerMorph()) {
                        PlayerMorphData data = msg.getPlayerMorphData();
                        if (data == null || !cap.hasUnlockedPlayer(data.getPlayerUUID())) {
                            LOGGER.warn("[Morph] {} unlock etmedigi bir player morph'a gecmeye calisti, paket reddedildi.", sender.m_7755_().getString());
                            return;
                        }
                        cap.setCurrentPlayerMorph(data);
                        SecurityCraftOwnerMixin.registerMorphIdentity(sender.m_20148_(), data);
                    } else if (msg.getMorphType() != null) {
                        EntityType<?> type = msg.getMorphType();
                        if (!cap.hasUnlocked(type)) {
                            LOGGER.warn("[Morph] {} unlock etmedigi bir morph'a ({}) gecmeye calisti, paket reddedildi.", sender.m_7755_().getString(), type);
                            return;
                        }
                        cap.setCurrentMorph(type);
                        SecurityCraftOwnerMixin.registerMorphIdentity(sender.m_20148_(), null);
                    } else {
                        cap.clearMorph();
                        SecurityCraftOwnerMixin.registerMorphIdentity(sender.m_20148_(), null);
                    }
                    // After the capability changes, the sender's entity is refreshed and its morph
                    // attributes applied before the relay goes out.
                    try { sender.m_6210_(); } catch (Throwable ignored) {}
                    MorphAttributeHandler.applyMorphImmediately(sender);
                    // The change goes back to the sender too, for the sender's own entity whatever
                    // id the request named. That way the sender's own client applies the change
                    // through the same client path as every viewer.
                    NetworkHandler.CHANNEL.send(PacketDistributor.TRACKING_ENTITY_AND_SELF.with(() -> sender),
                            new SyncMorphPacket(sender.m_19879_(), msg.getMorphType(), msg.getPlayerMorphData(), msg.getVariant()));
                });
            } else {
                Minecraft mc = Minecraft.m_91087_();
                // Without a client level the packet is dropped rather than parked.
                if (mc.f_91073_ == null) return;
                Entity entity = mc.f_91073_.m_6815_(msg.getEntityId());
                // The target is not known on this client yet, for example an entity just coming
                // into view; the packet waits here keyed by entity id. A newer packet for the same
                // id replaces an older parked one.
                if (entity == null) {
                    PENDING.put(msg.getEntityId(), new PendingSync(msg, PENDING_ATTEMPTS));
                    return;
                }
                // A packet parked for this entity is older than this one, so it is dropped.
                PENDING.remove(msg.getEntityId());
                applyClient(msg, entity);
            }
        });
        ctx.get().setPacketHandled(true);
    }

    /**
     * Mirrors the server branches without unlock checks, then resets the render cache, refreshes
     * living entities, and reapplies morph attributes only when the target is the local player.
     */
    private static void applyClient(SyncMorphPacket msg, Entity entity) {
        Minecraft mc = Minecraft.m_91087_();
        entity.getCapability(MorphCapabilityProvider.MORPH_CAP).ifPresent(cap -> {
            if (msg.isVariant()) {
                cap.setCurrentVariant(msg.getVariant());
                cap.setCurrentMorph(msg.getVariant().getType());
                cap.setCurrentPlayerMorph(null);
            } else if (msg.isPlayerMorph()) {
                PlayerMorphData data = msg.getPlayerMorphData();
                // The skin lookup runs once per data object: isSkinLoaded is set after a lookup
                // even when no skin texture came back, so it is not repeated. It needs both a skin
                // manager and a profile, and any failure leaves the morph applied without a skin
                // URL.
                if (data != null && !data.isSkinLoaded()) {
                    try {
                        if (mc.m_91109_() != null && data.getGameProfile() != null) {
                            Map<MinecraftProfileTexture.Type, MinecraftProfileTexture> textures =
                                    mc.m_91109_().m_118815_(data.getGameProfile());
                            if (textures.containsKey(MinecraftProfileTexture.Type.SKIN)) {
                                data.setSkinUrl(textures.get(MinecraftProfileTexture.Type.SKIN).getUrl());
                            }
                            data.setSkinLoaded(true);
                        }
                    } catch (Exception ignored) {}
                }
                cap.setCurrentPlayerMorph(data);
            } else if (msg.getMorphType() != null) {
                cap.setCurrentMorph(msg.getMorphType());
            } else {
                cap.clearMorph();
            }
            // The render cache is reset after every kind of change, including a clear, so the next
            // frame draws the new form.
            RenderHandler.resetCache();
            if (entity instanceof LivingEntity living) {
                try { living.m_6210_(); } catch (Throwable ignored) {}
            }
            if (entity instanceof Player p && p == mc.f_91074_) {
                MorphAttributeHandler.applyMorphImmediately(p);
            }
        });
    }

    /**
     * One parked packet and its remaining tries; attemptsLeft is changed in place by onClientTick.
     */
    private static final class PendingSync {
        final SyncMorphPacket packet;
        int attemptsLeft;
        PendingSync(SyncMorphPacket packet, int attemptsLeft) {
            this.packet = packet;
            this.attemptsLeft = attemptsLeft;
        }
    }
}
