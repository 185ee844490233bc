/*
 * Per-player accessors for the equipped pouch stack, a render flag for whether a pouch is worn,
 * and a long last-sip-ready value.
 */
package dev.melvazo.inventory;

import net.minecraft.world.item.ItemStack;

public interface PouchPlayerData {
    ItemStack melvaZo$getEquippedPouch();

    void melvaZo$setEquippedPouch(ItemStack stack);

    boolean melvaZo$isPouchEquippedForRender();

    void melvaZo$setPouchEquippedForRender(boolean equipped);

    long melvaZo$getLastSipReadyAt();

    void melvaZo$setLastSipReadyAt(long time);
}
