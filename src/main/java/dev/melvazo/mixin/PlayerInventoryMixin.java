/*
 * Takes over inventory insertion for flask stacks that FlaskVariantStacks supports. Partial flask
 * stacks of any variant accept more flasks through canMergeIgnoringVariants, and variant data
 * moves with stageMove. Without a requested slot, the loop fills mergeable slots first and then
 * free slots until the stack runs out or no slot fits. With a requested slot, it makes one
 * attempt. The same slot search is used by getSlotWithRemainingSpace, so putting a stack back
 * follows the same order as add.
 */
package dev.melvazo.mixin;

import dev.melvazo.component.FlaskVariantStacks;

import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.item.ItemStack;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

@Mixin(Inventory.class)
public abstract class PlayerInventoryMixin {
    @Inject(method = "add(ILnet/minecraft/world/item/ItemStack;)Z", at = @At("HEAD"), cancellable = true)
    private void melvaZo$insertOrderedFlasks(
        int requestedSlot,
        ItemStack stack,
        CallbackInfoReturnable<Boolean> cir
    ) {
        if (!FlaskVariantStacks.supports(stack)) {
            return;
        }

        Inventory inventory = (Inventory) (Object) this;
        int original = stack.getCount();
        while (!stack.isEmpty()) {
            // A requested slot of -1 means any slot. In that case mergeable stacks are tried
            // first, then getFreeSlot, which gives -1 when nothing is free and ends the loop.
            int slot = requestedSlot == -1
                ? melvaZo$findMergeSlot(inventory, stack)
                : requestedSlot;
            if (slot == -1 && requestedSlot == -1) {
                slot = inventory.getFreeSlot();
            }
            if (slot < 0) {
                break;
            }

            ItemStack target = inventory.getItem(slot);
            if (!target.isEmpty() && !FlaskVariantStacks.canMergeIgnoringVariants(target, stack)) {
                break;
            }

            // The limit comes from the incoming stack when the slot is empty and from the existing
            // stack otherwise. For example, 5 flasks into a slot holding 14 of 16 moves 2, and the
            // loop looks again for the remaining 3.
            int maximum = inventory.getMaxStackSize(target.isEmpty() ? stack : target);
            int moved = Math.min(stack.getCount(), maximum - target.getCount());
            if (moved <= 0) {
                break;
            }

            if (target.isEmpty()) {
                // split removes the moved count from the incoming stack and puts exactly that many
                // into the empty slot.
                inventory.setItem(slot, stack.split(moved));
            } else {
                // stageMove is called before the counts change. setPopTime(5) gives the grown
                // stack a pickup animation.
                FlaskVariantStacks.stageMove(stack, target, moved);
                stack.shrink(moved);
                target.grow(moved);
                target.setPopTime(5);
            }

            // A specific slot gets a single attempt, even if some of the stack is left over.
            if (requestedSlot != -1) {
                break;
            }
        }

        // If nothing moved but the player has infinite materials, the stack is emptied and counted
        // as added. Otherwise the call succeeds when at least one flask moved.
        if (stack.getCount() == original && inventory.player.hasInfiniteMaterials()) {
            stack.setCount(0);
            cir.setReturnValue(true);
        } else {
            cir.setReturnValue(stack.getCount() < original);
        }
    }

    /**
     * Putting a stack back (placeItemBackInInventory) finds a partial flask stack of any look, as add does.
     */
    @Inject(method = "getSlotWithRemainingSpace", at = @At("HEAD"), cancellable = true)
    private void melvaZo$findFlaskSlotWithRemainingSpace(ItemStack stack, CallbackInfoReturnable<Integer> cir) {
        if (FlaskVariantStacks.supports(stack)) {
            cir.setReturnValue(melvaZo$findMergeSlot((Inventory) (Object) this, stack));
        }
    }

    /**
     * Search order is the selected hotbar slot, then the offhand, then main slots 0 to
     * INVENTORY_SIZE - 1. It returns -1 when no partial stack has room.
     */
    private static int melvaZo$findMergeSlot(Inventory inventory, ItemStack stack) {
        int selected = inventory.selected;
        if (melvaZo$hasRoom(inventory, selected, stack)) {
            return selected;
        }
        // Offhand slot
        if (melvaZo$hasRoom(inventory, Inventory.SLOT_OFFHAND, stack)) {
            return Inventory.SLOT_OFFHAND;
        }
        for (int slot = 0; slot < Inventory.INVENTORY_SIZE; slot++) {
            if (melvaZo$hasRoom(inventory, slot, stack)) {
                return slot;
            }
        }
        return -1;
    }

    private static boolean melvaZo$hasRoom(Inventory inventory, int slot, ItemStack stack) {
        ItemStack target = inventory.getItem(slot);
        // Only non-empty, stackable, compatible stacks below their maximum count qualify, so empty
        // slots are left to getFreeSlot.
        return !target.isEmpty()
            && FlaskVariantStacks.canMergeIgnoringVariants(target, stack)
            && target.isStackable()
            && target.getCount() < inventory.getMaxStackSize(target);
    }
}
