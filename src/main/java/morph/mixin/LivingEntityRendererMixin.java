/*
 * Sets the shadow radius for a morphed player: a player morph gets 0.5F, and any other morph gets
 * its type's m_20678_ capped at 1.5F. Players with no current morph, and all non-players, keep
 * vanilla's radius.
 */
package morph.mixin;

import morph.MorphCapabilityProvider;
import morph.PlayerMorphData;

import net.minecraft.client.renderer.entity.LivingEntityRenderer;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.player.Player;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

@Mixin(LivingEntityRenderer.class)
public abstract class LivingEntityRendererMixin {

    @Inject(method = "getShadowRadius", at = @At("HEAD"), cancellable = true)
    private void morphosof$getShadowRadius(LivingEntity entity, CallbackInfoReturnable<Float> cir) {
        if (!(entity instanceof Player)) return;
        Player player = (Player) entity;
        player.getCapability(MorphCapabilityProvider.MORPH_CAP).ifPresent(morphCap -> {
            EntityType<?> morphType = morphCap.getCurrentMorph();
            if (morphType == null) return;
            
            PlayerMorphData pm = morphCap.getCurrentPlayerMorph();
            if (pm != null) {
                cir.setReturnValue(0.5F);
                return;
            }
            
            // A type whose m_20678_ is 0.6F gives 0.6F, while one at 4.0F is capped to 1.5F, so
            // large morphs never cast a shadow wider than 1.5F.
            float base = Math.min(morphType.m_20678_(), 1.5F);
            cir.setReturnValue(base);
        });
    }
}
