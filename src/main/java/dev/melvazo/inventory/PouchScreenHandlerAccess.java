/*
 * Exposes the menu slot ids of the pouch equipment slot and the content slots.
 */
package dev.melvazo.inventory;

public interface PouchScreenHandlerAccess {
    int melvaZo$getEquipmentSlotId();

    int[] melvaZo$getContentSlotIds();
}
