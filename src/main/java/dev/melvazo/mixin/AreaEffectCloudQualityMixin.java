/*
 * Gives each area effect cloud a potion quality and an infusion level from 0 to 3, and applies
 * both whenever the cloud's tick hands an effect to an entity. Lasting effects are passed through
 * PotionQualityRuntime.scale, and instant effects get their strength multiplied; both use an
 * infusion factor of 1 plus 0.05 per level. Both values are kept in the entity's save data, each
 * written only when it differs from COMMON or 0.
 */
package dev.melvazo.mixin;

import dev.melvazo.component.PotionQuality;
import dev.melvazo.effect.PotionQualityRuntime;
import dev.melvazo.effect.QualityAreaEffectCloud;

import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.effect.MobEffect;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.entity.AreaEffectCloud;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.LivingEntity;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Unique;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.ModifyArg;
import org.spongepowered.asm.mixin.injection.Redirect;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

@Mixin(AreaEffectCloud.class)
public abstract class AreaEffectCloudQualityMixin implements QualityAreaEffectCloud {
    /**
     * Defaults to COMMON, the value that is left out of save data.
     */
    @Unique private PotionQuality melvaZo$quality = PotionQuality.COMMON;
    @Unique private int melvaZo$infusion;

    @Override
    public PotionQuality melvaZo$getQuality() {
        return melvaZo$quality;
    }

    @Override
    public void melvaZo$setQuality(PotionQuality quality) {
        this.melvaZo$quality = quality;
    }

    @Override
    public int melvaZo$getInfusion() {
        return melvaZo$infusion;
    }

    @Override
    public void melvaZo$setInfusion(int level) {
        // Clamped to 0..3, so setting 5 stores 3 and -1 stores 0.
        this.melvaZo$infusion = Math.max(0, Math.min(3, level));
    }

    /** Scales applied effects by the cloud's quality and infusion level. */
    @ModifyArg(
            method = "tick",
            at = @At(value = "INVOKE", target = "Lnet/minecraft/world/entity/LivingEntity;addEffect(Lnet/minecraft/world/effect/MobEffectInstance;Lnet/minecraft/world/entity/Entity;)Z"),
            index = 0)
    private MobEffectInstance melvaZo$scaleCloudDuration(MobEffectInstance effect) {
        // Infusion 3 gives a factor of 1.15; the returned instance replaces the one the cloud
        // would have applied.
        return PotionQualityRuntime.scale(effect, melvaZo$quality, 1.0D + melvaZo$infusion * 0.05D);
    }

    /** Scales instant effects; rare Pocket Alchemy effects apply at amplifier 1 or higher. */
    @Redirect(
            method = "tick",
            at = @At(value = "INVOKE", target = "Lnet/minecraft/world/effect/MobEffect;applyInstantenousEffect(Lnet/minecraft/world/entity/Entity;Lnet/minecraft/world/entity/Entity;Lnet/minecraft/world/entity/LivingEntity;ID)V"))
    private void melvaZo$scaleCloudInstant(
            MobEffect effect,
            Entity source,
            Entity attacker,
            LivingEntity target,
            int amplifier,
            double strength
    ) {
        ResourceLocation id = BuiltInRegistries.MOB_EFFECT.getKey(effect);
        // Rare clouds lift pocket_alchemy instant effects to at least amplifier 1, so amplifier 0
        // becomes 1 while 2 stays 2; effects from other namespaces keep their amplifier.
        int appliedAmplifier = melvaZo$quality == PotionQuality.RARE
                && id != null
                && id.getNamespace().equals("pocket_alchemy")
                ? Math.max(1, amplifier)
                : amplifier;
        // The redirect replaces the original call, so this is where the instant effect is applied;
        // with infusion 2 the strength is further scaled by 1.10.
        effect.applyInstantenousEffect(source, attacker, target, appliedAmplifier,
                strength * melvaZo$quality.multiplier() * (1.0D + melvaZo$infusion * 0.05D));
    }

    @Inject(method = "addAdditionalSaveData", at = @At("TAIL"))
    private void melvaZo$writeQuality(CompoundTag nbt, CallbackInfo ci) {
        if (melvaZo$quality != PotionQuality.COMMON) {
            nbt.putString("MelvaZoQuality", melvaZo$quality.name());
        }
        if (melvaZo$infusion > 0) {
            nbt.putByte("MelvaZoInfusion", (byte) melvaZo$infusion);
        }
    }

    @Inject(method = "readAdditionalSaveData", at = @At("TAIL"))
    private void melvaZo$readQuality(CompoundTag nbt, CallbackInfo ci) {
        // A missing quality key leaves the current quality untouched, while an unrecognised name
        // falls back to COMMON instead of failing the load.
        if (nbt.contains("MelvaZoQuality")) {
            try {
                melvaZo$quality = PotionQuality.valueOf(nbt.getString("MelvaZoQuality"));
            } catch (IllegalArgumentException ignored) {
                melvaZo$quality = PotionQuality.COMMON;
            }
        }
        // getByte gives 0 when the key is absent, so a cloud saved without infusion reads back as
        // 0; the clamp also bounds edited values.
        this.melvaZo$infusion = Math.max(0, Math.min(3, nbt.getByte("MelvaZoInfusion")));
    }
}
