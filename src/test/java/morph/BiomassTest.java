/*
 * Checks BiomassHandler's rewards and purchases, reading values from both the server player's
 * capability and, where synced, the client's. Kill rewards come from a per-type base value from
 * config, with 1.0 for unlisted types, scaled by max health over 20 and by the multiplier. The
 * absorption bonus is added after that, and the result is clamped to the capacity the upgrade
 * level allows.
 */
package morph;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.List;

import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.entity.EntityType;

import org.junit.jupiter.api.Test;

class BiomassTest extends GameFixture {

    @Test
    void aZombieKillGivesItsBaseValueOnServerAndClient() {
        // The zombie's base is 2.0; the client copy matches through SyncBiomassPacket, and
        // absorption level 0 gives no effect.
        kill(spawn(EntityType.f_20501_), player);

        assertEquals(2.0, impl(player).getBiomass());
        assertEquals(2.0, impl(mc.f_91074_).getBiomass());
        assertNull(player.getEffect(MobEffects.f_19617_));
    }

    @Test
    void absorptionAddsItsBonusAfterTheMultiplierAndGivesTheEffect() {
        // With multiplier 2 and absorption level 2: 2.0 times 2 is 4, plus the bonus of 2 gives 6.
        // The granted effect lasts 600 ticks at amplifier 1.
        config(Config.BIOMASS_MULTIPLIER, 2.0);
        impl(player).setUpgradeAbsorption(2);
        kill(spawn(EntityType.f_20501_), player);

        assertEquals(6.0, impl(player).getBiomass());
        MobEffectInstance effect = player.getEffect(MobEffects.f_19617_);
        assertEquals(600, effect.duration);
        assertEquals(1, effect.amplifier);
    }

    @Test
    void baseValuesFallBackToOneAndScaleWithMaxHealth() {
        // The malformed "oops" entry is skipped and the later valid entry for the same mob is
        // used.
        config(Config.BIOMASS_BASE_VALUES, List.of("minecraft:skeleton:oops", "minecraft:skeleton:3.0"));
        kill(spawn(EntityType.f_20524_), player);
        kill(spawn(EntityType.f_20557_), player);

        // skeleton: 3.0 x 20/20; cow (unlisted): 1.0 x 10/20
        assertEquals(3.5, impl(player).getBiomass());
    }

    @Test
    void biomassIsClampedAtTheCapacity() {
        // Capacity level 1 allows 150, so 149 + 2 = 151 is clamped back to 150.
        impl(player).setUpgradeCapacity(1);
        impl(player).setBiomass(149);
        kill(spawn(EntityType.f_20501_), player);

        assertEquals(150.0, impl(player).getBiomass());
        assertEquals(150.0, BiomassHandler.getMaxCapacity(player));
    }

    @Test
    void anUpgradeIsBoughtOnlyWithEnoughBiomass() {
        // Forty biomass is too little for a capacity level, and an unknown id is refused; neither
        // failed purchase deducts anything. From 110, buying regen leaves 10 on the client, so its
        // first level costs 100.
        impl(player).setBiomass(40);
        assertFalse(BiomassHandler.purchaseUpgrade(player, BiomassHandler.UPGRADE_CAPACITY));
        assertFalse(BiomassHandler.purchaseUpgrade(player, "unknown"));
        assertEquals(40.0, impl(player).getBiomass());

        impl(player).setBiomass(110);
        assertTrue(BiomassHandler.purchaseUpgrade(player, BiomassHandler.UPGRADE_REGEN));
        assertEquals(10.0, impl(mc.f_91074_).getBiomass());
        assertEquals(1, impl(mc.f_91074_).getUpgradeRegen());
    }
}
