// Stand-in for Fabric Loader's start-up: reads fabric.mod.json, runs the entrypoints, wires Fabric API
// events into the game (standin.Hooks) and carries play payloads between server and client in this JVM.
package standin.launch;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import io.netty.buffer.Unpooled;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.function.BiConsumer;
import java.util.function.Supplier;
import net.fabricmc.api.ClientModInitializer;
import net.fabricmc.api.ModInitializer;
import net.fabricmc.fabric.api.client.event.lifecycle.v1.ClientTickEvents;
import net.fabricmc.fabric.api.client.networking.v1.ClientPlayConnectionEvents;
import net.fabricmc.fabric.api.client.rendering.v1.LivingEntityFeatureRendererRegistrationCallback;
import net.fabricmc.fabric.api.client.rendering.v1.LivingEntityFeatureRendererRegistrationCallback.RegistrationHelper;
import net.fabricmc.fabric.api.event.lifecycle.v1.ServerTickEvents;
import net.fabricmc.fabric.api.item.v1.DefaultItemComponentEvents;
import net.fabricmc.fabric.api.networking.v1.PayloadTypeRegistry;
import net.fabricmc.fabric.api.networking.v1.ServerPlayConnectionEvents;
import net.fabricmc.fabric.api.registry.FabricBrewingRecipeRegistryBuilder;
import net.minecraft.client.Minecraft;
import net.minecraft.client.model.EntityModel;
import net.minecraft.client.renderer.entity.EntityRenderDispatcher;
import net.minecraft.client.renderer.entity.EntityRenderer;
import net.minecraft.client.renderer.entity.EntityRendererProvider;
import net.minecraft.client.renderer.entity.LivingEntityRenderer;
import net.minecraft.client.renderer.entity.layers.RenderLayer;
import net.minecraft.core.component.DataComponentMap;
import net.minecraft.core.component.DataComponentType;
import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import standin.Hooks;

public final class FabricLauncher {
    public static final Payloads C2S = new Payloads();
    public static final Payloads S2C = new Payloads();
    private static final Set<String> MODS = new HashSet<>();
    private static volatile Supplier<ServerPlayer> client;

    /** Starts the mod as Fabric Loader would, once per JVM before the server starts; extraMods: e.g. "trinkets". */
    @SuppressWarnings("unchecked")
    public static void launch(boolean client, Collection<String> extraMods) throws Exception {
        JsonObject meta;
        try (InputStream in = ClassLoader.getSystemResourceAsStream("fabric.mod.json")) {
            meta = JsonParser.parseReader(new InputStreamReader(in)).getAsJsonObject();
        }
        MODS.add(meta.get("id").getAsString());
        MODS.addAll(extraMods);
        Hooks.SERVER_TICK_END.add(server -> ServerTickEvents.END_SERVER_TICK.forEach(listener -> listener.onEndTick(server)));
        // Listeners get null for the PacketSender, where Fabric passes one bound to the joining
        // player's connection.
        Hooks.PLAYER_JOIN.add(player -> ServerPlayConnectionEvents.JOIN.forEach(
                listener -> listener.onPlayReady(player.connection, null, player.getServer())));
        Hooks.BREWING.add(builder -> FabricBrewingRecipeRegistryBuilder.BUILD.forEach(listener -> listener.build(builder)));
        for (Object entrypoint : entrypoints(meta, "main")) {
            ((ModInitializer) entrypoint).onInitialize();
        }
        if (client) {
            Hooks.CLIENT_TICK_END.add(minecraft -> ClientTickEvents.END_CLIENT_TICK.forEach(listener -> listener.onEndTick(minecraft)));
            Hooks.CLIENT_DISCONNECT.add(minecraft -> {
                // Listeners get null for the handler, where Fabric passes the client's packet
                // listener; the connection is then dropped, so later sends to the server throw.
                ClientPlayConnectionEvents.DISCONNECT.forEach(listener -> listener.onPlayDisconnect(null, minecraft));
                connectClient(null);
            });
            for (Object entrypoint : entrypoints(meta, "client")) {
                ((ClientModInitializer) entrypoint).onInitializeClient();
            }
            EntityRenderDispatcher dispatcher = Minecraft.getInstance().getEntityRenderDispatcher();
            dispatcher.renderers.forEach(FabricLauncher::addLayers);
            dispatcher.getSkinMap().values().forEach(renderer -> addLayers(EntityType.PLAYER, renderer));
        }
        DefaultItemComponentEvents.MODIFY.forEach(listener -> listener.modify((item, modifier) -> {
            DataComponentMap.Builder builder = DataComponentMap.builder();
            modifier.accept(builder);
            DataComponentMap changes = builder.build();
            changes.keySet().forEach(type -> item.setDefaultComponent((DataComponentType<Object>) type, changes.get(type)));
        }));
    }

