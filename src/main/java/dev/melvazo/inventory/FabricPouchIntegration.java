package dev.melvazo.inventory;

import net.fabricmc.loader.api.FabricLoader;
import net.minecraft.class_1657;
import net.minecraft.class_1799;
import net.minecraft.class_3222;

public final class FabricPouchIntegration {
    private FabricPouchIntegration() {
    }

    /**
     * Returns before touching TrinketsPouchAdapter when the trinkets mod is absent, so no external
     * slot is installed and no Trinkets API call is made.
     */
    public static void install() {
        if (!FabricLoader.getInstance().isModLoaded("trinkets")) {
            return;
        }

        // The pouch is registered as a trinket before the external slot that delegates to this
        // adapter is installed.
        TrinketsPouchAdapter.init();
        PouchEquipment.installExternalSlot(new PouchEquipment.ExternalSlot() {
            @Override
            public class_1799 get(class_1657 player) {
                return TrinketsPouchAdapter.get(player);
            }

            @Override
            public class_1799 insert(class_1657 player, class_1799 stack) {
                return TrinketsPouchAdapter.insert(player, stack);
            }

            @Override
            public class_1799 extract(class_1657 player) {
                return TrinketsPouchAdapter.extract(player);
            }

            @Override
            public void migrate(class_3222 player) {
                TrinketsPouchAdapter.migrate(player);
            }
        });
    }
}
