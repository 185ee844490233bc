// Stand-in for Minecraft's LocalPlayer: the client's own player, whose game mode and menus follow its server player.
package net.minecraft.client.player;

import net.minecraft.client.Minecraft;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.client.multiplayer.ClientPacketListener;

public class LocalPlayer extends AbstractClientPlayer {
    protected final Minecraft minecraft;

    public LocalPlayer(Minecraft minecraft, ClientLevel level, String name) {
        super(level, name);
        this.minecraft = minecraft;
    }

    @Override
    public boolean isCreative() {
        ClientPacketListener connection = minecraft.getConnection();
        return connection != null && connection.serverPlayer.isCreative();
    }

    @Override
    public boolean isSpectator() {
        ClientPacketListener connection = minecraft.getConnection();
        return connection != null && connection.serverPlayer.isSpectator();
    }

    /** Closes the open menu on the server (as the close packet does) and then here. */
    @Override
    public void closeContainer() {
        ClientPacketListener connection = minecraft.getConnection();
        if (connection != null && connection.serverPlayer.containerMenu.containerId == containerMenu.containerId) {
            connection.serverPlayer.closeContainer();
        }
        clientSideCloseContainer();
    }

    public void clientSideCloseContainer() {
        super.closeContainer();
        minecraft.setScreen(null);
    }
}
