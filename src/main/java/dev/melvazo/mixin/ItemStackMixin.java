package dev.melvazo.mixin;

import dev.melvazo.component.FlaskVariantStacks;

import net.minecraft.world.item.ItemStack;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

/**
 * Keeps one flask variant per bottle when a stack's count changes or a part of it is copied off.
 * shrink, grow and consume reach setCount; split takes copyWithCount, then shrinks. A stack with no
 * variant data stays as it is, so plain bottles and potions still equal their copies.
 */
@Mixin(ItemStack.class)
public abstract class ItemStackMixin {
    @Inject(method = "setCount", at = @At("HEAD"))
    private void melvaZo$resizeFlaskVariants(int count, CallbackInfo ci) {
        ItemStack self = (ItemStack) (Object) this;
        if (FlaskVariantStacks.hasVariantData(self)) {
            FlaskVariantStacks.beforeCountChange(self, count);
        }
    }

    /**
     * The copy takes the leading bottles, the ones a following shrink drops from this stack.
     */
    @Inject(method = "copyWithCount", at = @At("RETURN"))
    private void melvaZo$copyLeadingFlaskVariants(int count, CallbackInfoReturnable<ItemStack> cir) {
        ItemStack self = (ItemStack) (Object) this;
        if (FlaskVariantStacks.hasVariantData(self)) {
            FlaskVariantStacks.copyPrefix(self, cir.getReturnValue());
        }
    }
}
