/*
 * After vanilla brewing produces a result stack, tags it with a flask variant derived from the
 * input stack through FlaskVariantStacks.
 */
package dev.melvazo.mixin;

import dev.melvazo.component.FlaskVariantStacks;

import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.alchemy.PotionBrewing;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

/** Sets the brewed output's flask variant from the input stack. */
@Mixin(PotionBrewing.class)
public abstract class BrewingRecipeRegistryMixin {
    @Inject(method = "mix", at = @At("RETURN"))
    private void melvaZo$preserveFlask(ItemStack ingredient, ItemStack input, CallbackInfoReturnable<ItemStack> cir) {
        ItemStack output = cir.getReturnValue();
        // An empty result means nothing was brewed and is left alone; otherwise the returned stack
        // is changed in place rather than replaced.
        if (!output.isEmpty()) FlaskVariantStacks.setSingle(output, FlaskVariantStacks.next(input));
    }
}
