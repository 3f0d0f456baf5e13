/*
 * Forge event handlers attach the morph capability to players and keep it synced through login,
 * tracking, death and respawn. Login may clear the morph, applies it on the server and migrates
 * one old unlock. It then sends the morph, unlock, biomass and favorites packets. Tracking sends a
 * player's current morph to each new viewer, and death clears data as the config says. Clone
 * copies unlocks, favorites, biomass and the morph from the revived old capability into the new
 * one. It queues the resulting packets on the server's task queue.
 */
package morph;

import com.mojang.logging.LogUtils;

import java.util.UUID;

import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.player.Player;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.event.AttachCapabilitiesEvent;
import net.minecraftforge.event.entity.living.LivingDeathEvent;
import net.minecraftforge.event.entity.player.PlayerEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.network.PacketDistributor;

import org.slf4j.Logger;

public class CapabilityEvents {

    private static final Logger LOGGER = LogUtils.getLogger();
    public static final ResourceLocation MORPH_CAP_ID =
            ResourceLocation.fromNamespaceAndPath("morphosof", "morph");

    /**
     * Only players get the provider, so capability lookups on other entities are empty and the
     * ifPresent blocks here skip them.
     */
    @SubscribeEvent
    public static void onAttachCapabilities(AttachCapabilitiesEvent<Entity> event) {
        if (event.getObject() instanceof Player) {
            event.addCapability(MORPH_CAP_ID, new MorphCapabilityProvider());
        }
    }

    @SubscribeEvent
    public static void onPlayerLoggedOut(PlayerEvent.PlayerLoggedOutEvent event) {
        Player player = event.getEntity();
        // Listeners of the Demorph event see the current morph. The morph is saved with the
        // player and kept or cleared at login, as KEEP_MORPH_ON_RELOG says.
        MinecraftForge.EVENT_BUS.post(new MorphEvent.Demorph(player));
    }

    @SubscribeEvent
    public static void onPlayerLoggedIn(PlayerEvent.PlayerLoggedInEvent event) {
        Player player = event.getEntity();
        player.getCapability(MorphCapabilityProvider.MORPH_CAP).ifPresent(cap -> {
            // With KEEP_MORPH_ON_RELOG off the morph is cleared first, so the apply step and the
            // packet both use the cleared state.
            if (!Config.KEEP_MORPH_ON_RELOG.get()) {
                cap.clearMorph();
            }

            // On a non-server player only the config clear above takes effect; nothing is applied
            // or sent.
            if (player instanceof ServerPlayer sp) {
                // The server applies the kept or cleared morph as a morph request does.
                MorphAttributeHandler.applyMorphImmediately(sp);
                // This morph packet goes out before the migration runs.
                NetworkHandler.CHANNEL.send(
                        PacketDistributor.TRACKING_ENTITY_AND_SELF.with(() -> sp),
                        currentMorphPacket(player, cap)
                );

                // A player holding an unlock of type f_20454_ gets f_20501_ unlocked, plus a
                // variant of it tagged Giant true and IsBaby false. The old unlock is removed
                // last, so later logins skip this block.
                if (cap.hasUnlocked(EntityType.f_20454_)) {
                    cap.unlock(EntityType.f_20501_);
                    
                    CompoundTag giantTag = new CompoundTag();
                    giantTag.m_128379_("Giant", true);
                    giantTag.m_128379_("IsBaby", false);
                    MorphVariant giantVariant = new MorphVariant(EntityType.f_20501_, giantTag);
                    
                    // The check keeps a second copy of the variant out when the player already had
                    // it.
                    if (!cap.hasUnlockedVariant(giantVariant)) {
                        cap.unlockVariant(giantVariant);
                    }
                    
                    cap.removeUnlocked(EntityType.f_20454_);
                    
                    LOGGER.info("[Morph] Migrated old Giant unlock to Zombie (Giant) variant for {}", 
                            player.m_7755_().getString());
                }

                // Sent after the migration, so the client's unlock list already reflects it.
                NetworkHandler.CHANNEL.send(
                        PacketDistributor.PLAYER.with(() -> sp),
                        new SyncUnlockedMorphsPacket(
                                cap.getUnlockedMorphs(),
                                cap.getUnlockedPlayerMorphs(),
                                cap.getUnlockedVariants()
                        )
                );

                // Biomass is sent only for the Impl capability, which alone stores it.
                if (cap instanceof IMorphCapability.Impl impl) {
                    NetworkHandler.CHANNEL.send(
                            PacketDistributor.PLAYER.with(() -> sp),
                            new SyncBiomassPacket(
                                    impl.getBiomass(),
                                    impl.getUpgradeCapacity(),
                                    impl.getUpgradeAbsorption(),
                                    impl.getUpgradeRegen()
                            )
                    );
                }

                NetworkHandler.CHANNEL.send(
                        PacketDistributor.PLAYER.with(() -> sp),
                        SyncFavoritesPacket.fromCapability(cap)
                );

                LOGGER.info("[Morph] Giriş: {} morph gönderildi.",
                        cap.getUnlockedMorphs().size());
            }
        });
    }

