// Stand-in for Fabric Loader's start-up: reads fabric.mod.json, runs the entrypoints, wires Fabric API
// events into the game (standin.Hooks) and carries play payloads between server and client in this JVM.
package standin.launch;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import io.netty.buffer.Unpooled;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.function.BiConsumer;
import java.util.function.Consumer;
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
import net.minecraft.world.item.Item;
import standin.Hooks;

public final class FabricLauncher {
    public static final Payloads C2S = new Payloads();
    public static final Payloads S2C = new Payloads();
    public static final Map<ResourceLocation, BiConsumer<CustomPacketPayload, ServerPlayer>> SERVER_RECEIVERS =
            new ConcurrentHashMap<>();
    public static final Map<ResourceLocation, Consumer<CustomPacketPayload>> CLIENT_RECEIVERS =
            new ConcurrentHashMap<>();
    private static final Set<String> MODS = new HashSet<>();
    private static volatile Supplier<ServerPlayer> client;

    private FabricLauncher() {
    }

    /**
     * Starts the mod as Fabric Loader would, once per JVM: reads fabric.mod.json from the class path, wires
     * the Fabric events into standin.Hooks, runs the "main" entrypoints, then (if {@code client}) the
     * "client" ones and LivingEntityFeatureRendererRegistrationCallback for the client's living entity
     * renderers (so Minecraft.getInstance() must exist), then fires DefaultItemComponentEvents.MODIFY.
     * {@code extraMods} are other mod ids to report as loaded (e.g. "trinkets" for the Trinkets stand-in).
     * Call before the server starts.
     */
    public static void launch(boolean client, Set<String> extraMods) throws Exception {
        if (!MODS.isEmpty()) {
            throw new IllegalStateException("Fabric stand-in already launched");
        }
        JsonObject meta;
        try (InputStream in = ClassLoader.getSystemResourceAsStream("fabric.mod.json")) {
            if (in == null) {
                throw new IllegalStateException("No fabric.mod.json on the class path");
            }
            meta = JsonParser.parseReader(new InputStreamReader(in, StandardCharsets.UTF_8)).getAsJsonObject();
        }
        MODS.add(meta.get("id").getAsString());
        MODS.addAll(extraMods);
        Hooks.SERVER_TICK_END.add(server -> ServerTickEvents.END_SERVER_TICK.invoker().onEndTick(server));
        Hooks.PLAYER_JOIN.add(player -> ServerPlayConnectionEvents.JOIN.invoker()
                .onPlayReady(player.connection, null, player.getServer()));
        Hooks.BREWING.add(builder -> FabricBrewingRecipeRegistryBuilder.BUILD.invoker().build(builder));
        JsonObject entrypoints = meta.has("entrypoints") ? meta.getAsJsonObject("entrypoints") : new JsonObject();
        for (Object entrypoint : entrypoints("main", entrypoints)) {
            ((ModInitializer) entrypoint).onInitialize();
        }
        if (client) {
            Hooks.CLIENT_TICK_END.add(minecraft -> ClientTickEvents.END_CLIENT_TICK.invoker().onEndTick(minecraft));
            Hooks.CLIENT_DISCONNECT.add(minecraft -> {
                ClientPlayConnectionEvents.DISCONNECT.invoker().onPlayDisconnect(null, minecraft);
                connectClient(null);
            });
            for (Object entrypoint : entrypoints("client", entrypoints)) {
                ((ClientModInitializer) entrypoint).onInitializeClient();
            }
            EntityRenderDispatcher dispatcher = Minecraft.getInstance().getEntityRenderDispatcher();
            Map<EntityRenderer<?>, EntityType<?>> renderers = new LinkedHashMap<>();
            dispatcher.renderers.forEach((type, renderer) -> renderers.put(renderer, type));
            dispatcher.getSkinMap().values().forEach(renderer -> renderers.put(renderer, EntityType.PLAYER));
            renderers.forEach((renderer, type) -> addLayers(renderer, type));
        }
        DefaultItemComponentEvents.MODIFY.invoker().modify((item, modifier) -> {
            DataComponentMap.Builder builder = DataComponentMap.builder();
            modifier.accept(builder);
            DataComponentMap changes = builder.build();
            for (DataComponentType<?> type : changes.keySet()) {
                setDefault(item, changes, type);
            }
        });
    }

