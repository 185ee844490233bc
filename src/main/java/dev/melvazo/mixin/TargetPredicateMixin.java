package dev.melvazo.mixin;

import dev.melvazo.effect.EffectTuning;
import dev.melvazo.effect.ModEffects;

import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.ai.targeting.TargetingConditions;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Shadow;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

/**
 * Mobs fail to detect a silenced target that is beyond a reduced share of the
 * normal targeting range; otherwise the usual checks apply.
 */
@Mixin(TargetingConditions.class)
public abstract class TargetPredicateMixin {
    @Shadow
    private double range;

    @Inject(method = "test", at = @At("HEAD"), cancellable = true)
    private void melvaZo$silenceDetection(LivingEntity baseEntity, LivingEntity targetEntity,
                                                CallbackInfoReturnable<Boolean> cir) {
        // Only mob observers are affected. A non-positive range is left to the usual checks.
        if (!(baseEntity instanceof Mob) || !targetEntity.hasEffect(ModEffects.SILENCE) || range <= 0.0) return;
        // Factor applied to the squared range
        double multiplier = EffectTuning.rare(targetEntity, ModEffects.SILENCE) ? 0.1225 : 0.25;
        // A factor on the squared range scales distance by its square root. With range 16, 0.25
        // allows 8 blocks and 0.1225 allows 5.6.
        if (baseEntity.distanceToSqr(targetEntity) > range * range * multiplier) {
            cir.setReturnValue(false);
        }
    }
}
