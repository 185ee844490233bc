// Stand-in for Minecraft's player Inventory: 36 main, 4 armour, 1 offhand slots, selected slot.
package net.minecraft.world.entity.player;

import java.util.List;

import net.minecraft.core.NonNullList;
import net.minecraft.world.Container;
import net.minecraft.world.item.ItemStack;

public class Inventory implements Container {
    public static final int INVENTORY_SIZE = 36;
    public static final int SLOT_OFFHAND = 40;
    public final NonNullList<ItemStack> items = NonNullList.withSize(INVENTORY_SIZE, ItemStack.EMPTY);
    public final NonNullList<ItemStack> armor = NonNullList.withSize(4, ItemStack.EMPTY);
    public final NonNullList<ItemStack> offhand = NonNullList.withSize(1, ItemStack.EMPTY);
    private final List<NonNullList<ItemStack>> compartments = List.of(items, armor, offhand);
    public int selected;
    public final Player player;

    public Inventory(Player player) {
        this.player = player;
    }

    public ItemStack getSelected() { return selected >= 0 && selected < 9 ? items.get(selected) : ItemStack.EMPTY; }

    public int getFreeSlot() {
        for (int i = 0; i < items.size(); i++) {
            if (items.get(i).isEmpty()) {
                return i;
            }
        }
        return -1;
    }

    private boolean hasRemainingSpace(int slot, ItemStack stack) {
        ItemStack target = getItem(slot);
        return !target.isEmpty() && ItemStack.isSameItemSameComponents(target, stack) && target.isStackable() && target.getCount() < getMaxStackSize(target);
    }

    public int getSlotWithRemainingSpace(ItemStack stack) {
        for (int i = -2; i < items.size(); i++) {
            int slot = i == -2 ? selected : i == -1 ? SLOT_OFFHAND : i;
            if (hasRemainingSpace(slot, stack)) {
                return slot;
            }
        }
        return -1;
    }

    public boolean add(ItemStack stack) {
        return add(-1, stack);
    }

    public boolean add(int slot, ItemStack stack) {
        if (stack.isEmpty()) {
            return false;
        }
        int original = stack.getCount();
        while (!stack.isEmpty()) {
            int target = slot != -1 ? slot : getSlotWithRemainingSpace(stack);
            target = target != -1 ? target : getFreeSlot();
            ItemStack current = getItem(target);
            if (target < 0 || !current.isEmpty() && !ItemStack.isSameItemSameComponents(current, stack)) {
                break;
            }
            int moved = Math.min(stack.getCount(), getMaxStackSize(current.isEmpty() ? stack : current) - current.getCount());
            if (moved <= 0) {
                break;
            }
            if (current.isEmpty()) {
                setItem(target, current = stack.split(moved));
            } else {
                current.grow(moved);
                stack.shrink(moved);
            }
            current.setPopTime(5);
            if (slot != -1) {
                break;
            }
        }
        if (stack.getCount() == original && player.hasInfiniteMaterials()) {
            stack.setCount(0);
            return true;
        }
        return stack.getCount() < original;
    }

    /**
     * Unlike vanilla, no slot update packet goes to a server player's client after each add.
     */
    public void placeItemBackInInventory(ItemStack stack) {
        while (!stack.isEmpty()) {
            int slot = getSlotWithRemainingSpace(stack);
            slot = slot != -1 ? slot : getFreeSlot();
            if (slot == -1) {
                player.drop(stack, false);
                break;
            }
            add(slot, stack.split(stack.getMaxStackSize() - getItem(slot).getCount()));
        }
    }

    private NonNullList<ItemStack> compartment(int slot) { return slot < 36 ? items : slot < 40 ? armor : offhand; }

    private int index(int slot) { return slot < 36 ? slot : slot < 40 ? slot - 36 : slot - 40; }

    @Override
    public int getContainerSize() { return 41; }

    @Override
    public boolean isEmpty() { return compartments.stream().allMatch(list -> list.stream().allMatch(ItemStack::isEmpty)); }

    @Override
    public ItemStack getItem(int slot) { return slot < 0 || slot >= 41 ? ItemStack.EMPTY : compartment(slot).get(index(slot)); }

    /**
     * A slot of 41 or more throws here, where vanilla ignores it.
     */
    @Override
    public void setItem(int slot, ItemStack stack) { compartment(slot).set(index(slot), stack); }

    @Override
    public ItemStack removeItem(int slot, int count) {
        if (getItem(slot).isEmpty() || count <= 0) {
            return ItemStack.EMPTY;
        }
        ItemStack taken = getItem(slot).split(count);
        // Unlike vanilla, an emptied slot is reset to ItemStack.EMPTY instead of keeping the
        // zero-count stack.
        if (getItem(slot).isEmpty()) {
            setItem(slot, ItemStack.EMPTY);
        }
        return taken;
    }

    @Override
    public ItemStack removeItemNoUpdate(int slot) {
        ItemStack current = getItem(slot);
        setItem(slot, ItemStack.EMPTY);
        return current;
    }

    /**
     * Empty body here; vanilla counts each change for getTimesChanged.
     */
    @Override
    public void setChanged() {
    }

    /**
     * The argument is ignored; vanilla instead checks that the given player is within reach of
     * this owner.
     */
    @Override
    public boolean stillValid(Player player) { return this.player.isAlive(); }

    @Override
    public void clearContent() { compartments.forEach(list -> list.replaceAll(stack -> ItemStack.EMPTY)); }

    public void dropAll() {
        // Empty slots are passed to drop as well; vanilla skips them.
        for (int i = 0; i < getContainerSize(); i++) {
            player.drop(removeItemNoUpdate(i), true, false);
        }
    }

    public void replaceWith(Inventory other) {
        for (int i = 0; i < getContainerSize(); i++) {
            setItem(i, other.getItem(i));
        }
        selected = other.selected;
    }
}
