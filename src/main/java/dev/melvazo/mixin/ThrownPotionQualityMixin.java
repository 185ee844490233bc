package dev.melvazo.mixin;

import dev.melvazo.component.PotionQualityStacks;
import dev.melvazo.effect.PotionQualityRuntime;
import dev.melvazo.effect.QualityAreaEffectCloud;
import dev.melvazo.enchantment.PouchInfusion;

import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.projectile.ThrownPotion;
import net.minecraft.world.item.ItemStack;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.ModifyArg;

/**
 * Hands a lingering potion's quality and pouch infusion on to the cloud it leaves, and scales a
 * splash's effects by them.
 */
@Mixin(ThrownPotion.class)
public abstract class ThrownPotionQualityMixin {
    @ModifyArg(method = "makeAreaOfEffectCloud",
            at = @At(value = "INVOKE",
                    target = "Lnet/minecraft/world/level/Level;addFreshEntity(Lnet/minecraft/world/entity/Entity;)Z"))
    private Entity melvaZo$carryQualityToCloud(Entity cloud) {
        ItemStack potion = ((ThrownPotion) (Object) this).getItem();
        ((QualityAreaEffectCloud) cloud).melvaZo$setQuality(PotionQualityStacks.get(potion));
        ((QualityAreaEffectCloud) cloud).melvaZo$setInfusion(PouchInfusion.level(potion));
        return cloud;
    }

    /**
     * Scales the splashed effects as drinking does, before vanilla's distance factor. Common with
     * no infusion keeps the vanilla values.
     */
    @ModifyArg(method = "onHit",
            at = @At(value = "INVOKE",
                    target = "Lnet/minecraft/world/entity/projectile/ThrownPotion;applySplash(Ljava/lang/Iterable;Lnet/minecraft/world/entity/Entity;)V"),
            index = 0)
    private Iterable<MobEffectInstance> melvaZo$scaleSplashEffects(Iterable<MobEffectInstance> effects) {
        ItemStack potion = ((ThrownPotion) (Object) this).getItem();
        return PotionQualityRuntime.scaleAll(effects, PotionQualityStacks.get(potion), PouchInfusion.multiplier(potion));
    }

    /** Instant effects splash at the combined strength, as when drunk. */
    @ModifyArg(method = "applySplash",
            at = @At(value = "INVOKE",
                    target = "Lnet/minecraft/world/effect/MobEffect;applyInstantenousEffect(Lnet/minecraft/world/entity/Entity;Lnet/minecraft/world/entity/Entity;Lnet/minecraft/world/entity/LivingEntity;ID)V"),
            index = 4)
    private double melvaZo$scaleSplashInstant(double strength) {
        return strength * PotionQualityRuntime.combinedMultiplier(((ThrownPotion) (Object) this).getItem());
    }
}
