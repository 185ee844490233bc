/*
 * Connects the pouch to the Curios API, both as a registered curio and through the "pouch" slot.
 * register makes the pouch item a curio that may be equipped only at index 0 of the non-cosmetic
 * "pouch" slot. Every other operation goes through stacks(), which finds that slot's handler and
 * then works on its slot 0. stacks() yields empty for a null wearer, for an entity without a
 * curios inventory, or for a pouch handler with no slots, and each caller then returns its no-op
 * value. migrate equips a legacy pouch when slot 0 is empty; otherwise it returns the pouch to the
 * player's inventory or drops it.
 */
package dev.melvazo.neoforge.integration.curios;

import java.util.Optional;

import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;

import top.theillusivec4.curios.api.CuriosApi;
import top.theillusivec4.curios.api.SlotContext;
import top.theillusivec4.curios.api.type.capability.ICurio;
import top.theillusivec4.curios.api.type.capability.ICurioItem;
import top.theillusivec4.curios.api.type.capability.ICuriosItemHandler;
import top.theillusivec4.curios.api.type.inventory.ICurioStacksHandler;

final class LoadedCuriosPouchBackend implements CuriosPouchBackend {
    /**
     * The one item this backend has handed to Curios; it is written only inside the synchronized
     * register.
     */
    private Item registeredPouch;

    @Override
    public synchronized void register(Item pouchItem) {
        // A repeated call with the same item does nothing, so the facade can register again
        // safely.
        if (registeredPouch == pouchItem) {
            return;
        }
        if (registeredPouch != null) {
            throw new IllegalStateException(
                    "A different potion pouch item is already registered with Curios");
        }

        // Any stack of the pouch item has the curio capability, but it can be equipped only in the
        // functional pouch slot, whether through the slot or by use. Death drops follow Curios'
        // default rule.
        CuriosApi.registerCurio(pouchItem, new ICurioItem() {
            @Override
            public boolean hasCurioCapability(ItemStack stack) {
                return stack.is(pouchItem);
            }

            @Override
            public boolean canEquip(SlotContext slotContext, ItemStack stack) {
                return isFunctionalPouchSlot(slotContext) && stack.is(pouchItem);
            }

            @Override
            public boolean canEquipFromUse(SlotContext slotContext, ItemStack stack) {
                return isFunctionalPouchSlot(slotContext) && stack.is(pouchItem);
            }

            @Override
            public ICurio.DropRule getDropRule(
                    SlotContext slotContext,
                    DamageSource source,
                    boolean recentlyHit,
                    ItemStack stack) {
                return ICurio.DropRule.DEFAULT;
            }
        });
        registeredPouch = pouchItem;
    }

    @Override
    public boolean hasPouchSlot(LivingEntity wearer) {
        return stacks(wearer).isPresent();
    }

    @Override
    public ItemStack getEquipped(LivingEntity wearer, Item pouchItem) {
        // Only slot 0 is read; a stack of any other item in it counts as no pouch and yields
        // EMPTY.
        return stacks(wearer)
                .map(handler -> handler.getStacks().getStackInSlot(0))
                .filter(stack -> stack.is(pouchItem))
                .orElse(ItemStack.EMPTY);
    }

    @Override
    public ItemStack insert(Player wearer, ItemStack stack, Item pouchItem) {
        // A stack that is not the pouch is returned unchanged, so it is never put in the slot.
        if (!stack.is(pouchItem)) {
            return stack;
        }

        Optional<ICurioStacksHandler> stacks = stacks(wearer);
        if (stacks.isEmpty()) {
            return stack;
        }

        // A copy is inserted for real (simulate false), so the caller's stack is not passed to the
        // handler; whatever the handler rejects comes back as the remainder.
        return stacks.get().getStacks().insertItem(0, stack.copy(), false);
    }

