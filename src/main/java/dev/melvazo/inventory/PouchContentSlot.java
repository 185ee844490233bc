/*
 * Menu slot bound to one index of the pouch contents container. It accepts only potions and takes
 * its stack limit from the pouch the owner has equipped at the moment of the call.
 */
package dev.melvazo.inventory;

import net.minecraft.world.Container;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.inventory.Slot;
import net.minecraft.world.item.ItemStack;

public final class PouchContentSlot extends Slot {
    private final Player owner;
    private final int contentIndex;

    public PouchContentSlot(Container inventory, Player owner, int contentIndex, int x, int y) {
        super(inventory, contentIndex, x, y);
        this.owner = owner;
        this.contentIndex = contentIndex;
    }

    public int contentIndex() {
        return contentIndex;
    }

    @Override
    public boolean mayPlace(ItemStack stack) {
        // Placement is refused whenever the container reports it is no longer valid for the owner,
        // not only when the stack is not a potion.
        return container.stillValid(owner) && PouchStorage.isPotion(stack);
    }

    @Override
    public boolean isActive() {
        return container.stillValid(owner);
    }

    @Override
    public int getMaxStackSize() {
        return PouchStorage.capacity(PouchEquipment.get(owner), owner.registryAccess());
    }

    @Override
    public int getMaxStackSize(ItemStack stack) {
        // Takes the smaller of the pouch capacity and the item's own limit; for example, a
        // capacity of 5 with an item limit of 1 gives 1.
        return Math.min(getMaxStackSize(), stack.getMaxStackSize());
    }
}
