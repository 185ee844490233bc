/*
 * Lets client code send payloads through whatever sender the platform installs; until install
 * runs, send drops them. The field is volatile so a sender installed on one thread is seen by
 * others.
 */
package dev.melvazo.client;

import java.util.Objects;
import java.util.function.Consumer;

import net.minecraft.network.protocol.common.custom.CustomPacketPayload;

public final class ClientNetworkBridge {
    private static volatile Consumer<CustomPacketPayload> sender = payload -> {
    };

    private ClientNetworkBridge() {
    }

    public static void install(Consumer<CustomPacketPayload> value) {
        sender = Objects.requireNonNull(value, "value");
    }

    public static void send(CustomPacketPayload payload) {
        sender.accept(payload);
    }
}
