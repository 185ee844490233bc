/*
 * Hooks living entities so that incoming damage passes through CombatRuntime. Each tick, warmth
 * speeds up thawing and agility speeds up climbing. Fall damage is halved when EffectTuning.rare
 * reports agility.
 */
package dev.melvazo.mixin;

import dev.melvazo.effect.CombatRuntime;
import dev.melvazo.effect.EffectTuning;
import dev.melvazo.effect.ModEffects;

import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.phys.Vec3;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.ModifyVariable;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

@Mixin(LivingEntity.class)
public abstract class LivingEntityMixin {
    /**
     * Replaces the first float argument of hurt, the damage amount, with the value
     * CombatRuntime.adjustDamage returns, before any of hurt's own code uses it.
     */
    @ModifyVariable(method = "hurt", at = @At("HEAD"), argsOnly = true, ordinal = 0)
    private float melvaZo$parryAndTrack(float amount, DamageSource source) {
        return CombatRuntime.adjustDamage((LivingEntity) (Object) this, source, amount);
    }

    @Inject(method = "tick", at = @At("TAIL"))
    private void melvaZo$tickUtilityEffects(CallbackInfo ci) {
        LivingEntity self = (LivingEntity) (Object) this;

        if (self.hasEffect(ModEffects.WARMTH) && self.getTicksFrozen() > 0) {
            // Powder snow takes priority with 5 extra thaw ticks; otherwise the bonus is 2 when
            // rare and 1 when not. The result is clamped at 0, so 3 frozen ticks in powder snow
            // become 0.
            int extraThaw = self.isInPowderSnow ? 5 : EffectTuning.rare(self, ModEffects.WARMTH) ? 2 : 1;
            self.setTicksFrozen(Math.max(0, self.getTicksFrozen() - extraThaw));
        }

        if (self.hasEffect(ModEffects.AGILITY) && self.onClimbable()) {
            Vec3 velocity = self.getDeltaMovement();
            // Only vertical movement larger than 0.001 is scaled, so an entity holding still on a
            // ladder is left alone. An upward speed of 0.2 becomes 0.25, or 0.28 when rare.
            if (Math.abs(velocity.y) > 0.001D) {
                double multiplier = EffectTuning.rare(self, ModEffects.AGILITY) ? 1.4D : 1.25D;
                self.setDeltaMovement(velocity.x, velocity.y * multiplier, velocity.z);
            }
        }
    }


    /**
     * The rare check here does not also call hasEffect. Integer division rounds odd results down,
     * so 7 becomes 3.
     */
    @Inject(method = "calculateFallDamage", at = @At("RETURN"), cancellable = true)
    private void melvaZo$exactRareFallDamage(float fallDistance, float damagePerDistance, CallbackInfoReturnable<Integer> cir) {
        LivingEntity self = (LivingEntity) (Object) this;

        // Halves fall damage whenever rare agility is reported, for example 6 becomes 3.
        if (EffectTuning.rare(self, ModEffects.AGILITY)) {
            cir.setReturnValue(cir.getReturnValueI() / 2);
        }
    }
}
