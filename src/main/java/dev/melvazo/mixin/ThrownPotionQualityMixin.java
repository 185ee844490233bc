package dev.melvazo.mixin;

import dev.melvazo.component.PotionQualityStacks;
import dev.melvazo.effect.QualityAreaEffectCloud;
import dev.melvazo.enchantment.PouchInfusion;

import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.projectile.ThrownPotion;
import net.minecraft.world.item.ItemStack;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.ModifyArg;

/**
 * Hands a lingering potion's quality and pouch infusion on to the cloud it leaves.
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
}
