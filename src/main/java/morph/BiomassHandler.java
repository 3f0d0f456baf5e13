/*
 * Tracks each player's biomass in the morph capability, earned from kills and spent on three
 * upgrade tracks. Kills go through addBiomass, calculateBiomass and getBaseBiomass, scaled by the
 * config multiplier and the absorption level. Every stored amount passes through setBiomass, which
 * clamps it to the capacity from the capacity upgrade and syncs the owning client. A capability
 * that is not IMorphCapability.Impl reads as zero biomass, level zero and capacity 100, and writes
 * to it are dropped.
 */
package morph;

import com.mojang.logging.LogUtils;

import java.util.Map;
import java.util.UUID;

import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraftforge.network.PacketDistributor;

import org.slf4j.Logger;

public class BiomassHandler {

    private static final Logger LOGGER = LogUtils.getLogger();

    public static final String UPGRADE_CAPACITY = "biomass_capacity";
    public static final String UPGRADE_ABSORPTION = "biomass_absorption";
    public static final String UPGRADE_REGEN = "biomass_regen";

    /**
     * Built on each call from the three config costs, so a purchase always uses current config
     * values; purchaseUpgrade treats any id missing from this map as unknown.
     */
    private static Map<String, Double> getUpgradeCosts() {
        return Map.of(
                UPGRADE_CAPACITY, Config.BIOMASS_CAPACITY_COST.get(),
                UPGRADE_ABSORPTION, Config.BIOMASS_ABSORPTION_COST.get(),
                UPGRADE_REGEN, Config.BIOMASS_REGEN_COST.get()
        );
    }

    public static double getBiomass(ServerPlayer player) {
        return player.getCapability(MorphCapabilityProvider.MORPH_CAP)
                .map(cap -> cap instanceof IMorphCapability.Impl imp ? imp.getBiomass() : 0.0)
                .orElse(0.0);
    }

    /**
     * NaN and infinite amounts only log a warning, with no store and no sync. Otherwise the amount
     * is clamped into 0..max capacity: with capacity level 2 the cap is 200, so 250 stores 200 and
     * -5 stores 0.
     */
    public static void setBiomass(ServerPlayer player, double amount) {
        if (Double.isNaN(amount) || Double.isInfinite(amount)) {
            LOGGER.warn("Invalid biomass value attempted: {}", amount);
            return;
        }
        double clampedAmount = Math.max(0, Math.min(amount, getMaxCapacity(player)));
        player.getCapability(MorphCapabilityProvider.MORPH_CAP).ifPresent(cap -> {
            if (cap instanceof IMorphCapability.Impl imp) {
                imp.setBiomass(clampedAmount);
                syncBiomassToClient(player, imp);
            }
        });
    }

    /**
     * One packet to the owning player carries biomass and all three upgrade levels, so the
     * client's whole biomass view stays current.
     */
    private static void syncBiomassToClient(ServerPlayer player, IMorphCapability.Impl cap) {
        NetworkHandler.CHANNEL.send(PacketDistributor.PLAYER.with(() -> player),
                new SyncBiomassPacket(
                        cap.getBiomass(),
                        cap.getUpgradeCapacity(),
                        cap.getUpgradeAbsorption(),
                        cap.getUpgradeRegen()
                ));
    }

    public static double getMaxCapacity(ServerPlayer player) {
        return player.getCapability(MorphCapabilityProvider.MORPH_CAP)
                .map(cap -> cap instanceof IMorphCapability.Impl imp ? getMaxCapacity(imp) : 100.0)
                .orElse(100.0);
    }

    /**
     * Example: capacity level 3 gives 100 + 150 = 250.
     */
    public static double getMaxCapacity(IMorphCapability.Impl cap) {
        int level = cap.getUpgradeCapacity();
        // 100 base, +50 per capacity upgrade level
        return 100.0 + (level * 50.0);
    }

