/*
 * Lets MorphSoundHandler replace a player's sounds: the step, hurt, death, swim and fall sound
 * events, plus sound volume and voice pitch. Every hook runs at HEAD and ignores any entity that
 * is not a Player. Each overrides only when the handler returns non-null, so null keeps vanilla's
 * value. The step hook plays its sound itself and cancels vanilla; the others only supply a return
 * value.
 */
package morph.mixin;

import morph.MorphSoundHandler;

import net.minecraft.core.BlockPos;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.block.SoundType;
import net.minecraft.world.level.block.state.BlockState;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

@Mixin(LivingEntity.class)
public abstract class LivingEntityMixin {

    /**
     * The mixin is merged into LivingEntity, so casting this through Object yields the entity the
     * hooks run on.
     */
    private LivingEntity self() {
        return (LivingEntity)(Object)this;
    }

    /**
     * Volume and pitch come from the stepped-on block's sound type: with volume 1.0 and pitch 1.0
     * the morph step plays at 0.5 and 0.8. Cancelling after playing stops vanilla's own step sound
     * as well; with a null morph sound, vanilla runs unchanged.
     */
    @Inject(method = "playStepSound", at = @At("HEAD"), cancellable = true)
    private void morphosof$playStepSound(BlockPos pos, BlockState block, CallbackInfo ci) {
        if (!(self() instanceof Player)) return;
        Player player = (Player) self();
        SoundEvent morphStep = MorphSoundHandler.getStepSound(player);
        if (morphStep != null) {
            SoundType soundType = block.m_60827_();
            float volume = soundType.f_56731_;
            float pitch = soundType.f_56732_;
            player.m_5496_(morphStep, volume * 0.5f, pitch * 0.8f);
            ci.cancel();
        }
    }

    /**
     * The DamageSource is not passed to the handler, so a morph gets the same hurt sound for every
     * kind of damage.
     */
    @Inject(method = "getHurtSound", at = @At("HEAD"), cancellable = true)
    private void morphosof$getHurtSound(DamageSource source, CallbackInfoReturnable<SoundEvent> cir) {
        if (!(self() instanceof Player)) return;
        Player player = (Player) self();
        SoundEvent morphHurt = MorphSoundHandler.getHurtSound(player);
        if (morphHurt != null) {
            cir.setReturnValue(morphHurt);
        }
    }

    @Inject(method = "getDeathSound", at = @At("HEAD"), cancellable = true)
    private void morphosof$getDeathSound(CallbackInfoReturnable<SoundEvent> cir) {
        if (!(self() instanceof Player)) return;
        Player player = (Player) self();
        SoundEvent morphDeath = MorphSoundHandler.getDeathSound(player);
        if (morphDeath != null) {
            cir.setReturnValue(morphDeath);
        }
    }

    @Inject(method = "getSwimSound", at = @At("HEAD"), cancellable = true)
    private void morphosof$getSwimSound(CallbackInfoReturnable<SoundEvent> cir) {
        if (!(self() instanceof Player)) return;
        Player player = (Player) self();
        SoundEvent morphSwim = MorphSoundHandler.getSwimSound(player);
        if (morphSwim != null) {
            cir.setReturnValue(morphSwim);
        }
    }

    /**
     * The boxed Float lets null mean no override; a non-null value replaces vanilla's volume
     * outright instead of scaling it.
     */
    @Inject(method = "getSoundVolume", at = @At("HEAD"), cancellable = true)
    private void morphosof$getSoundVolume(CallbackInfoReturnable<Float> cir) {
        if (!(self() instanceof Player)) return;
        Player player = (Player) self();
        Float morphVolume = MorphSoundHandler.getSoundVolume(player);
        if (morphVolume != null) {
            cir.setReturnValue(morphVolume);
        }
    }

    /**
     * Pitch is likewise replaced outright, not multiplied, whenever the handler returns non-null.
     */
    @Inject(method = "getVoicePitch", at = @At("HEAD"), cancellable = true)
    private void morphosof$getVoicePitch(CallbackInfoReturnable<Float> cir) {
        if (!(self() instanceof Player)) return;
        Player player = (Player) self();
        Float morphPitch = MorphSoundHandler.getSoundPitch(player);
        if (morphPitch != null) {
            cir.setReturnValue(morphPitch);
        }
    }

    @Inject(method = "getFallSound", at = @At("HEAD"), cancellable = true)
    private void morphosof$getFallSound(CallbackInfoReturnable<SoundEvent> cir) {
        if (!(self() instanceof Player)) return;
        Player player = (Player) self();
        SoundEvent morphFall = MorphSoundHandler.getFallSound(player);
        if (morphFall != null) {
            cir.setReturnValue(morphFall);
        }
    }
}
