/*
 * Runs before a vibration listener handles a game event. For step events from a living entity
 * under silence, it measures the distance from listener to emitter against the listener radius
 * scaled down by the effect tier, and rejects the event beyond that distance. Nearer steps and
 * every other event fall through to vanilla handling.
 */
package dev.melvazo.mixin;

import dev.melvazo.effect.EffectTuning;
import dev.melvazo.effect.ModEffects;

import net.minecraft.core.Holder;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.level.gameevent.GameEvent;
import net.minecraft.world.level.gameevent.vibrations.VibrationSystem;
import net.minecraft.world.phys.Vec3;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

/**
 * Step vibrations from entities with the silence effect are only heard within
 * a shortened listener radius.
 */
@Mixin(VibrationSystem.Listener.class)
public abstract class VibrationListenerMixin {
    @Inject(method = "handleGameEvent", at = @At("HEAD"), cancellable = true)
    private void melvaZo$shortenSilentStepVibrations(ServerLevel world, Holder<GameEvent> event,
                                                           GameEvent.Context emitter, Vec3 emitterPos,
                                                           CallbackInfoReturnable<Boolean> cir) {
        if (!event.is(GameEvent.STEP) || !(emitter.sourceEntity() instanceof LivingEntity living)
                || !living.hasEffect(ModEffects.SILENCE)) return;

        VibrationSystem.Listener self = (VibrationSystem.Listener) (Object) this;
        // If the listener has no position, nothing is cancelled and vanilla decides.
        self.getListenerSource().getPosition(world).ifPresent(listenerPos -> {
            // Example: a radius of 8 gives a reduced range of 0.8 for the rare tier and 2
            // otherwise.
            double multiplier = EffectTuning.rare(living, ModEffects.SILENCE) ? 0.1 : 0.25;
            double reducedRange = self.getListenerRadius() * multiplier;
            // Squared distances are compared, so a reduced range of 2 cancels once the squared
            // distance exceeds 4.
            if (listenerPos.distanceToSqr(emitterPos) > reducedRange * reducedRange) {
                cir.setReturnValue(false);
            }
        });
    }
}
