/*
 * Keeps the refill entries as an NBT list inside the pouch's refill-state component. Each entry
 * holds a slot byte, a ready_at game time and a saved one-item template stack. Every change
 * rebuilds the list without that slot's old entry and then writes it back. As a result remember,
 * retryAt and clear replace entries rather than piling them up.
 */
package dev.melvazo.enchantment;

import dev.melvazo.component.ModComponents;
import dev.melvazo.inventory.PouchStorage;

import java.util.Optional;

import net.minecraft.core.HolderLookup;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.ListTag;
import net.minecraft.nbt.Tag;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.component.CustomData;

/** Per-slot auto-feed refill entries stored on the pouch: the potion to refill with and when. */
public final class PouchRefillState {
    private static final String ENTRIES_KEY = "entries";

    private PouchRefillState() {
    }

    public record Entry(int slot, ItemStack template, long readyAt) {
    }

    /**
     * Returns the first entry for the slot whose template parses as a potion and skips those that
     * don't. An empty pouch, a null lookup or an out-of-range slot gives empty. The slot byte is
     * read as unsigned through & 0xFF.
     */
    public static Optional<Entry> get(ItemStack pouch, HolderLookup.Provider lookup, int slot) {
        if (pouch.isEmpty() || lookup == null || slot < 0 || slot >= PouchStorage.SIZE) {
            return Optional.empty();
        }
        ListTag entries = pouch.getOrDefault(ModComponents.POUCH_REFILL_STATE.get(), CustomData.EMPTY)
                .copyTag()
                .getList(ENTRIES_KEY, Tag.TAG_COMPOUND);
        for (int i = 0; i < entries.size(); i++) {
            CompoundTag encoded = entries.getCompound(i);
            if ((encoded.getByte("slot") & 0xFF) != slot || !encoded.contains("template", Tag.TAG_COMPOUND)) {
                continue;
            }
            ItemStack template = ItemStack.parseOptional(lookup, encoded.getCompound("template"));
            if (PouchStorage.isPotion(template)) {
                return Optional.of(new Entry(slot, template.copyWithCount(1), encoded.getLong("ready_at")));
            }
        }
        return Optional.empty();
    }

    public static void remember(ItemStack pouch, HolderLookup.Provider lookup, int slot,
            ItemStack template, long readyAt) {
        // Non-potion templates, a null lookup or an out-of-range slot are ignored and leave the
        // stored state untouched.
        if (!PouchStorage.isPotion(template) || lookup == null || slot < 0 || slot >= PouchStorage.SIZE) {
            return;
        }
        ListTag entries = withoutSlot(pouch, slot);
        CompoundTag entry = new CompoundTag();
        entry.putByte("slot", (byte) slot);
        entry.putLong("ready_at", readyAt);
        entry.put("template", template.copyWithCount(1).save(lookup));
        entries.add(entry);
        write(pouch, entries);
    }

    /**
     * Moves an existing entry's ready time and keeps its template; does nothing when the slot has
     * no valid entry.
     */
    public static void retryAt(ItemStack pouch, HolderLookup.Provider lookup, int slot, long readyAt) {
        get(pouch, lookup, slot).ifPresent(entry -> remember(pouch, lookup, slot, entry.template(), readyAt));
    }

    public static void clear(ItemStack pouch, int slot) {
        if (pouch.isEmpty()) {
            return;
        }
        write(pouch, withoutSlot(pouch, slot));
    }

    public static void clearAll(ItemStack pouch) {
        if (!pouch.isEmpty()) {
            pouch.set(ModComponents.POUCH_REFILL_STATE.get(), CustomData.EMPTY);
        }
    }

    /**
     * Copies every entry except those for slot into a new list, so all duplicates for the same
     * slot are removed together.
     */
    private static ListTag withoutSlot(ItemStack pouch, int slot) {
        ListTag source = pouch.getOrDefault(ModComponents.POUCH_REFILL_STATE.get(), CustomData.EMPTY)
                .copyTag()
                .getList(ENTRIES_KEY, Tag.TAG_COMPOUND);
        ListTag result = new ListTag();
        for (int i = 0; i < source.size(); i++) {
            CompoundTag entry = source.getCompound(i);
            if ((entry.getByte("slot") & 0xFF) != slot) {
                result.add(entry.copy());
            }
        }
        return result;
    }

    /**
     * An empty list stores CustomData.EMPTY rather than a root holding an empty list.
     */
    private static void write(ItemStack pouch, ListTag entries) {
        if (entries.isEmpty()) {
            pouch.set(ModComponents.POUCH_REFILL_STATE.get(), CustomData.EMPTY);
            return;
        }
        CompoundTag root = new CompoundTag();
        root.put(ENTRIES_KEY, entries);
        pouch.set(ModComponents.POUCH_REFILL_STATE.get(), CustomData.of(root));
    }
}
