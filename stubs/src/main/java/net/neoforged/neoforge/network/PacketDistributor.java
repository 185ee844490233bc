// Stand-in for NeoForge's PacketDistributor: sends payloads between server and client in this JVM.
package net.neoforged.neoforge.network;

import java.util.function.Supplier;

import net.minecraft.client.Minecraft;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.server.level.ServerPlayer;
import net.neoforged.neoforge.network.registration.NetworkRegistry;

public final class PacketDistributor {
    /** Stand-in only: the server player the in-JVM client plays as; null when no client is connected. */
    public static volatile Supplier<ServerPlayer> standinClient;

    public static void sendToPlayer(ServerPlayer player, CustomPacketPayload payload, CustomPacketPayload... payloads) {
        // Only the client's own player has a client at the other end.
        if (standinClient != null && standinClient.get() == player) {
            NetworkRegistry.standinDeliver(false, player, Minecraft.getInstance().player, payload);
            NetworkRegistry.standinDeliver(false, player, Minecraft.getInstance().player, payloads);
        }
    }

    public static void sendToServer(CustomPacketPayload payload, CustomPacketPayload... payloads) {
        ServerPlayer player = standinClient == null ? null : standinClient.get();
        if (player == null) {
            throw new IllegalStateException("Cannot send payloads when not in game");
        }
        NetworkRegistry.standinDeliver(true, player, player, payload);
        NetworkRegistry.standinDeliver(true, player, player, payloads);
    }
}
