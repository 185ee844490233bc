/*
 * When the trinkets mod is loaded, registers the pouch as a trinket and routes pouch equipment
 * get, insert, extract and migrate calls to the trinket slot adapter; otherwise installs nothing.
 */
package dev.melvazo.inventory;

import net.fabricmc.loader.api.FabricLoader;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;

public final class FabricPouchIntegration {
    private FabricPouchIntegration() {
    }

    public static void install() {
        if (!FabricLoader.getInstance().isModLoaded("trinkets")) {
            return;
        }

        TrinketsPouchAdapter.init();
        // Each callback forwards straight to the adapter, which uses slot 0 of the chest group's
        // pouch slot.
        PouchEquipment.installExternalSlot(new PouchEquipment.ExternalSlot() {
            @Override
            public ItemStack get(Player player) {
                return TrinketsPouchAdapter.get(player);
            }

            @Override
            public ItemStack insert(Player player, ItemStack stack) {
                return TrinketsPouchAdapter.insert(player, stack);
            }

            @Override
            public ItemStack extract(Player player) {
                return TrinketsPouchAdapter.extract(player);
            }

            @Override
            public void migrate(ServerPlayer player) {
                // Moves a legacy stored pouch into that slot, or into the player inventory when
                // the slot is taken.
                TrinketsPouchAdapter.migrate(player);
            }
        });
    }
}
