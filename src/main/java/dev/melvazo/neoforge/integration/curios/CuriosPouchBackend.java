/*
 * Declares what the Curios bridge needs from a backend: registering the pouch item, checking for a
 * pouch slot, reading, inserting and extracting the equipped pouch, and moving a pouch out of
 * legacy storage into that slot.
 */
package dev.melvazo.neoforge.integration.curios;

import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;

interface CuriosPouchBackend {
    void register(Item pouchItem);

    boolean hasPouchSlot(LivingEntity wearer);

    ItemStack getEquipped(LivingEntity wearer, Item pouchItem);

    ItemStack insert(Player wearer, ItemStack stack, Item pouchItem);

    ItemStack extract(Player wearer, Item pouchItem);

    CuriosPouchIntegration.MigrationResult migrate(ServerPlayer player,
            CuriosPouchIntegration.LegacyPouchAccess legacyAccess, Item pouchItem);
}