    @Override
    public ItemStack extract(Player wearer, Item pouchItem) {
        Optional<ICurioStacksHandler> stacks = stacks(wearer);
        if (stacks.isEmpty()) {
            return ItemStack.EMPTY;
        }

        ItemStack equipped = stacks.get().getStacks().getStackInSlot(0);
        // Checking the item first keeps extract from removing anything but the pouch.
        if (!equipped.is(pouchItem)) {
            return ItemStack.EMPTY;
        }

        // Removes exactly one item from slot 0 and returns it.
        return stacks.get().getStacks().extractItem(0, 1, false);
    }

    @Override
    public CuriosPouchIntegration.MigrationResult migrate(
            ServerPlayer player,
            CuriosPouchIntegration.LegacyPouchAccess legacyAccess,
            Item pouchItem) {
        // The checks run in this order, so an empty legacy slot reports NOTHING_TO_MIGRATE even
        // for a player with no pouch slot.
        ItemStack legacy = legacyAccess.getLegacyPouch();
        if (legacy.isEmpty()) {
            return CuriosPouchIntegration.MigrationResult.NOTHING_TO_MIGRATE;
        }
        if (!legacy.is(pouchItem)) {
            return CuriosPouchIntegration.MigrationResult.INVALID_LEGACY_ITEM;
        }

        Optional<ICurioStacksHandler> stacks = stacks(player);
        if (stacks.isEmpty()) {
            return CuriosPouchIntegration.MigrationResult.SLOT_UNAVAILABLE;
        }

        ItemStack occupied = stacks.get().getStacks().getStackInSlot(0);
        if (occupied.isEmpty()) {
            // Legacy storage is cleared only after the insert leaves no remainder; on rejection it
            // keeps the pouch and the result is SLOT_UNAVAILABLE.
            ItemStack remainder = stacks.get().getStacks().insertItem(0, legacy.copy(), false);
            if (!remainder.isEmpty()) {
                return CuriosPouchIntegration.MigrationResult.SLOT_UNAVAILABLE;
            }
            legacyAccess.clearLegacyPouch();
            return CuriosPouchIntegration.MigrationResult.EQUIPPED;
        }

        // The slot already holds an item. The copy is taken before clearing, so the pouch survives
        // whatever clearLegacyPouch does to the stack it returned.
        ItemStack toReturn = legacy.copy();
        legacyAccess.clearLegacyPouch();
        // add shrinks toReturn by the amount it stores. With a full inventory the count stays 1,
        // so the pouch is dropped and DROPPED is returned; a stack emptied by add gives
        // MOVED_TO_INVENTORY.
        player.getInventory().add(toReturn);
        if (!toReturn.isEmpty()) {
            player.drop(toReturn, false);
            return CuriosPouchIntegration.MigrationResult.DROPPED;
        }
        return CuriosPouchIntegration.MigrationResult.MOVED_TO_INVENTORY;
    }

    private static Optional<ICurioStacksHandler> stacks(LivingEntity wearer) {
        if (wearer == null) {
            return Optional.empty();
        }

        return CuriosApi.getCuriosInventory(wearer)
                .flatMap(LoadedCuriosPouchBackend::pouchStacks);
    }

    private static Optional<ICurioStacksHandler> pouchStacks(ICuriosItemHandler handler) {
        // Only a pouch slot handler that actually holds at least one slot counts.
        return handler.getStacksHandler(CuriosPouchIntegration.POUCH_SLOT_ID)
                .filter(stacks -> stacks.getSlots() > 0
                        && stacks.getStacks().getSlots() > 0);
    }

    /**
     * Only index 0 of the non-cosmetic "pouch" slot qualifies, matching the slot 0 that every
     * other method reads and writes.
     */
    private static boolean isFunctionalPouchSlot(SlotContext slotContext) {
        return CuriosPouchIntegration.POUCH_SLOT_ID.equals(slotContext.identifier())
                && slotContext.index() == 0
                && !slotContext.cosmetic();
    }
}