    /**
     * Connects the in-JVM client: {@code player} gives the server player the client plays as (asked on each
     * payload, so a respawned player is followed). Until then, and after Hooks.CLIENT_DISCONNECT (or
     * {@code connectClient(null)}), ServerPlayNetworking.canSend is false and ClientPlayNetworking.send throws.
     * Call it before the player joins so that payloads sent on join reach the client.
     */
    public static void connectClient(Supplier<ServerPlayer> player) {
        client = player;
    }

    public static boolean isModLoaded(String id) {
        return MODS.contains(id);
    }

    public static void sendToServer(CustomPacketPayload payload) {
        Supplier<ServerPlayer> connected = client;
        ServerPlayer player = connected == null ? null : connected.get();
        if (player == null) {
            throw new IllegalStateException("Cannot send packets when not in game!");
        }
        CustomPacketPayload received = C2S.loop(payload, player);
        BiConsumer<CustomPacketPayload, ServerPlayer> receiver = SERVER_RECEIVERS.get(payload.type().id());
        if (receiver != null) {
            receiver.accept(received, player);
        }
    }

    public static boolean canSendToClient(ServerPlayer player, CustomPacketPayload.Type<?> type) {
        Supplier<ServerPlayer> connected = client;
        return connected != null && connected.get() == player && CLIENT_RECEIVERS.containsKey(type.id());
    }

    public static void sendToClient(ServerPlayer player, CustomPacketPayload payload) {
        CustomPacketPayload received = S2C.loop(payload, player);
        if (canSendToClient(player, payload.type())) {
            CLIENT_RECEIVERS.get(payload.type().id()).accept(received);
        }
    }

    @SuppressWarnings({"unchecked", "rawtypes"})
    private static void addLayers(EntityRenderer<?> renderer, EntityType<?> type) {
        if (renderer instanceof LivingEntityRenderer living) {
            LivingEntityFeatureRendererRegistrationCallback.EVENT.invoker().registerRenderers(
                    (EntityType<? extends LivingEntity>) type, living, new RegistrationHelper() {
                        @Override
                        public <T extends LivingEntity> void register(RenderLayer<T, ? extends EntityModel<T>> layer) {
                            living.addLayer(layer);
                        }
                    }, new EntityRendererProvider.Context());
        }
    }

    private static <T> void setDefault(Item item, DataComponentMap changes, DataComponentType<T> type) {
        item.setDefaultComponent(type, changes.get(type));
    }

    private static List<Object> entrypoints(String key, JsonObject entrypoints) throws Exception {
        List<Object> instances = new ArrayList<>();
        if (entrypoints.has(key)) {
            for (JsonElement entry : entrypoints.getAsJsonArray(key)) {
                String name = entry.isJsonObject() ? entry.getAsJsonObject().get("value").getAsString()
                        : entry.getAsString();
                instances.add(Class.forName(name).getDeclaredConstructor().newInstance());
            }
        }
        return instances;
    }

    /** A direction's payload codecs; each payload crossing is encoded and decoded through its codec. */
    public static final class Payloads implements PayloadTypeRegistry<RegistryFriendlyByteBuf> {
        private final Map<ResourceLocation, StreamCodec<? super RegistryFriendlyByteBuf, ?>> codecs =
                new ConcurrentHashMap<>();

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
        CustomPacketPayload loop(CustomPacketPayload payload, ServerPlayer player) {
            var codec = (StreamCodec<? super RegistryFriendlyByteBuf, CustomPacketPayload>) codecs.get(
                    payload.type().id());
            if (codec == null) {
                throw new IllegalArgumentException("Payload type " + payload.type().id() + " is not registered");
            }
            RegistryFriendlyByteBuf buf = new RegistryFriendlyByteBuf(Unpooled.buffer(),
                    player.getServer().registryAccess());
            codec.encode(buf, payload);
            return codec.decode(buf);
        }
    }
}
