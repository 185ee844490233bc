/*
 * Shortens crossbow charge time for players who have the concentration effect by rescaling the
 * duration the original method returns, with a stronger cut when EffectTuning.rare reports true.
 */
package dev.melvazo.mixin;

import dev.melvazo.effect.EffectTuning;
import dev.melvazo.effect.ModEffects;

import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.CrossbowItem;
import net.minecraft.world.item.ItemStack;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

@Mixin(CrossbowItem.class)
public abstract class CrossbowItemMixin {
    @Inject(method = "getChargeDuration", at = @At("RETURN"), cancellable = true)
    private static void melvaZo$concentrationPullTime(ItemStack stack, LivingEntity user, CallbackInfoReturnable<Integer> cir) {
        if (user instanceof Player && user.hasEffect(ModEffects.CONCENTRATION)) {
            // Rounds the scaled duration and keeps at least 1 tick, so 25 ticks becomes 19 (from
            // 18.75), or 16 (from 16.25) when rare.
            cir.setReturnValue(Math.max(1, Math.round(cir.getReturnValueI() * (EffectTuning.rare(user, ModEffects.CONCENTRATION) ? 0.65F : 0.75F))));
        }
    }
}
