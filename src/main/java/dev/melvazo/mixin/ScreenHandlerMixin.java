/*
 * Hooks the shift-click insert, the quick-replace check and click handling of
 * AbstractContainerMenu so that stacks accepted by FlaskVariantStacks.supports merge through
 * canMergeIgnoringVariants instead of exact component equality. Each time items move from one
 * stack into another non-empty stack, stageMove is called first, and only then is the source
 * shrunk and the target grown. Drag-splitting and pick-all with a supported carried stack are done
 * entirely here and cancel vanilla doClick. Other click types keep the vanilla path, but with the
 * two doClick redirects active. The shadowed drag state is read and reset here.
 */
package dev.melvazo.mixin;

import dev.melvazo.component.FlaskVariantStacks;

import java.util.Optional;
import java.util.Set;

import net.minecraft.world.entity.player.Player;
import net.minecraft.world.inventory.AbstractContainerMenu;
import net.minecraft.world.inventory.ClickType;
import net.minecraft.world.inventory.Slot;
import net.minecraft.world.item.ItemStack;

import org.spongepowered.asm.mixin.Final;
import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Shadow;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.Redirect;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

/**
 * Lets flask stacks merge in menus while ignoring their variant data, staging
 * each move through FlaskVariantStacks so the variant order is carried along.
 */
@Mixin(AbstractContainerMenu.class)
public abstract class ScreenHandlerMixin {
    /**
     * Drag phase; only a value of 1 combined with an end header lets the drag be applied here, and
     * it is reset to 0 afterwards.
     */
    @Shadow
    private int quickcraftStatus;

    /**
     * Drag mode; a value of 2 places template copies without consuming the cursor, while any other
     * mode splits real items off the cursor.
     */
    @Shadow
    private int quickcraftType;

    /**
     * Slots gathered during the drag; they are iterated and then cleared once the drag is applied.
     */
    @Shadow
    @Final
    private Set<Slot> quickcraftSlots;

    @Shadow
    public abstract ItemStack getCarried();

    @Shadow
    public abstract void setCarried(ItemStack stack);

    /**
     * For supported stacks, a first pass tops up existing stacks and a second pass fills one empty
     * slot; the result says whether any count moved.
     */
    @Inject(method = "moveItemStackTo", at = @At("HEAD"), cancellable = true)
    private void melvaZo$insertOrderedFlasks(ItemStack stack,
                                                   int startIndex,
                                                   int endIndex,
                                                   boolean fromLast,
                                                   CallbackInfoReturnable<Boolean> cir) {
        if (!FlaskVariantStacks.supports(stack)) return;

        AbstractContainerMenu self = (AbstractContainerMenu) (Object) this;
        boolean changed = false;
        // Example: startIndex 0, endIndex 36 and fromLast true scan indices 35 down to 0.
        int index = fromLast ? endIndex - 1 : startIndex;

        if (stack.isStackable()) {
            while (!stack.isEmpty() && (fromLast ? index >= startIndex : index < endIndex)) {
                Slot slot = self.slots.get(index);
                ItemStack target = slot.getItem();
                if (!target.isEmpty() && FlaskVariantStacks.canMergeIgnoringVariants(stack, target)) {
                    int maximum = slot.getMaxStackSize(target);
                    // Example: stack 10, slot limit 16, target 12 gives 4; a full target gives 0
                    // or less and is skipped.
                    int moved = Math.min(stack.getCount(), maximum - target.getCount());
                    if (moved > 0) {
                        // Staged while both stacks still hold their pre-move counts.
                        FlaskVariantStacks.stageMove(stack, target, moved);
                        stack.shrink(moved);
                        target.grow(moved);
                        slot.setChanged();
                        changed = true;
                    }
                }
                index += fromLast ? -1 : 1;
            }
        }

        index = fromLast ? endIndex - 1 : startIndex;
        while (!stack.isEmpty() && (fromLast ? index >= startIndex : index < endIndex)) {
            Slot slot = self.slots.get(index);
            if (slot.getItem().isEmpty() && slot.mayPlace(stack)) {
                // Takes at most the slot limit, and the break fills only one empty slot. Example:
                // with 20 items and a limit of 16, 16 are placed and 4 stay in stack.
                slot.setByPlayer(stack.split(Math.min(stack.getCount(), slot.getMaxStackSize(stack))));
                slot.setChanged();
                changed = true;
                break;
            }
            index += fromLast ? -1 : 1;
        }

        // Vanilla is cancelled for supported stacks even when nothing moved, in which case the
        // result is false.
        cir.setReturnValue(changed);
    }

