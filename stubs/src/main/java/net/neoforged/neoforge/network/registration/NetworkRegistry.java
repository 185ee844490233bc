// Stand-in for NeoForge's NetworkRegistry: registered payload types and their delivery in this JVM.
package net.neoforged.neoforge.network.registration;

import io.netty.buffer.Unpooled;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.player.Player;
import net.neoforged.neoforge.common.extensions.ICommonPacketListener;
import net.neoforged.neoforge.network.handling.IPayloadHandler;

public class NetworkRegistry {
    private static final Map<ResourceLocation, Entry> TO_SERVER = new ConcurrentHashMap<>();
    private static final Map<ResourceLocation, Entry> TO_CLIENT = new ConcurrentHashMap<>();

    record Entry(StreamCodec<? super RegistryFriendlyByteBuf, ?> codec, IPayloadHandler<?> handler, String version) {
    }

    static void add(boolean toServer, ResourceLocation id, Entry entry) {
        if ((toServer ? TO_SERVER : TO_CLIENT).putIfAbsent(id, entry) != null) {
            throw new IllegalStateException("Payload " + id + " is already registered");
        }
    }

    /**
     * The listener is only null-checked and the direction is ignored, so any registered id counts
     * for any listener, while NeoForge checks the channels negotiated on that listener's
     * connection.
     */
    public static boolean hasChannel(ICommonPacketListener listener, ResourceLocation id) {
        return listener != null && (TO_SERVER.containsKey(id) || TO_CLIENT.containsKey(id));
    }

    /** Stand-in only: the version string a payload type was registered under, or null. */
    public static String standinVersion(ResourceLocation id) {
        Entry entry = TO_SERVER.getOrDefault(id, TO_CLIENT.get(id));
        return entry == null ? null : entry.version();
    }

    /** Stand-in only: encodes and decodes each payload, then hands it to the other side with player() = player. */
    @SuppressWarnings("unchecked")
    public static void standinDeliver(boolean toServer, ServerPlayer serverPlayer, Player player, CustomPacketPayload... payloads) {
        for (CustomPacketPayload payload : payloads) {
            Entry entry = (toServer ? TO_SERVER : TO_CLIENT).get(payload.type().id());
            if (entry == null) {
                throw new IllegalStateException("Unregistered payload " + payload.type().id());
            }
            var codec = (StreamCodec<? super RegistryFriendlyByteBuf, CustomPacketPayload>) entry.codec();
            RegistryFriendlyByteBuf buf = new RegistryFriendlyByteBuf(Unpooled.buffer(), serverPlayer.getServer().registryAccess());
            codec.encode(buf, payload);
            ((IPayloadHandler<CustomPacketPayload>) entry.handler()).handle(codec.decode(buf), () -> player);
        }
    }
}