    @SubscribeEvent
    public static void onPlayerStartTracking(PlayerEvent.StartTracking event) {
        // Only a server-side viewer that starts tracking another player gets a packet; the
        // player's own client gets its morph from the TRACKING_ENTITY_AND_SELF sends at login and
        // respawn.
        if (!(event.getTarget() instanceof Player tracked)) return;
        if (!(event.getEntity() instanceof ServerPlayer viewer)) return;
        if (tracked == viewer) return;

        tracked.getCapability(MorphCapabilityProvider.MORPH_CAP).ifPresent(cap -> {
            NetworkHandler.CHANNEL.send(
                    PacketDistributor.PLAYER.with(() -> viewer),
                    currentMorphPacket(tracked, cap)
            );
        });
    }

    /** The whole current morph of the player, as its own client and every viewer must see it. */
    private static SyncMorphPacket currentMorphPacket(Player player, IMorphCapability cap) {
        EntityType<?> type = cap.getCurrentMorph();
        PlayerMorphData pm = cap.getCurrentPlayerMorph();
        MorphVariant v = cap.getCurrentVariant();

        // A player morph wins. A variant is sent only when its type equals the current morph type,
        // so a leftover variant of another type falls through to the plain type, which may be null
        // when there is no morph.
        if (pm != null) {
            return new SyncMorphPacket(player.m_19879_(), pm);
        } else if (type != null && v != null && v.getType() == type) {
            return new SyncMorphPacket(player.m_19879_(), v);
        }
        return new SyncMorphPacket(player.m_19879_(), type);
    }

    /**
     * Only player deaths are handled. With LOSE_MORPHS_ON_DEATH the morph and all unlocks are
     * wiped, and favorites too unless KEEP_FAVORITES_ON_DEATH is set. Otherwise the morph alone is
     * cleared when KEEP_MORPH_ON_DEATH is off or CLEAR_MORPH_ON_DEATH is on. Biomass is left to
     * onPlayerClone.
     */
    @SubscribeEvent
    public static void onPlayerDeath(LivingDeathEvent event) {
        if (!(event.getEntity() instanceof Player player)) return;
        player.getCapability(MorphCapabilityProvider.MORPH_CAP).ifPresent(cap -> {
            if (Config.LOSE_MORPHS_ON_DEATH.get()) {
                cap.clearMorph();
                cap.clearUnlockedMorphs();
                cap.clearUnlockedPlayers();
                cap.clearUnlockedVariants();
                if (!Config.KEEP_FAVORITES_ON_DEATH.get()) {
                    cap.clearFavorites();
                }
                if (player instanceof ServerPlayer) {
                    RenderHandler.clearPlayer(player.m_20148_());
                }
            } else if (!Config.KEEP_MORPH_ON_DEATH.get() || Config.CLEAR_MORPH_ON_DEATH.get()) {
                cap.clearMorph();
                if (player instanceof ServerPlayer) {
                    RenderHandler.clearPlayer(player.m_20148_());
                }
            }

            if (player instanceof ServerPlayer sp) {
                // This packet carries only the plain morph type, built directly rather than
                // through currentMorphPacket.
                NetworkHandler.CHANNEL.send(
                        PacketDistributor.TRACKING_ENTITY_AND_SELF.with(() -> sp),
                        new SyncMorphPacket(player.m_19879_(), cap.getCurrentMorph())
                );
                // Unlocks are resent as well, so a wiped list reaches the client at once.
                NetworkHandler.CHANNEL.send(
                        PacketDistributor.PLAYER.with(() -> sp),
                        new SyncUnlockedMorphsPacket(
                                cap.getUnlockedMorphs(),
                                cap.getUnlockedPlayerMorphs(),
                                cap.getUnlockedVariants()
                        )
                );
                LOGGER.info("[Morph] Ölüm: {} morph gönderildi.", cap.getUnlockedMorphs().size());
            }
        });
    }

