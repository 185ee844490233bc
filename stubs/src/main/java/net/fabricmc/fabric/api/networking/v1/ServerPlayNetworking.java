// Stand-in for Fabric API's ServerPlayNetworking: server receivers and sends to the (in-JVM) client.
package net.fabricmc.fabric.api.networking.v1;

import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.server.level.ServerPlayer;
import standin.launch.FabricLauncher;

public final class ServerPlayNetworking {
    @SuppressWarnings("unchecked")
    public static <T extends CustomPacketPayload> boolean registerGlobalReceiver(CustomPacketPayload.Type<T> type,
            PlayPayloadHandler<T> handler) {
        return FabricLauncher.C2S.receivers.putIfAbsent(type.id(),
                (payload, player) -> handler.receive((T) payload, () -> player)) == null;
    }

    public static boolean canSend(ServerPlayer player, CustomPacketPayload.Type<?> type) {
        return FabricLauncher.canSendToClient(player, type);
    }

    public static void send(ServerPlayer player, CustomPacketPayload payload) {
        FabricLauncher.sendToClient(player, payload);
    }

    public interface PlayPayloadHandler<T extends CustomPacketPayload> {
        void receive(T payload, Context context);
    }

    /**
     * Context gives only player() here. Fabric API's server context also gives a response sender.
     */
    public interface Context {
        ServerPlayer player();
    }
}
