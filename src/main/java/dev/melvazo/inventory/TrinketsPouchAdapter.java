package dev.melvazo.inventory;

import dev.emi.trinkets.api.Trinket;
import dev.emi.trinkets.api.TrinketInventory;
import dev.emi.trinkets.api.TrinketsApi;
import dev.melvazo.item.ModItems;

import net.minecraft.class_1657;
import net.minecraft.class_1799;
import net.minecraft.class_3222;

final class TrinketsPouchAdapter {
    private TrinketsPouchAdapter() {
    }

    static void init() {
        TrinketsApi.registerTrinket(ModItems.POTION_POUCH.get(), new Trinket() {
        });
    }

    static class_1799 get(class_1657 player) {
        TrinketInventory inventory = inventory(player);
        // Slot 0 is read only when method_5439 is nonzero; otherwise the result is
        // class_1799.field_8037.
        return inventory != null && inventory.method_5439() != 0 ? inventory.method_5438(0) : class_1799.field_8037;
    }

    static class_1799 insert(class_1657 player, class_1799 stack) {
        TrinketInventory inventory = inventory(player);
        // A missing group, zero size, an occupied slot 0 or a method_5437 refusal all hand back a
        // copy of the whole stack as the remainder.
        if (inventory == null || inventory.method_5439() == 0 || !inventory.method_5438(0).method_7960()) {
            return stack.method_7972();
        }
        if (!inventory.method_5437(0, stack)) {
            return stack.method_7972();
        }

        inventory.method_5447(0, stack.method_46651(1));
        inventory.method_5431();
        class_1799 remainder = stack.method_7972();
        remainder.method_7934(1);
        return remainder;
    }

    static class_1799 extract(class_1657 player) {
        TrinketInventory inventory = inventory(player);
        if (inventory == null || inventory.method_5439() == 0) {
            return class_1799.field_8037;
        }

        class_1799 existing = inventory.method_5441(0);
        // method_5431 runs only when something was actually taken out.
        if (!existing.method_7960()) {
            inventory.method_5431();
        }
        return existing;
    }

    static void migrate(class_3222 player) {
        PouchPlayerData data = (PouchPlayerData) player;
        class_1799 legacy = data.melvaZo$getEquippedPouch();
        // With no trinket slot the legacy pouch is kept, so a later call can still move it.
        if (legacy.method_7960()) {
            return;
        }

        TrinketInventory inventory = inventory(player);
        if (inventory == null || inventory.method_5439() == 0) {
            return;
        }

        if (inventory.method_5438(0).method_7960()) {
            inventory.method_5447(0, legacy.method_7972());
            inventory.method_5431();
        } else {
            class_1799 migrated = legacy.method_7972();
            // Slot 0 is already occupied, so the legacy copy goes to method_7394 and is dropped
            // only if that fails and something is left.
            if (!player.method_31548().method_7394(migrated) && !migrated.method_7960()) {
                player.method_7329(migrated, false, false);
            }
        }
        data.melvaZo$setEquippedPouch(class_1799.field_8037);
    }

    // The pouch lives in the "pouch" slot of the "chest" trinket group.
    private static TrinketInventory inventory(class_1657 player) {
        // Null when the component, the "chest" group or its "pouch" slot is missing; every caller
        // checks for it.
        return TrinketsApi.getTrinketComponent(player)
                .map(component -> component.getInventory().get("chest"))
                .map(group -> (TrinketInventory) group.get("pouch"))
                .orElse(null);
    }
}
