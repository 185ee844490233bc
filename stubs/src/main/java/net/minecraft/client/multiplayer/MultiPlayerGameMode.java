// Stand-in for Minecraft's MultiPlayerGameMode: menu clicks, applied to the server player's open menu.
package net.minecraft.client.multiplayer;

import net.minecraft.client.Minecraft;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.inventory.AbstractContainerMenu;
import net.minecraft.world.inventory.ClickType;

public class MultiPlayerGameMode {
    public final ClientPacketListener connection;

    public MultiPlayerGameMode(Minecraft minecraft, ClientPacketListener connection) {
        this.connection = connection;
    }

    public void handleInventoryMouseClick(int containerId, int slotId, int button, ClickType clickType, Player player) {
        ServerPlayer serverPlayer = connection.serverPlayer;
        AbstractContainerMenu menu = serverPlayer.containerMenu;
        if (player.containerMenu.containerId == containerId && menu.containerId == containerId && menu.stillValid(serverPlayer)) {
            // Clicks only the server menu, unlike Minecraft, which first applies the click to the
            // client menu and then sends the changed slots.
            menu.clicked(slotId, button, clickType, serverPlayer);
            serverPlayer.containerMenu.broadcastChanges();
        }
    }

    public void handleInventoryButtonClick(int containerId, int buttonId) {
        ServerPlayer serverPlayer = connection.serverPlayer;
        AbstractContainerMenu menu = serverPlayer.containerMenu;
        if (menu.containerId == containerId && menu.stillValid(serverPlayer) && menu.clickMenuButton(serverPlayer, buttonId)) {
            serverPlayer.containerMenu.broadcastChanges();
        }
    }
}
