package dev.melvazo.inventory;

import dev.melvazo.item.ModItems;

import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.Container;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;

/**
 * One-slot container over the player's own worn pouch. Reads and writes go through
 * PouchEquipment, so the stored stack and the render flag stay in step.
 */
public final class PouchEquipmentInventory implements Container {
    private final Player owner;

    public PouchEquipmentInventory(Player owner) {
        this.owner = owner;
    }

    @Override
    public int getContainerSize() {
        return 1;
    }

    @Override
    public boolean isEmpty() {
        return PouchEquipment.get(owner).isEmpty();
    }

    @Override
    public ItemStack getItem(int slot) {
        return slot == 0 ? PouchEquipment.get(owner) : ItemStack.EMPTY;
    }

    @Override
    public ItemStack removeItem(int slot, int amount) {
        // A worn pouch is a single item, so any positive amount takes all of it.
        if (slot != 0 || amount <= 0 || isEmpty()) {
            return ItemStack.EMPTY;
        }
        return PouchEquipment.unequip(owner);
    }

    @Override
    public ItemStack removeItemNoUpdate(int slot) {
        return slot == 0 && !isEmpty() ? PouchEquipment.unequip(owner) : ItemStack.EMPTY;
    }

    @Override
    public void setItem(int slot, ItemStack stack) {
        if (slot != 0) {
            return;
        }
        // equip never replaces a worn pouch, so the old one is taken off first. An empty stack
        // just clears the slot.
        if (!isEmpty()) {
            PouchEquipment.unequip(owner);
        }
        if (!stack.isEmpty()) {
            PouchEquipment.equip(owner, stack);
        }
    }

    @Override
    public int getMaxStackSize() {
        return 1;
    }

    @Override
    public void setChanged() {
        // Only the server owns the synced render flag.
        if (owner instanceof ServerPlayer serverPlayer) {
            PouchEquipment.syncVisualState(serverPlayer);
        }
    }

    @Override
    public boolean stillValid(Player player) {
        return player == owner;
    }

    @Override
    public boolean canPlaceItem(int slot, ItemStack stack) {
        return slot == 0 && stack.is(ModItems.POTION_POUCH.get());
    }

    @Override
    public void clearContent() {
        PouchEquipment.unequip(owner);
    }
}
