/*
 * Single-item menu slot at index 0 of its container. It accepts only a potion pouch, and only
 * while the slot is empty.
 */
package dev.melvazo.inventory;

import dev.melvazo.item.ModItems;

import net.minecraft.world.Container;
import net.minecraft.world.inventory.Slot;
import net.minecraft.world.item.ItemStack;

public final class PouchEquipmentSlot extends Slot {
    public PouchEquipmentSlot(Container inventory, int x, int y) {
        super(inventory, 0, x, y);
    }

    @Override
    public boolean mayPlace(ItemStack stack) {
        return stack.is(ModItems.POTION_POUCH.get()) && !hasItem();
    }

    @Override
    public int getMaxStackSize() {
        return 1;
    }
}
