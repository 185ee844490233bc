// Stand-in for Minecraft's ClientPacketListener: the client's end, reaching the server player in one JVM.
package net.minecraft.client.multiplayer;

import java.util.List;

import net.minecraft.client.Minecraft;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.inventory.AbstractContainerMenu;
import net.minecraft.world.inventory.ContainerSynchronizer;
import net.minecraft.world.item.ItemStack;

public class ClientPacketListener {
    public final ServerPlayer serverPlayer;

    /** Logs the client in as serverPlayer: needs minecraft.level and minecraft.player already set. */
    public ClientPacketListener(Minecraft minecraft, ServerPlayer serverPlayer) {
        this.serverPlayer = serverPlayer;
        ClientLevel level = minecraft.level;
        level.registryAccess = serverPlayer.getServer().registryAccess();
        level.potionBrewing = serverPlayer.getServer().potionBrewing();
        level.addFreshEntity(minecraft.player);
        mirror(serverPlayer.inventoryMenu, minecraft.player.inventoryMenu);
    }

    // Does what the menu packets do: the server menu's changes reach the client menu.
    public void mirror(AbstractContainerMenu serverMenu, AbstractContainerMenu clientMenu) {
        // Each change lands in clientMenu at once and without a containerId check, while
        // Minecraft's packets arrive later and are dropped unless the ID matches the open menu.
        serverMenu.setSynchronizer(new ContainerSynchronizer() {
            @Override
            public void sendInitialData(AbstractContainerMenu menu, List<ItemStack> stacks, ItemStack carried, int[] data) {
                clientMenu.initializeContents(menu.getStateId(), stacks, carried);
                for (int i = 0; i < data.length; i++) {
                    clientMenu.setData(i, data[i]);
                }
            }

            @Override
            public void sendSlotChange(AbstractContainerMenu menu, int slot, ItemStack stack) {
                clientMenu.setItem(slot, menu.getStateId(), stack);
            }

            @Override
            public void sendCarriedChange(AbstractContainerMenu menu, ItemStack stack) {
                clientMenu.setCarried(stack);
            }

            @Override
            public void sendDataChange(AbstractContainerMenu menu, int id, int value) {
                clientMenu.setData(id, value);
            }
        });
    }
}
