/*
 * Central access point for the player's equipped pouch. Every read, insert and removal goes either
 * to an installed ExternalSlot or, when none is installed, to the pouch stored on the player
 * through PouchPlayerData. Methods that change the equipment refresh the server player's render
 * flag afterwards. Each call copies the slot reference into a local once, so a concurrent install
 * cannot switch storage partway through an operation.
 */
package dev.melvazo.inventory;

import dev.melvazo.item.ModItems;

import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;

public final class PouchEquipment {
    private static volatile ExternalSlot externalSlot;

    private PouchEquipment() {
    }

    public static void init() {
    }

    public static void installExternalSlot(ExternalSlot slot) {
        externalSlot = slot;
    }

    public static boolean usesExternalSlot() {
        return externalSlot != null;
    }

    public static ItemStack get(Player player) {
        ExternalSlot slot = externalSlot;
        if (slot != null) {
            return slot.get(player);
        }
        return ((PouchPlayerData) player).melvaZo$getEquippedPouch();
    }

    public static ItemStack equip(Player player, ItemStack stack) {
        // Null players, empty stacks and items that are not pouches are not equipped; the caller
        // gets an unchanged copy back, or EMPTY for a null stack.
        if (player == null || stack == null || stack.isEmpty() || !stack.is(ModItems.POTION_POUCH.get())) {
            return stack == null ? ItemStack.EMPTY : stack.copy();
        }
        ExternalSlot slot = externalSlot;
        if (slot != null) {
            // Only one pouch is offered; any remainder means the slot refused it, so the whole
            // input is handed back.
            ItemStack remainder = slot.insert(player, stack.copyWithCount(1));
            if (!remainder.isEmpty()) {
                return stack.copy();
            }
        } else {
            PouchPlayerData data = (PouchPlayerData) player;
            if (!data.melvaZo$getEquippedPouch().isEmpty()) {
                return stack.copy();
            }
            data.melvaZo$setEquippedPouch(stack.copyWithCount(1));
        }

        // Returns the input minus the one pouch that was equipped; a stack of 3 yields a remainder
        // of 2.
        ItemStack remainder = stack.copy();
        remainder.shrink(1);
        if (player instanceof ServerPlayer serverPlayer) {
            syncVisualState(serverPlayer);
        }
        return remainder;
    }

    public static ItemStack unequip(Player player) {
        if (player == null) {
            return ItemStack.EMPTY;
        }
        ItemStack removed;
        ExternalSlot slot = externalSlot;
        if (slot != null) {
            removed = slot.extract(player);
        } else {
            PouchPlayerData data = (PouchPlayerData) player;
            removed = data.melvaZo$getEquippedPouch();
            data.melvaZo$setEquippedPouch(ItemStack.EMPTY);
        }
        if (player instanceof ServerPlayer serverPlayer) {
            syncVisualState(serverPlayer);
        }
        return removed;
    }

    public static void migrate(ServerPlayer player) {
        ExternalSlot slot = externalSlot;
        if (slot != null) {
            slot.migrate(player);
        }
    }

    public static void syncVisualState(ServerPlayer player) {
        // The flag records whether the pouch resolved from either storage is a potion pouch item.
        boolean equipped = get(player).is(ModItems.POTION_POUCH.get());
        ((PouchPlayerData) player).melvaZo$setPouchEquippedForRender(equipped);
    }

    public interface ExternalSlot {
        ItemStack get(Player player);

        ItemStack insert(Player player, ItemStack stack);

        ItemStack extract(Player player);

        void migrate(ServerPlayer player);
    }
}
