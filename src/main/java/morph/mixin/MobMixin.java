/*
 * Keeps a mob from attacking a player whose current morph is the mob's own entity type.
 */
package morph.mixin;

import morph.MorphCapabilityProvider;

import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.player.Player;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

@Mixin(Mob.class)
public abstract class MobMixin {
    
    /**
     * Compares the morph with self.m_6095_() by identity. A different type, no morph, no
     * capability or a non-player target leaves vanilla's canAttack result, which may still be
     * true.
     */
    @Inject(method = "canAttack", at = @At("HEAD"), cancellable = true)
    private void morphosof$canAttack(LivingEntity target, CallbackInfoReturnable<Boolean> cir) {
        Mob self = (Mob)(Object) this;
        
        if (target instanceof Player) {
            Player player = (Player) target;
            player.getCapability(MorphCapabilityProvider.MORPH_CAP).ifPresent(morphCap -> {
                EntityType<?> morphType = morphCap.getCurrentMorph();
                if (morphType == null) return;
                
                if (morphType == self.m_6095_()) {
                    cir.setReturnValue(false);
                }
            });
        }
    }
}
