/*
 * Exposes the potions stored in the owner's equipped pouch as a six-slot Container. It decodes
 * them into a cached list and writes every change straight back to the contents component on the
 * pouch stack. syncHost runs before most reads and writes and reloads the list when the equipped
 * stack is a different object or its stored contents differ from the last value seen, so edits
 * made elsewhere are picked up. Each change clears the refill state for the touched slot and ends
 * in setChanged, which encodes the list and records the new component value as the current
 * revision.
 */
package dev.melvazo.inventory;

import dev.melvazo.component.ModComponents;
import dev.melvazo.enchantment.PouchRefillState;

import java.util.List;
import java.util.Objects;

import net.minecraft.world.Container;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.component.CustomData;

public final class PouchContentsInventory implements Container {
    private final Player owner;
    private ItemStack host = ItemStack.EMPTY;
    private List<ItemStack> contents;
    /**
     * Last contents component seen or written; it is compared with equals to detect changes made
     * outside this container.
     */
    private CustomData contentsRevision = CustomData.EMPTY;
    /**
     * Forces the first syncHost to load, since an empty pouch would otherwise match the initial
     * host and revision and leave contents null.
     */
    private boolean initialized;

    public PouchContentsInventory(Player owner) {
        this.owner = owner;
        syncHost();
    }

    private ItemStack pouch() {
        return PouchEquipment.get(owner);
    }

    private void syncHost() {
        ItemStack current = pouch();
        CustomData currentRevision = current.getOrDefault(ModComponents.POUCH_CONTENTS.get(), CustomData.EMPTY);
        if (!initialized || current != host || !Objects.equals(currentRevision, contentsRevision)) {
            initialized = true;
            host = current;
            contentsRevision = currentRevision;
            contents = PouchStorage.read(current, owner.registryAccess());
        }
    }

    @Override
    public int getContainerSize() {
        return PouchStorage.SIZE;
    }

    @Override
    public boolean isEmpty() {
        syncHost();
        return contents.stream().allMatch(ItemStack::isEmpty);
    }

    @Override
    public ItemStack getItem(int slot) {
        // Returns EMPTY without touching the list for slots out of range or when no pouch is
        // equipped.
        if (slot < 0 || slot >= getContainerSize() || pouch().isEmpty()) {
            return ItemStack.EMPTY;
        }
        syncHost();
        return contents.get(slot);
    }

    @Override
    public ItemStack removeItem(int slot, int amount) {
        syncHost();
        ItemStack current = contents.get(slot);
        ItemStack removed = current.split(amount);
        contents.set(slot, current.isEmpty() ? ItemStack.EMPTY : current);
        PouchRefillState.clear(host, slot);
        setChanged();
        return removed;
    }

    @Override
    public ItemStack removeItemNoUpdate(int slot) {
        syncHost();
        ItemStack removed = contents.set(slot, ItemStack.EMPTY);
        PouchRefillState.clear(host, slot);
        setChanged();
        return removed;
    }

    @Override
    public void setItem(int slot, ItemStack stack) {
        if (slot < 0 || slot >= getContainerSize() || pouch().isEmpty()) {
            return;
        }
        syncHost();
        PouchRefillState.clear(host, slot);
        if (PouchStorage.isPotion(stack)) {
            // Stores a copy clamped to STACK_LIMIT, so a 12-count stack becomes 8; anything that
            // is not a potion clears the slot instead.
            contents.set(slot, stack.copyWithCount(Math.min(PouchStorage.STACK_LIMIT, stack.getCount())));
        } else {
            contents.set(slot, ItemStack.EMPTY);
        }
        setChanged();
    }

    @Override
    public int getMaxStackSize() {
        syncHost();
        return PouchStorage.capacity(host, owner.registryAccess());
    }

    @Override
    public void setChanged() {
        syncHost();
        PouchStorage.write(host, owner.registryAccess(), contents);
        // Recording the value just written keeps the next syncHost from reading back what was just
        // saved.
        contentsRevision = host.getOrDefault(ModComponents.POUCH_CONTENTS.get(), CustomData.EMPTY);
    }

    @Override
    public boolean stillValid(Player player) {
        return player == owner && !pouch().isEmpty();
    }

    @Override
    public boolean canPlaceItem(int slot, ItemStack stack) {
        return PouchStorage.isPotion(stack);
    }

    @Override
    public void clearContent() {
        syncHost();
        for (int i = 0; i < contents.size(); i++) {
            contents.set(i, ItemStack.EMPTY);
        }
        PouchRefillState.clearAll(host);
        setChanged();
    }
}
