/*
 * Accessors for a pouch item stack kept on an armor stand.
 */
package dev.melvazo.inventory;

import net.minecraft.world.item.ItemStack;

public interface PouchArmorStandData {
    ItemStack melvaZo$getArmorStandPouch();
    void melvaZo$setArmorStandPouch(ItemStack stack);
}
