/*
 * Tracks client-side pouch data: a copy of the equipped pouch, a tracker entity id with -1 as its
 * reset value, and a flag that stays set while a use request awaits a reply. The flag clears on
 * reply, on pouch removal, on reset, or after a 20-tick timeout.
 */
package dev.melvazo.client;

import net.minecraft.world.item.ItemStack;

public final class ClientPouchState {
    private static ItemStack equippedPouch = ItemStack.EMPTY;
    private static int trackerEntityId = -1;
    private static boolean awaitingUseResponse;
    private static int pendingUseTicks;

    private ClientPouchState() {
    }

    public static ItemStack equippedPouch() {
        return equippedPouch;
    }

    /**
     * Stores a copy so later edits to the caller's stack do not leak in; an empty pouch also
     * cancels any pending use.
     */
    public static void setEquippedPouch(ItemStack stack) {
        equippedPouch = stack.copy();
        if (equippedPouch.isEmpty()) {
            awaitingUseResponse = false;
            pendingUseTicks = 0;
        }
    }

    public static int trackerEntityId() {
        return trackerEntityId;
    }

    public static void setTrackerEntityId(int entityId) {
        trackerEntityId = entityId;
    }

    public static boolean hasActiveUse() {
        return awaitingUseResponse;
    }

    public static boolean isAwaitingUseResponse() {
        return awaitingUseResponse;
    }

    public static void beginUseRequest() {
        awaitingUseResponse = true;
        pendingUseTicks = 20;
    }

    public static void setDrink(ItemStack stack, int ticks) {
        awaitingUseResponse = false;
        pendingUseTicks = 0;
    }

    /**
     * Counts down once per call; after beginUseRequest, the twentieth tick drops the wait flag. At
     * zero, nothing changes.
     */
    public static void tick() {
        if (pendingUseTicks > 0 && --pendingUseTicks == 0) {
            awaitingUseResponse = false;
        }
    }

    public static void reset() {
        equippedPouch = ItemStack.EMPTY;
        trackerEntityId = -1;
        awaitingUseResponse = false;
        pendingUseTicks = 0;
    }
}
