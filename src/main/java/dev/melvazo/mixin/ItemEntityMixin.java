/*
 * Replaces the checks for when two dropped item entities may merge, and the merge itself, whenever
 * either stack is a flask that FlaskVariantStacks supports. Flask stacks are compared with
 * canMergeIgnoringVariants, so stacks holding different variants can still combine. Variant data
 * is passed to the target through stageMove before the counts change.
 */
package dev.melvazo.mixin;

import dev.melvazo.component.FlaskVariantStacks;

import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.item.ItemStack;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

@Mixin(ItemEntity.class)
public abstract class ItemEntityMixin {
    @Inject(method = "areMergable(Lnet/minecraft/world/item/ItemStack;Lnet/minecraft/world/item/ItemStack;)Z", at = @At("HEAD"), cancellable = true)
    private static void melvaZo$compareFlasksOnlyWhileMerging(
        ItemStack first,
        ItemStack second,
        CallbackInfoReturnable<Boolean> cir
    ) {
        // Cancels the vanilla check when either side is a flask: the stacks merge only if their
        // combined count fits the second stack's maximum and canMergeIgnoringVariants agrees.
        if (FlaskVariantStacks.supports(first) || FlaskVariantStacks.supports(second)) {
            cir.setReturnValue(
                second.getCount() + first.getCount() <= second.getMaxStackSize()
                    && FlaskVariantStacks.canMergeIgnoringVariants(first, second)
            );
        }
    }

    @Inject(
        method = "merge(Lnet/minecraft/world/item/ItemStack;Lnet/minecraft/world/item/ItemStack;I)Lnet/minecraft/world/item/ItemStack;",
        at = @At("HEAD"),
        cancellable = true
    )
    private static void melvaZo$mergeOrderedFlasks(
        ItemStack target,
        ItemStack source,
        int maximum,
        CallbackInfoReturnable<ItemStack> cir
    ) {
        if (!FlaskVariantStacks.supports(target) && !FlaskVariantStacks.supports(source)) {
            return;
        }

        // For flasks that cannot merge, the result is an unchanged copy of the target, and the
        // source stack is left as it was.
        if (!FlaskVariantStacks.canMergeIgnoringVariants(target, source)) {
            cir.setReturnValue(target.copy());
            return;
        }

        // The space left is limited by both the stack maximum and the caller's cap. For example,
        // maximum 16, cap 64, target 10 and source 9 gives min(6, 9) = 6 moved.
        int moved = Math.min(
            Math.min(target.getMaxStackSize(), maximum) - target.getCount(),
            source.getCount()
        );
        ItemStack result = target.copy();
        if (moved > 0) {
            // stageMove runs while source and result still hold their pre-move counts. A moved
            // value of zero or less returns a plain copy.
            FlaskVariantStacks.stageMove(source, result, moved);
            source.shrink(moved);
            result.grow(moved);
        }
        cir.setReturnValue(result);
    }
}