    @Inject(method = "canItemQuickReplace", at = @At("HEAD"), cancellable = true)
    private static void melvaZo$canInsertDifferentFlaskShapes(Slot slot,
                                                                    ItemStack stack,
                                                                    boolean allowOverflow,
                                                                    CallbackInfoReturnable<Boolean> cir) {
        // A null slot is treated as an empty target.
        ItemStack target = slot == null ? ItemStack.EMPTY : slot.getItem();
        if (!FlaskVariantStacks.supports(stack) && !FlaskVariantStacks.supports(target)) return;

        boolean empty = slot == null || target.isEmpty();
        // Because && binds tighter than ||, an empty target alone is enough. Example: target 10,
        // stack 8, max 16: without overflow 18 > 16 gives false, with overflow 10 ≤ 16 gives true.
        cir.setReturnValue(empty || FlaskVariantStacks.canMergeIgnoringVariants(stack, target)
                && target.getCount() + (allowOverflow ? 0 : stack.getCount()) <= stack.getMaxStackSize());
    }

    /**
     * Replaces every strict item-and-components comparison inside doClick with
     * the flask-aware merge check.
     */
    @Redirect(method = "doClick",
            at = @At(value = "INVOKE",
                    target = "Lnet/minecraft/world/item/ItemStack;isSameItemSameComponents(Lnet/minecraft/world/item/ItemStack;Lnet/minecraft/world/item/ItemStack;)Z"))
    private boolean melvaZo$compareFlasksOnlyWhileClickMerging(ItemStack first, ItemStack second) {
        // Every pair compared in doClick, supported or not, is decided by this check.
        return FlaskVariantStacks.canMergeIgnoringVariants(first, second);
    }

    /**
     * A click on a slot that refuses placement (a result slot) takes flasks of other looks onto the
     * carried stack; their looks are staged here, before vanilla grows the carried stack.
     */
    @Redirect(method = "doClick",
            at = @At(value = "INVOKE",
                    target = "Lnet/minecraft/world/inventory/Slot;tryRemove(IILnet/minecraft/world/entity/player/Player;)Ljava/util/Optional;"))
    private Optional<ItemStack> melvaZo$stageFlasksTakenOntoCarried(Slot slot, int count, int limit, Player player) {
        // The removal happens first, and the staging follows before vanilla grows the carried
        // stack, using the taken stack's full count.
        Optional<ItemStack> taken = slot.tryRemove(count, limit, player);
        if (FlaskVariantStacks.supports(getCarried())) {
            taken.ifPresent(stack -> FlaskVariantStacks.stageMove(stack, getCarried(), stack.getCount()));
        }
        return taken;
    }

