/*
 * Changes the model name a client-side player reports. A fake-player model name from RenderHandler
 * wins first; otherwise a current player morph picks slim or default. An isInvisible hook also
 * exists but leaves the result unchanged.
 */
package morph.mixin;

import morph.MorphCapabilityProvider;
import morph.PlayerMorphData;
import morph.RenderHandler;

import net.minecraft.client.player.AbstractClientPlayer;
import net.minecraft.world.entity.EntityType;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

@Mixin(AbstractClientPlayer.class)
public abstract class AbstractClientPlayerMixin {

    /**
     * Runs at HEAD and sets a return value, so vanilla's getModelName is skipped when either
     * override applies. With no fake model and no player morph, vanilla decides.
     */
    @Inject(method = "getModelName", at = @At("HEAD"), cancellable = true)
    private void morphosof$getModelName(CallbackInfoReturnable<String> cir) {
        AbstractClientPlayer self = (AbstractClientPlayer)(Object) this;
        // Fake player model override
        String fakeModel = RenderHandler.getFakePlayerModelName(self.m_20148_());
        if (fakeModel != null) {
            cir.setReturnValue(fakeModel);
            return;
        }
        self.getCapability(MorphCapabilityProvider.MORPH_CAP).ifPresent(cap -> {
            PlayerMorphData pm = cap.getCurrentPlayerMorph();
            if (pm != null) {
                String sm = pm.getSkinModel();
                // Only a case-insensitive match of slim gives slim; any other skin model,
                // including null, falls back to default.
                if ("slim".equalsIgnoreCase(sm)) {
                    cir.setReturnValue("slim");
                } else {
                    cir.setReturnValue("default");
                }
            }
        });
    }

    /**
     * No return value is ever set here, so vanilla's invisibility result always stands. When
     * vanilla's result is true, the capability is not read.
     */
    @Inject(method = "isInvisible", at = @At("RETURN"), cancellable = true)
    private void morphosof$isInvisible(CallbackInfoReturnable<Boolean> cir) {
        AbstractClientPlayer self = (AbstractClientPlayer)(Object) this;
        if (cir.getReturnValue()) return;
        self.getCapability(MorphCapabilityProvider.MORPH_CAP).ifPresent(cap -> {
            EntityType<?> currentMorph = cap.getCurrentMorph();
            // Neither branch changes the invisibility result
            if (currentMorph == EntityType.f_20509_) {
            } else if (currentMorph == EntityType.f_20566_) {
            }
        });
    }
}
