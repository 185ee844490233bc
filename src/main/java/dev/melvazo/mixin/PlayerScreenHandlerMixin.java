/*
 * Adds potion pouch slots to the player's own inventory menu and routes shift-clicks between them
 * and the main inventory. After the menu's constructor finishes, it appends one equipment slot,
 * unless the pouch is worn through an external slot, and one content slot per pouch storage
 * position, and records their menu indices in the two @Unique fields. The quick-move hook reads
 * those indices to decide where a stack goes. When it moves something, it finishes the move itself
 * and cancels the vanilla method; otherwise vanilla quickMoveStack runs unchanged. Other code
 * reads the recorded indices through PouchScreenHandlerAccess.
 */
package dev.melvazo.mixin;

import dev.melvazo.inventory.PouchContentSlot;
import dev.melvazo.inventory.PouchContentsInventory;
import dev.melvazo.inventory.PouchEquipment;
import dev.melvazo.inventory.PouchEquipmentInventory;
import dev.melvazo.inventory.PouchEquipmentSlot;
import dev.melvazo.inventory.PouchScreenHandlerAccess;
import dev.melvazo.inventory.PouchStorage;
import dev.melvazo.item.ModItems;

import java.util.Arrays;

import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.inventory.AbstractContainerMenu;
import net.minecraft.world.inventory.InventoryMenu;
import net.minecraft.world.inventory.MenuType;
import net.minecraft.world.inventory.Slot;
import net.minecraft.world.item.ItemStack;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Unique;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

@Mixin(InventoryMenu.class)
public abstract class PlayerScreenHandlerMixin extends AbstractContainerMenu implements PouchScreenHandlerAccess {
    /**
     * Menu index of the pouch equipment slot, or -1 when no such slot was added.
     */
    @Unique
    private int melvaZo$equipmentSlotId = -1;

    @Unique
    private final int[] melvaZo$contentSlotIds = new int[PouchStorage.SIZE];

    protected PlayerScreenHandlerMixin(MenuType<?> type, int syncId) {
        super(type, syncId);
    }

    @Inject(
            method = "<init>",
            at = @At("TAIL")
    )
    private void melvaZo$addPouchSlots(Inventory inventory, boolean onServer, Player player, CallbackInfo ci) {
        // Every id starts at -1. Left at 0, an id would match slot 0 in
        // melvaZo$isContentSlot.
        Arrays.fill(melvaZo$contentSlotIds, -1);

        // When trinkets is in use, no equipment slot is added here and
        // melvaZo$equipmentSlotId stays -1.
        if (!PouchEquipment.usesExternalSlot()) {
            PouchEquipmentSlot equipment = new PouchEquipmentSlot(new PouchEquipmentInventory(player), 77, 44);
            this.addSlot(equipment);
            melvaZo$equipmentSlotId = equipment.index;
        }

        PouchContentsInventory contents = new PouchContentsInventory(player);
        for (int i = 0; i < PouchStorage.SIZE; i++) {
            // Slots sit in one row, each 18 pixels right of the last (x 34 for i = 0, 52 for i =
            // 1), at y -22, above the menu's usual area.
            PouchContentSlot slot = new PouchContentSlot(contents, player, i, 34 + i * 18, -22);
            this.addSlot(slot);
            melvaZo$contentSlotIds[i] = slot.index;
        }
    }

    @Inject(
            method = "quickMoveStack",
            at = @At("HEAD"),
            cancellable = true
    )
    private void melvaZo$quickMove(Player player, int index, CallbackInfoReturnable<ItemStack> cir) {
        // An out-of-range index is left to the vanilla method.
        if (index < 0 || index >= this.slots.size()) {
            return;
        }
        Slot slot = this.slots.get(index);
        if (!slot.hasItem()) {
            return;
        }
        ItemStack stack = slot.getItem();
        ItemStack movedCopy = stack.copy();
        boolean moved = false;

        // Slots 9..44 are the player's main inventory and hotbar; 45 is the offhand
        if (index == melvaZo$equipmentSlotId || melvaZo$isContentSlot(index)) {
            // The end index is exclusive: 45 covers slots 9 through 44.
            moved = this.moveItemStackTo(stack, InventoryMenu.INV_SLOT_START, InventoryMenu.USE_ROW_SLOT_END, false);
        } else if (index >= InventoryMenu.INV_SLOT_START && index < InventoryMenu.USE_ROW_SLOT_END) {
            // A pouch goes to the equipment slot only when that slot exists and is empty;
            // otherwise, for example with a second pouch, it falls to the next branch.
            if (melvaZo$equipmentSlotId >= 0
                    && stack.is(ModItems.POTION_POUCH.get())
                    && !this.slots.get(melvaZo$equipmentSlotId).hasItem()) {
                moved = this.moveItemStackTo(stack, melvaZo$equipmentSlotId, melvaZo$equipmentSlotId + 1, false);
            } else if (PouchStorage.isPotion(stack)) {
                int first = melvaZo$contentSlotIds[0];
                // addSlot hands out consecutive indices, so the content slots form one block; this
                // range covers storage positions 0 through 5, and moveItemStackTo fills them in
                // order. A potion shift-clicked from hotbar slot 36 lands in the first content
                // slot that accepts it.
                int end = melvaZo$contentSlotIds[5] + 1;
                moved = first >= 0 && this.moveItemStackTo(stack, first, end, false);
            }
        }

        // When nothing moved, the hook returns without a result, so vanilla quickMoveStack handles
        // the click.
        if (!moved) {
            return;
        }
        // These are the vanilla quick-move finishing steps: an emptied source slot is cleared, a
        // partial move only marks it changed, and the caller gets a copy of the stack as it was
        // before the move.
        if (stack.isEmpty()) {
            slot.setByPlayer(ItemStack.EMPTY, movedCopy);
        } else {
            slot.setChanged();
        }
        slot.onTake(player, stack);
        cir.setReturnValue(movedCopy);
    }

    @Unique
    private boolean melvaZo$isContentSlot(int index) {
        for (int slotId : melvaZo$contentSlotIds) {
            if (slotId == index) {
                return true;
            }
        }
        return false;
    }

    @Override
    public int melvaZo$getEquipmentSlotId() {
        return melvaZo$equipmentSlotId;
    }

    @Override
    public int[] melvaZo$getContentSlotIds() {
        // Returns a copy, so callers cannot change the recorded indices.
        return Arrays.copyOf(melvaZo$contentSlotIds, melvaZo$contentSlotIds.length);
    }
}
