/*
 * For supported stacks, takes over Slot.safeInsert: up to count items go into the slot, either as
 * a split into an empty slot or as a staged merge into matching contents. The leftover stack is
 * returned. Unsupported stacks keep the vanilla path.
 */
package dev.melvazo.mixin;

import dev.melvazo.component.FlaskVariantStacks;

import net.minecraft.world.inventory.Slot;
import net.minecraft.world.item.ItemStack;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

/**
 * Inserts flasks into a slot while ignoring variant data, staging the moved
 * variants through FlaskVariantStacks; the remainder is returned as usual.
 */
@Mixin(Slot.class)
public abstract class SlotMixin {
    @Inject(method = "safeInsert(Lnet/minecraft/world/item/ItemStack;I)Lnet/minecraft/world/item/ItemStack;",
            at = @At("HEAD"), cancellable = true)
    private void melvaZo$insertOrderedFlasks(ItemStack stack, int count, CallbackInfoReturnable<ItemStack> cir) {
        if (!FlaskVariantStacks.supports(stack)) return;

        Slot self = (Slot) (Object) this;
        if (!stack.isEmpty() && self.mayPlace(stack)) {
            ItemStack target = self.getItem();
            // Example: count 64, stack 10, slot limit 16, target 12 gives 4.
            int moved = Math.min(Math.min(count, stack.getCount()), self.getMaxStackSize(stack) - target.getCount());
            if (moved > 0) {
                if (target.isEmpty()) {
                    self.setByPlayer(stack.split(moved));
                } else if (FlaskVariantStacks.canMergeIgnoringVariants(target, stack)) {
                    FlaskVariantStacks.stageMove(stack, target, moved);
                    stack.shrink(moved);
                    target.grow(moved);
                    self.setByPlayer(target);
                }
            }
        }

        // Vanilla is cancelled even when nothing moved.
        cir.setReturnValue(stack);
    }
}
