/*
 * Tightens arrow spread for players under the Concentration effect by shrinking the inaccuracy
 * argument of shootFromRotation.
 */
package dev.melvazo.mixin;

import dev.melvazo.effect.EffectTuning;
import dev.melvazo.effect.ModEffects;

import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.entity.projectile.AbstractArrow;
import net.minecraft.world.entity.projectile.Projectile;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.ModifyVariable;

@Mixin(Projectile.class)
public abstract class ProjectileEntityMixin {
    @ModifyVariable(method = "shootFromRotation"
                    + "(Lnet/minecraft/world/entity/Entity;FFFFF)V",
            at = @At("HEAD"),
            argsOnly = true,
            ordinal = 4)
    private float melvaZo$concentrationAccuracy(float divergence, Entity shooter) {
        if (!((Object) this instanceof AbstractArrow)
                || !(shooter instanceof Player player)
                || !player.hasEffect(ModEffects.CONCENTRATION)) {
            return divergence;
        }
        // Ordinal 4 is the fifth float parameter, the inaccuracy: an inaccuracy of 1.0 becomes
        // 0.15 when the effect counts as rare for the player, and 0.25 otherwise.
        return divergence * (EffectTuning.rare(player, ModEffects.CONCENTRATION) ? 0.15F : 0.25F);
    }
}
