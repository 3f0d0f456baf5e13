/*
 * Grants morph unlocks to a player who kills a living entity, and only in CLASSIC mode. It then
 * syncs the result to that player's client. onLivingDeath filters the event: the source's m_7639_
 * must be a Player, the level's f_46443_ flag must be false, and the mob id must not be disabled.
 * processKillUnlock then records either a player morph keyed by the victim's profile id or a plain
 * type unlock, and then tries a variant unlock from the victim's NBT. Each new unlock shows a
 * message and plays a sound, and the killer gets biomass whenever it is a ServerPlayer with the
 * capability.
 */
package morph.handler;

import com.mojang.logging.LogUtils;

import morph.BiomassHandler;
import morph.Config;
import morph.IMorphCapability;
import morph.MorphCapabilityProvider;
import morph.MorphMode;
import morph.MorphVariant;
import morph.NetworkHandler;
import morph.PlayerMorphData;
import morph.SyncUnlockedMorphsPacket;

import net.minecraft.ChatFormatting;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraftforge.event.entity.living.LivingDeathEvent;
import net.minecraftforge.eventbus.api.EventPriority;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;
import net.minecraftforge.network.PacketDistributor;

import org.slf4j.Logger;

@Mod.EventBusSubscriber(modid = "morphosof")
public class MorphDeathHandler {

    private static final Logger LOGGER = LogUtils.getLogger();

    /**
     * HIGH priority makes this run before listeners of LivingDeathEvent that use NORMAL or lower
     * priority.
     */
    @SubscribeEvent(priority = EventPriority.HIGH)
    public static void onLivingDeath(LivingDeathEvent event) {
        if (!(event.getEntity() instanceof LivingEntity)) return;

        LivingEntity deadEntity = event.getEntity();
        EntityType<?> deadType = deadEntity.m_6095_();

        // Only a Player result from m_7639_ counts; a null result fails the instanceof and also
        // ends here.
        if (!(event.getSource().m_7639_() instanceof Player)) {
            return;
        }

        Player player = (Player) event.getSource().m_7639_();

        if (player.m_9236_().f_46443_) return;

        // Config.isMobDisabled checks the registry key of the raw dead type, before
        // MorphVariant.normalizeMorphType runs.
        String mobId = BuiltInRegistries.f_256780_.m_7981_(deadType).toString();
        if (Config.isMobDisabled(mobId)) return;

        // In any mode other than CLASSIC, kills unlock nothing and add no biomass here.
        if (Config.getCurrentMode() != MorphMode.CLASSIC) return;

        // When the player has no morph capability, ifPresent skips the lambda and nothing happens.
        player.getCapability(MorphCapabilityProvider.MORPH_CAP).ifPresent(cap -> {
            processKillUnlock(player, cap, deadEntity, deadType);
        });
    }

    private static void processKillUnlock(Player player, IMorphCapability cap, LivingEntity deadEntity, EntityType<?> deadType) {
        // The unlock checks, the messages and the variant check all use the normalized type, while
        // the disabled check used the raw id.
        deadType = MorphVariant.normalizeMorphType(deadType);

        boolean normalUnlocked = false;
        boolean variantUnlocked = false;

        // A killed player becomes a player morph keyed by their profile id, shown under their
        // m_5446_ name, so killing the same player again adds nothing. This branch has no sync of
        // its own and relies on the one below.
        if (deadType == EntityType.f_20532_ && deadEntity instanceof Player deadPlayer) {
            PlayerMorphData data = new PlayerMorphData(deadPlayer.m_36316_().getId(), deadPlayer.m_5446_().getString());
            if (!cap.hasUnlockedPlayer(data.getPlayerUUID())) {
                cap.unlockPlayer(data);
                normalUnlocked = true;
                showUnlockMessage(player, deadPlayer.m_5446_().getString());
            }
        } else {
            if (!cap.hasUnlocked(deadType)) {
                cap.unlock(deadType);
                normalUnlocked = true;
                String name = Component.m_237115_(deadType.m_20675_()).getString();
                LOGGER.info("Unlocking morph: {}", name);
                showUnlockMessage(player, name);
            }
            // The type branch syncs on every kill, even one that unlocked nothing, and a new
            // unlock also triggers the sync below.
            syncMorphs(player, cap);
        }

        if (MorphVariant.supportsVariants(deadType)) {
            variantUnlocked = processVariantUnlock(player, cap, deadEntity, deadType);
        }

        if (variantUnlocked || normalUnlocked) {
            syncMorphs(player, cap);
        }

        // Biomass is added for every kill that reaches this point, whether or not anything was
        // unlocked.
        if (player instanceof ServerPlayer sp) {
            BiomassHandler.addBiomass(sp, deadEntity);
        }
    }

    /**
     * Returns true only when m_128456_ on the extracted tag is false and that type-plus-NBT
     * variant was not already unlocked; otherwise no variant is unlocked.
     */
    private static boolean processVariantUnlock(Player player, IMorphCapability cap, LivingEntity entity, EntityType<?> type) {
        boolean unlocked = false;
        CompoundTag variantNbt = MorphVariant.extractVariantNBT(entity);

        if (!variantNbt.m_128456_()) {
            MorphVariant variant = new MorphVariant(type, variantNbt);

            if (!cap.hasUnlockedVariant(variant)) {
                cap.unlockVariant(variant);
                unlocked = true;
                LOGGER.info("Unlocking variant: {}", variant.getDisplayName());
                showUnlockMessage(player, variant.getDisplayName());
            }
        }
        return unlocked;
    }

    /**
     * Shows the translated morph_unlocked message in green with the name filled in, passing true
     * to m_5661_, then plays the sound at the player's position.
     */
    private static void showUnlockMessage(Player player, String name) {
        player.m_5661_(Component.m_237110_("morph.message.morph_unlocked", name)
                .m_130940_(ChatFormatting.GREEN), true);
        // Played for everyone near the player, the killer included.
        player.m_9236_().m_6263_(null, player.m_20185_(), player.m_20186_(), player.m_20189_(),
                SoundEvents.f_12275_, SoundSource.PLAYERS, 1.0F, 1.0F);
    }

    /**
     * Sends one packet holding all three unlocked sets to this player only; the supplier casts to
     * ServerPlayer, so callers must pass a ServerPlayer.
     */
    private static void syncMorphs(Player player, IMorphCapability cap) {
        NetworkHandler.CHANNEL.send(PacketDistributor.PLAYER.with(() -> (ServerPlayer) player),
                new SyncUnlockedMorphsPacket(cap.getUnlockedMorphs(), cap.getUnlockedPlayerMorphs(), cap.getUnlockedVariants()));
    }
}
