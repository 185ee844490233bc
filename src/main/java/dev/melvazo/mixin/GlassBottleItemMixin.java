/*
 * When a bottle is turned into another item, copies one flask variant, chosen by
 * FlaskVariantStacks.next from the source stack, onto the output stack.
 */
package dev.melvazo.mixin;

import dev.melvazo.component.FlaskVariantStacks;

import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.BottleItem;
import net.minecraft.world.item.ItemStack;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

@Mixin(BottleItem.class)
public abstract class GlassBottleItemMixin {
    @Inject(method = "turnBottleIntoItem", at = @At("HEAD"))
    private void melvaZo$preserveFlask(ItemStack stack, Player player, ItemStack outputStack, CallbackInfoReturnable<ItemStack> cir) {
        // Injected at the head, so next reads the source stack before any of the method's own code
        // runs, and the output stack already carries the variant when the method builds its
        // result.
        FlaskVariantStacks.setSingle(outputStack, FlaskVariantStacks.next(stack));
    }
}
