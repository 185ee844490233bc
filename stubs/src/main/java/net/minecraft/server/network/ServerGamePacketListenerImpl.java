// Stand-in for Minecraft's ServerGamePacketListenerImpl: a player's connection handler.
package net.minecraft.server.network;

import net.minecraft.server.level.ServerPlayer;
import net.neoforged.neoforge.common.extensions.ICommonPacketListener;

public class ServerGamePacketListenerImpl implements ICommonPacketListener {
    public ServerPlayer player;

    /**
     * Vanilla also takes the server and connection.
     */
    public ServerGamePacketListenerImpl(ServerPlayer player) {
        this.player = player;
    }
}