    @SubscribeEvent
    public static void onPlayerClone(PlayerEvent.Clone event) {
        // Deaths and the new player made on leaving the End both carry the data over.
        Player original = event.getOriginal();
        Player newPlayer = event.getEntity();

        LOGGER.info("[Morph] onPlayerClone çalıştı! Ölümden respawn oluyor.");

        // The dead player's capabilities are invalidated; revive them so the data can be copied
        original.reviveCaps();

        try {
            // After a death the death handler has already run on this capability, so anything it
            // cleared is not carried over.
            original.getCapability(MorphCapabilityProvider.MORPH_CAP).ifPresent(oldCap -> {
                LOGGER.info("[Morph] Eski cap'te {} morph var.",
                        oldCap.getUnlockedMorphs().size());

                newPlayer.getCapability(MorphCapabilityProvider.MORPH_CAP).ifPresent(newCap -> {
                    // The new capability is emptied first, so the copy replaces what it started
                    // with instead of merging into it.
                    newCap.clearUnlockedMorphs();
                    newCap.clearUnlockedPlayers();
                    newCap.clearUnlockedVariants();

                    // Unlocks are added one by one through the capability's unlock methods; the
                    // old collections are not handed over.
                    for (EntityType<?> t : oldCap.getUnlockedMorphs()) {
                        newCap.unlock(t);
                    }

                    for (PlayerMorphData pm : oldCap.getUnlockedPlayerMorphs()) {
                        newCap.unlockPlayer(pm);
                    }

                    for (MorphVariant v : oldCap.getUnlockedVariants()) {
                        newCap.unlockVariant(v);
                    }

                    // Each mob favorite whose id resolves to a non-null type is restored by
                    // toggling it on the new capability.
                    for (ResourceLocation mobRL : oldCap.getFavoriteMobs()) {
                        EntityType<?> type = BuiltInRegistries.f_256780_.m_7745_(mobRL);
                        if (type != null) {
                            newCap.toggleFavorite(type);
                        }
                    }

                    // A favorite player is restored only if an unlocked player morph with that
                    // UUID was just copied; the first match is toggled and the inner search stops.
                    for (UUID playerUUID : oldCap.getFavoritePlayers()) {
                        for (PlayerMorphData pm : newCap.getUnlockedPlayerMorphs()) {
                            if (pm.getPlayerUUID().equals(playerUUID)) {
                                newCap.toggleFavorite(pm);
                                break;
                            }
                        }
                    }

                    if (oldCap instanceof IMorphCapability.Impl oldImpl &&
                            newCap instanceof IMorphCapability.Impl newImpl) {
                        // Losing biomass on death resets every upgrade level too. Otherwise the
                        // values are copied through the Impl setters directly, with no clamp or
                        // sync from BiomassHandler.setBiomass.
                        if (event.isWasDeath() && Config.LOSE_BIOMASS_ON_DEATH.get()) {
                            // Example: 180 biomass with capacity level 2 becomes 0 with all three
                            // levels at 0, while a non-death clone keeps 180 and level 2.
                            newImpl.setBiomass(0);
                            newImpl.setUpgradeCapacity(0);
                            newImpl.setUpgradeAbsorption(0);
                            newImpl.setUpgradeRegen(0);
                        } else {
                            newImpl.setBiomass(oldImpl.getBiomass());
                            newImpl.setUpgradeCapacity(oldImpl.getUpgradeCapacity());
                            newImpl.setUpgradeAbsorption(oldImpl.getUpgradeAbsorption());
                            newImpl.setUpgradeRegen(oldImpl.getUpgradeRegen());
                        }
                    }

                    // Only the non-null parts of the old morph are copied. A clone that is not a
                    // death always keeps the morph.
                    if (!event.isWasDeath() || Config.KEEP_MORPH_ON_DEATH.get()) {
                        EntityType<?> currentMorph = oldCap.getCurrentMorph();
                        if (currentMorph != null) {
                            newCap.setCurrentMorph(currentMorph);
                        }
                        PlayerMorphData currentPlayerMorph = oldCap.getCurrentPlayerMorph();
                        if (currentPlayerMorph != null) {
                            newCap.setCurrentPlayerMorph(currentPlayerMorph);
                        }
                        MorphVariant currentVariant = oldCap.getCurrentVariant();
                        if (currentVariant != null) {
                            newCap.setCurrentVariant(currentVariant);
                        }
                    } else {
                        // A death without KEEP_MORPH_ON_DEATH clears the type, the player morph
                        // and the variant, each through its own call.
                        newCap.clearMorph();
                        newCap.clearPlayerMorph();
                        newCap.setCurrentVariant(null);
                        if (newPlayer instanceof ServerPlayer) {
                            RenderHandler.clearPlayer(newPlayer.m_20148_());
                        }
                    }

                    // This second pass adds favorites through addFavoriteUnchecked. An exception
                    // from one lookup is swallowed, so the remaining ids are still added.
                    for (ResourceLocation mobRL : oldCap.getFavoriteMobs()) {
                        try {
                            EntityType<?> type = BuiltInRegistries.f_256780_.m_7745_(mobRL);
                            if (type != null) {
                                newCap.addFavoriteUnchecked(type);
                            }
                        } catch (Exception ignored) {}
                    }
                    
                    // Player favorites are added here by UUID alone, without the unlocked-morph
                    // match used above.
                    for (java.util.UUID playerUUID : oldCap.getFavoritePlayers()) {
                        newCap.addFavoriteUnchecked(playerUUID);
                    }

                    LOGGER.info("[Morph] Yeni cap'e {} morph taşındı.",
                            newCap.getUnlockedMorphs().size());

                    if (newPlayer instanceof ServerPlayer sp) {
                        final ServerLevel level = sp.m_284548_();
                        // The task runs on the m_7654_() executor of the player's level and reads
                        // newCap only when it runs. Any change made to the capability before then
                        // is included.
                        level.m_7654_().execute(() -> {
                            LOGGER.info("[Morph] Respawn sonrası paketler gönderiliyor - {} morph, {} player morph, {} variant", 
                                    newCap.getUnlockedMorphs().size(),
                                    newCap.getUnlockedPlayerMorphs().size(),
                                    newCap.getUnlockedVariants().size());

                            // Order inside the task: unlocks first, then the server-side apply and
                            // the morph broadcast, then favorites and biomass.
                            var packet = new SyncUnlockedMorphsPacket(
                                    newCap.getUnlockedMorphs(),
                                    newCap.getUnlockedPlayerMorphs(),
                                    newCap.getUnlockedVariants()
                            );
                            NetworkHandler.CHANNEL.send(
                                    PacketDistributor.PLAYER.with(() -> sp),
                                    packet
                            );

                            // The morph is applied on the server before its packet goes to the
                            // player and to everyone tracking them.
                            MorphAttributeHandler.applyMorphImmediately(sp);
                            NetworkHandler.CHANNEL.send(
                                    PacketDistributor.TRACKING_ENTITY_AND_SELF.with(() -> sp),
                                    currentMorphPacket(sp, newCap)
                            );

                            NetworkHandler.CHANNEL.send(
                                    PacketDistributor.PLAYER.with(() -> sp),
                                    SyncFavoritesPacket.fromCapability(newCap)
                            );

                            // Queued with the others: a packet sent during the clone would reach
                            // the client's old player, which the respawn replaces.
                            if (newCap instanceof IMorphCapability.Impl newImpl) {
                                NetworkHandler.CHANNEL.send(
                                        PacketDistributor.PLAYER.with(() -> sp),
                                        new SyncBiomassPacket(
                                                newImpl.getBiomass(),
                                                newImpl.getUpgradeCapacity(),
                                                newImpl.getUpgradeAbsorption(),
                                                newImpl.getUpgradeRegen()
                                        )
                                );
                            }

                            LOGGER.info("[Morph] Respawn paketleri gönderildi! {} morph, {} favorites.",
                                    newCap.getUnlockedMorphs().size(),
                                    newCap.getFavoriteMobs().size() + newCap.getFavoritePlayers().size());
                        });
                    }
                });
            });
        } finally {
            // Runs even if the copy throws, putting the old player's capabilities back into the
            // invalidated state that reviveCaps lifted.
            original.invalidateCaps();
        }
    }
}