    /**
     * Returns at once unless the carried stack is supported; only the two cases below cancel
     * vanilla.
     */
    @Inject(method = "doClick", at = @At("HEAD"), cancellable = true)
    private void melvaZo$handleOrderedMouseTransfers(int slotIndex,
                                                           int button,
                                                           ClickType actionType,
                                                           Player player,
                                                           CallbackInfo ci) {
        AbstractContainerMenu self = (AbstractContainerMenu) (Object) this;
        ItemStack cursor = getCarried();
        if (!FlaskVariantStacks.supports(cursor)) return;

        // Only a finished drag over more than one slot is handled; a single-slot drag falls
        // through to vanilla.
        if (actionType == ClickType.QUICK_CRAFT
                && quickcraftStatus == 1
                && AbstractContainerMenu.getQuickcraftHeader(button) == 2
                && quickcraftSlots.size() > 1) {
            // The template keeps the original count, so per-slot shares stay the same while the
            // cursor shrinks.
            ItemStack template = cursor.copy();
            for (Slot slot : quickcraftSlots) {
                // Modes other than 2 need at least one template item per dragged slot.
                if (slot == null || !AbstractContainerMenu.canItemQuickReplace(slot, cursor, true)
                        || !slot.mayPlace(cursor)
                        || quickcraftType != 2 && template.getCount() < quickcraftSlots.size()
                        || !self.canDragTo(slot)) continue;

                ItemStack target = slot.getItem();
                int existing = target.isEmpty() ? 0 : target.getCount();
                int maximum = Math.min(template.getMaxStackSize(), slot.getMaxStackSize(template));
                // Example: a share of 5 with 14 existing and a maximum of 16 gives wanted 16 and
                // moved 2.
                int wanted = Math.min(AbstractContainerMenu.getQuickCraftPlaceCount(
                        quickcraftSlots, quickcraftType, template) + existing, maximum);
                int moved = Math.max(0, wanted - existing);
                if (moved == 0) continue;

                if (quickcraftType == 2) {
                    if (target.isEmpty()) {
                        slot.setByPlayer(template.copyWithCount(moved));
                    } else {
                        // A temporary donor gives stageMove a source stack holding exactly the
                        // moved count.
                        ItemStack donor = template.copyWithCount(moved);
                        FlaskVariantStacks.stageMove(donor, target, moved);
                        donor.shrink(moved);
                        target.grow(moved);
                        slot.setByPlayer(target);
                    }
                } else if (target.isEmpty()) {
                    slot.setByPlayer(cursor.split(Math.min(moved, cursor.getCount())));
                } else {
                    // Clamped, because earlier slots may already have used up the cursor.
                    moved = Math.min(moved, cursor.getCount());
                    FlaskVariantStacks.stageMove(cursor, target, moved);
                    cursor.shrink(moved);
                    target.grow(moved);
                    slot.setByPlayer(target);
                }
            }
            // An emptied cursor is replaced by the EMPTY constant.
            setCarried(cursor.isEmpty() ? ItemStack.EMPTY : cursor);
            quickcraftStatus = 0;
            quickcraftSlots.clear();
            ci.cancel();
            return;
        }

        // Pick-all gathers matching stacks onto the cursor. If the condition below fails, nothing
        // is gathered, yet vanilla is still cancelled.
        if (actionType == ClickType.PICKUP_ALL && slotIndex >= 0) {
            Slot clicked = self.slots.get(slotIndex);
            if (!cursor.isEmpty() && (!clicked.hasItem() || !clicked.mayPickup(player))) {
                // Button 0 scans forward from slot 0; any other button scans backward from the
                // last slot.
                int start = button == 0 ? 0 : self.slots.size() - 1;
                int direction = button == 0 ? 1 : -1;
                // Pass 0 skips full stacks and pass 1 takes from them too; both passes stop once
                // the cursor is full.
                for (int pass = 0; pass < 2; pass++) {
                    for (int index = start; index >= 0 && index < self.slots.size()
                            && cursor.getCount() < cursor.getMaxStackSize(); index += direction) {
                        Slot slot = self.slots.get(index);
                        if (!slot.hasItem()
                                || !AbstractContainerMenu.canItemQuickReplace(slot, cursor, true)
                                || !slot.mayPickup(player)
                                || !self.canTakeItemForPickAll(cursor, slot)) continue;

                        ItemStack inSlot = slot.getItem();
                        if (pass == 0 && inSlot.getCount() == inSlot.getMaxStackSize()) continue;
                        // Limited to the room left on the cursor; example: cursor 10 of 16 takes
                        // at most 6.
                        ItemStack moved = slot.safeTake(inSlot.getCount(),
                                cursor.getMaxStackSize() - cursor.getCount(), player);
                        int amount = moved.getCount();
                        // Staged before the counts change, as in the other moves.
                        FlaskVariantStacks.stageMove(moved, cursor, amount);
                        moved.shrink(amount);
                        cursor.grow(amount);
                    }
                }
            }
            setCarried(cursor);
            ci.cancel();
        }
    }
}
