/*
 * Makes isPushable report false for players whose current morph is one of three fixed entity
 * types, leaving every other entity and morph to vanilla.
 */
package morph.mixin;

import morph.MorphCapabilityProvider;

import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.player.Player;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

@Mixin(Entity.class)
public abstract class EntityMixin {
    
    /**
     * Only ever sets false, and only for a Player with the capability and one of the three types;
     * every other case returns without a value, so vanilla's isPushable runs.
     */
    @Inject(method = "isPushable", at = @At("HEAD"), cancellable = true)
    private void morphosof$isPushable(CallbackInfoReturnable<Boolean> cir) {
        Entity self = (Entity)(Object) this;
        
        if (self instanceof Player) {
            Player player = (Player) self;
            player.getCapability(MorphCapabilityProvider.MORPH_CAP).ifPresent(cap -> {
                EntityType<?> currentMorph = cap.getCurrentMorph();
                
                if (currentMorph != null) {
                    if (currentMorph == EntityType.f_20521_ || 
                        currentMorph == EntityType.f_20518_ || 
                        currentMorph == EntityType.f_217015_) {
                        cir.setReturnValue(false);
                    }
                }
            });
        }
    }
}