    /**
     * Example: a base of 2.0 and an m_21233_() of 40 give 4.0. A multiplier of 1.5 makes 6.0, and
     * absorption level 2 adds 50% for 9.0. That total is capped at max capacity and stored through
     * setBiomass.
     */
    public static void addBiomass(ServerPlayer player, LivingEntity killed) {
        double amount = calculateBiomass(killed);
        amount *= Config.BIOMASS_MULTIPLIER.get();
        int absorptionLevel = getUpgradeLevel(player, UPGRADE_ABSORPTION);
        if (absorptionLevel > 0) {
            double bonus = absorptionLevel * 0.25;
            amount *= (1.0 + bonus);
        }
        double current = getBiomass(player);
        double maxCap = getMaxCapacity(player);
        double newAmount = Math.min(current + amount, maxCap);
        setBiomass(player, newAmount);

        // The effect lasts 600 ticks with amplifier level minus one, so level 1 applies amplifier
        // 0; the three false flags make it non-ambient, with no particles and no icon.
        if (absorptionLevel > 0) {
            player.m_7292_(new MobEffectInstance(MobEffects.f_19617_, 600, absorptionLevel - 1, false, false, false));
        }
    }

    public static double calculateBiomass(LivingEntity entity) {
        EntityType<?> type = entity.m_6095_();
        double base = getBaseBiomass(type);
        return base * (entity.m_21233_() / 20.0);
    }

    /**
     * Entries split at the last colon, so "minecraft:cow:2.5" matches id "minecraft:cow" and
     * yields 2.5. The first matching entry with a parsable number wins. Unregistered types,
     * unmatched ids, entries with no colon or a leading one, and unparsable values give 1.0.
     */
    private static double getBaseBiomass(EntityType<?> type) {
        ResourceLocation key = BuiltInRegistries.f_256780_.m_7981_(type);
        if (key == null) return 1.0;
        String id = key.toString();
        for (String entry : Config.BIOMASS_BASE_VALUES.get()) {
            int idx = entry.lastIndexOf(':');
            if (idx > 0 && entry.substring(0, idx).equals(id)) {
                try { return Double.parseDouble(entry.substring(idx + 1)); }
                catch (NumberFormatException ignored) {}
            }
        }
        return 1.0;
    }

    public static int getUpgradeLevel(ServerPlayer player, String upgradeId) {
        return player.getCapability(MorphCapabilityProvider.MORPH_CAP)
                .map(cap -> {
                    if (!(cap instanceof IMorphCapability.Impl imp)) return 0;
                    return switch (upgradeId) {
                        case UPGRADE_CAPACITY -> imp.getUpgradeCapacity();
                        case UPGRADE_ABSORPTION -> imp.getUpgradeAbsorption();
                        case UPGRADE_REGEN -> imp.getUpgradeRegen();
                        default -> 0;
                    };
                })
                .orElse(0);
    }

    public static int getUpgradeLevel(UUID uuid, String upgradeId) {
        return 0;
    }

    /**
     * Example: cost 50 with 80 biomass leaves 30 and raises that level by one. setBiomass syncs
     * once with the old level, and the later sync carries the new one.
     */
    public static boolean purchaseUpgrade(ServerPlayer player, String upgradeId) {
        Double cost = getUpgradeCosts().get(upgradeId);
        if (cost == null) return false;
        double current = getBiomass(player);
        if (current < cost) return false;
        setBiomass(player, current - cost);
        player.getCapability(MorphCapabilityProvider.MORPH_CAP).ifPresent(cap -> {
            if (cap instanceof IMorphCapability.Impl imp) {
                switch (upgradeId) {
                    case UPGRADE_CAPACITY: imp.setUpgradeCapacity(imp.getUpgradeCapacity() + 1); break;
                    case UPGRADE_ABSORPTION: imp.setUpgradeAbsorption(imp.getUpgradeAbsorption() + 1); break;
                    case UPGRADE_REGEN: imp.setUpgradeRegen(imp.getUpgradeRegen() + 1); break;
                }
                syncBiomassToClient(player, imp);
            }
        });
        return true;
    }

    public static void clearPlayer(UUID uuid) {

    }
}
