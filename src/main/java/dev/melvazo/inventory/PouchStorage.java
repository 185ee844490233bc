/*
 * Encodes a pouch's potion contents as a list of slot-tagged entries in its custom data component,
 * and decodes them back into a fixed list of six entries. Reading and writing both drop anything
 * that is not a potion and clamp counts to STACK_LIMIT, so a pouch read through this code holds at
 * most six stacks of eight. count totals the stored potions and falls back to reading raw counts
 * from the tags when no registry lookup is available.
 */
package dev.melvazo.inventory;

import dev.melvazo.component.ModComponents;
import dev.melvazo.enchantment.PouchEnchantments;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.core.HolderLookup;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.ListTag;
import net.minecraft.nbt.Tag;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.PotionItem;
import net.minecraft.world.item.component.CustomData;

public final class PouchStorage {
    public static final int SIZE = 6;
    public static final int BASE_STACK_LIMIT = 5;
    public static final int STACK_LIMIT = 8;
    private static final String ITEMS_KEY = "items";

    private PouchStorage() {
    }

    public static boolean isPotion(ItemStack stack) {
        return !stack.isEmpty() && stack.getItem() instanceof PotionItem;
    }

    public static int capacity(ItemStack pouch, HolderLookup.Provider lookup) {
        return PouchEnchantments.capacity(pouch, lookup);
    }

    public static List<ItemStack> read(ItemStack pouch, HolderLookup.Provider lookup) {
        List<ItemStack> result = emptyList();
        if (pouch.isEmpty() || lookup == null) {
            return result;
        }
        CompoundTag root = pouch.getOrDefault(ModComponents.POUCH_CONTENTS.get(), CustomData.EMPTY).copyTag();
        ListTag list = root.getList(ITEMS_KEY, Tag.TAG_COMPOUND);
        for (int i = 0; i < list.size(); i++) {
            CompoundTag entry = list.getCompound(i);
            // getByte is signed, so masking maps it to 0..255; a byte of -1 becomes 255 and fails
            // the size check. A later entry with the same slot overwrites an earlier one.
            int slot = entry.getByte("slot") & 255;
            if (slot < SIZE && entry.contains("stack", Tag.TAG_COMPOUND)) {
                ItemStack decoded = ItemStack.parseOptional(lookup, entry.getCompound("stack"));
                if (isPotion(decoded)) {
                    // A stored count of 12 loads as 8.
                    decoded.setCount(Math.min(STACK_LIMIT, decoded.getCount()));
                    result.set(slot, decoded);
                }
            }
        }
        return result;
    }

    public static void write(ItemStack pouch, HolderLookup.Provider lookup, List<ItemStack> stacks) {
        if (pouch.isEmpty() || lookup == null) {
            return;
        }
        ListTag list = new ListTag();
        // Stops at SIZE even for longer lists and never reads past the end of shorter ones; empty
        // entries and entries that are not potions are not written.
        for (int slot = 0; slot < Math.min(SIZE, stacks.size()); slot++) {
            ItemStack stack = stacks.get(slot);
            if (isPotion(stack)) {
                ItemStack safe = stack.copyWithCount(Math.min(STACK_LIMIT, stack.getCount()));
                CompoundTag entry = new CompoundTag();
                entry.putByte("slot", (byte) slot);
                entry.put("stack", safe.save(lookup));
                list.add(entry);
            }
        }
        CompoundTag root = new CompoundTag();
        if (!list.isEmpty()) {
            root.put(ITEMS_KEY, list);
        }
        // The component is set on every call, with an empty root when nothing was stored.
        pouch.set(ModComponents.POUCH_CONTENTS.get(), CustomData.of(root));
    }

    public static int count(ItemStack pouch, HolderLookup.Provider lookup) {
        if (lookup != null) {
            return read(pouch, lookup).stream().mapToInt(ItemStack::getCount).sum();
        }
        ListTag list = pouch.getOrDefault(ModComponents.POUCH_CONTENTS.get(), CustomData.EMPTY)
                .copyTag().getList(ITEMS_KEY, Tag.TAG_COMPOUND);
        int total = 0;
        for (int i = 0; i < list.size(); i++) {
            CompoundTag encoded = list.getCompound(i).getCompound("stack");
            // Counts each entry as at least one, so a missing or zero count field counts as 1; the
            // total is capped at 48, which is SIZE times STACK_LIMIT.
            total += Math.max(1, encoded.getInt("count"));
        }
        return Math.min(SIZE * STACK_LIMIT, total);
    }

    private static List<ItemStack> emptyList() {
        List<ItemStack> result = new ArrayList<>(SIZE);
        for (int i = 0; i < SIZE; i++) {
            result.add(ItemStack.EMPTY);
        }
        return result;
    }
}
