/*
 * Routes server-to-client sends through a replaceable Transport. Until install is called, the
 * DISABLED transport reports that nothing can be sent and ignores sends, so callers that check
 * canSend first send nothing at all.
 */
package dev.melvazo.network;

import java.util.Objects;

import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.server.level.ServerPlayer;

/**
 * Server-side send endpoint; sends nothing until a transport is installed.
 */
public final class ServerNetworkBridge {
    public interface Transport {
        boolean canSend(ServerPlayer player, CustomPacketPayload.Type<?> type);
        void send(ServerPlayer player, CustomPacketPayload payload);
    }

    /**
     * Returns false for every player and type, and send does nothing.
     */
    private static final Transport DISABLED = new Transport() {
        @Override
        public boolean canSend(ServerPlayer player, CustomPacketPayload.Type<?> type) {
            return false;
        }

        @Override
        public void send(ServerPlayer player, CustomPacketPayload payload) {}
    };

    /**
     * Volatile, so a transport installed on one thread is seen by threads that send afterwards.
     */
    private static volatile Transport transport = DISABLED;

    private ServerNetworkBridge() {}

    public static void install(Transport value) {
        // Null is rejected, so transport is never null and canSend and send can call it without
        // checks.
        transport = Objects.requireNonNull(value, "value");
    }

    public static boolean canSend(ServerPlayer player, CustomPacketPayload.Type<?> type) {
        return transport.canSend(player, type);
    }

    public static void send(ServerPlayer player, CustomPacketPayload payload) {
        transport.send(player, payload);
    }
}