    /** Connects the in-JVM client as the server player {@code player} gives (null: disconnected). Call before joining. */
    public static void connectClient(Supplier<ServerPlayer> player) {
        client = player;
    }

    /**
     * Only the mod's own id and the extra mods given to launch count; Fabric Loader also reports
     * ids such as minecraft, java and fabricloader as loaded.
     */
    public static boolean isModLoaded(String id) {
        return MODS.contains(id);
    }

    public static void sendToServer(CustomPacketPayload payload) {
        ServerPlayer player = client == null ? null : client.get();
        if (player == null) {
            throw new IllegalStateException("Cannot send packets when not in game!");
        }
        C2S.send(payload, player, true);
    }

    /**
     * True only for the in-JVM client's player with a receiver registered in this JVM; Fabric
     * instead checks the channels that player's client declared.
     */
    public static boolean canSendToClient(ServerPlayer player, CustomPacketPayload.Type<?> type) {
        return client != null && client.get() == player && S2C.receivers.containsKey(type.id());
    }

    public static void sendToClient(ServerPlayer player, CustomPacketPayload payload) {
        S2C.send(payload, player, canSendToClient(player, payload.type()));
    }

    @SuppressWarnings("unchecked")
    private static void addLayers(EntityType<?> type, EntityRenderer<?> renderer) {
        if (renderer instanceof LivingEntityRenderer living) {
            RegistrationHelper helper = new RegistrationHelper() {
                @Override
                public <T extends LivingEntity> void register(RenderLayer<T, ? extends EntityModel<T>> layer) {
                    living.addLayer(layer);
                }
            };
            LivingEntityFeatureRendererRegistrationCallback.EVENT.forEach(listener -> listener.registerRenderers(
                    (EntityType<? extends LivingEntity>) type, living, helper, new EntityRendererProvider.Context()));
        }
    }

    private static List<Object> entrypoints(JsonObject meta, String key) throws Exception {
        List<Object> instances = new ArrayList<>();
        // Each entry must be a plain class-name string with a no-argument constructor; Fabric also
        // accepts object entries with an adapter and Class::member references.
        for (JsonElement name : meta.getAsJsonObject("entrypoints").getAsJsonArray(key)) {
            instances.add(Class.forName(name.getAsString()).getDeclaredConstructor().newInstance());
        }
        return instances;
    }

    /** A direction's payload codecs and receivers (given the server player); each payload crosses through its codec. */
    public static final class Payloads implements PayloadTypeRegistry<RegistryFriendlyByteBuf> {
        public final Map<ResourceLocation, BiConsumer<CustomPacketPayload, ServerPlayer>> receivers = new ConcurrentHashMap<>();
        private final Map<ResourceLocation, StreamCodec<? super RegistryFriendlyByteBuf, ?>> codecs = new ConcurrentHashMap<>();

        @Override
        public <T extends CustomPacketPayload> CustomPacketPayload.Type<T> register(CustomPacketPayload.Type<T> type,
                StreamCodec<? super RegistryFriendlyByteBuf, T> codec) {
            if (codecs.putIfAbsent(type.id(), codec) != null) {
                throw new IllegalArgumentException("Payload type " + type.id() + " is already registered");
            }
            return type;
        }

        public boolean contains(ResourceLocation id) {
            return codecs.containsKey(id);
        }

        @SuppressWarnings("unchecked")
        void send(CustomPacketPayload payload, ServerPlayer player, boolean deliver) {
            var codec = (StreamCodec<? super RegistryFriendlyByteBuf, CustomPacketPayload>) codecs.get(payload.type().id());
            if (codec == null) {
                throw new IllegalArgumentException("Payload type " + payload.type().id() + " is not registered");
            }
            RegistryFriendlyByteBuf buf = new RegistryFriendlyByteBuf(Unpooled.buffer(), player.getServer().registryAccess());
            codec.encode(buf, payload);
            CustomPacketPayload received = codec.decode(buf);
            BiConsumer<CustomPacketPayload, ServerPlayer> receiver = receivers.get(payload.type().id());
            if (deliver && receiver != null) {
                receiver.accept(received, player);
            }
        }
    }
}
