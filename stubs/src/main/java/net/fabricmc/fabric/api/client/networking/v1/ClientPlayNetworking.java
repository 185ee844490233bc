// Stand-in for Fabric API's ClientPlayNetworking: client receivers and sends to the (in-JVM) server.
package net.fabricmc.fabric.api.client.networking.v1;

import net.minecraft.client.Minecraft;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import standin.launch.FabricLauncher;

public final class ClientPlayNetworking {
    @SuppressWarnings("unchecked")
    public static <T extends CustomPacketPayload> boolean registerGlobalReceiver(CustomPacketPayload.Type<T> type,
            PlayPayloadHandler<T> handler) {
        return FabricLauncher.S2C.receivers.putIfAbsent(type.id(),
                (payload, player) -> handler.receive((T) payload, Minecraft::getInstance)) == null;
    }

    public static void send(CustomPacketPayload payload) {
        FabricLauncher.sendToServer(payload);
    }

    public interface PlayPayloadHandler<T extends CustomPacketPayload> {
        void receive(T payload, Context context);
    }

    /**
     * Context gives only client() here. Fabric API's client context also gives the player and a
     * response sender.
     */
    public interface Context {
        Minecraft client();
    }
}
