package dev.melvazo.inventory;

import dev.emi.trinkets.api.Trinket;
import dev.emi.trinkets.api.TrinketInventory;
import dev.emi.trinkets.api.TrinketsApi;
import dev.melvazo.item.ModItems;

import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;

final class TrinketsPouchAdapter {
    private TrinketsPouchAdapter() {
    }

    static void init() {
        TrinketsApi.registerTrinket(ModItems.POTION_POUCH.get(), new Trinket() {
        });
    }

    static ItemStack get(Player player) {
        TrinketInventory inventory = inventory(player);
        // Slot 0 is read only when getContainerSize is nonzero; otherwise the result is
        // ItemStack.EMPTY.
        return inventory != null && inventory.getContainerSize() != 0 ? inventory.getItem(0) : ItemStack.EMPTY;
    }

    static ItemStack insert(Player player, ItemStack stack) {
        TrinketInventory inventory = inventory(player);
        // A missing group, zero size, an occupied slot 0 or a canPlaceItem refusal all hand back a
        // copy of the whole stack as the remainder.
        if (inventory == null || inventory.getContainerSize() == 0 || !inventory.getItem(0).isEmpty()) {
            return stack.copy();
        }
        if (!inventory.canPlaceItem(0, stack)) {
            return stack.copy();
        }

        inventory.setItem(0, stack.copyWithCount(1));
        inventory.setChanged();
        ItemStack remainder = stack.copy();
        remainder.shrink(1);
        return remainder;
    }

    static ItemStack extract(Player player) {
        TrinketInventory inventory = inventory(player);
        if (inventory == null || inventory.getContainerSize() == 0) {
            return ItemStack.EMPTY;
        }

        ItemStack existing = inventory.removeItemNoUpdate(0);
        // setChanged runs only when something was actually taken out.
        if (!existing.isEmpty()) {
            inventory.setChanged();
        }
        return existing;
    }

    static void migrate(ServerPlayer player) {
        PouchPlayerData data = (PouchPlayerData) player;
        ItemStack legacy = data.melvaZo$getEquippedPouch();
        // With no trinket slot the legacy pouch is kept, so a later call can still move it.
        if (legacy.isEmpty()) {
            return;
        }

        TrinketInventory inventory = inventory(player);
        if (inventory == null || inventory.getContainerSize() == 0) {
            return;
        }

        if (inventory.getItem(0).isEmpty()) {
            inventory.setItem(0, legacy.copy());
            inventory.setChanged();
        } else {
            ItemStack migrated = legacy.copy();
            // Slot 0 is already occupied, so the legacy copy goes to add and is dropped
            // only if that fails and something is left.
            if (!player.getInventory().add(migrated) && !migrated.isEmpty()) {
                player.drop(migrated, false, false);
            }
        }
        data.melvaZo$setEquippedPouch(ItemStack.EMPTY);
    }

    // The pouch lives in the "pouch" slot of the "chest" trinket group.
    private static TrinketInventory inventory(Player player) {
        // Null when the component, the "chest" group or its "pouch" slot is missing; every caller
        // checks for it.
        return TrinketsApi.getTrinketComponent(player)
                .map(component -> component.getInventory().get("chest"))
                .map(group -> group.get("pouch"))
                .orElse(null);
    }
}
