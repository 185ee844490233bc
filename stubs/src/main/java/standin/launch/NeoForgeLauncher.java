// Stand-in for NeoForge's mod loader (FML): reads neoforge.mods.toml, constructs the @Mod classes, posts the
// loader's mod bus events and turns standin.Hooks into game bus events.
package standin.launch;

import java.io.IOException;
import java.io.InputStream;
import java.net.URI;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.Objects;
import java.util.function.Supplier;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import net.minecraft.client.Minecraft;
import net.minecraft.core.Registry;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.server.level.ServerPlayer;
import net.neoforged.api.distmarker.Dist;
import net.neoforged.bus.api.BusBuilder;
import net.neoforged.bus.api.IEventBus;
import net.neoforged.fml.ModContainer;
import net.neoforged.fml.ModList;
import net.neoforged.fml.common.Mod;
import net.neoforged.fml.event.IModBusEvent;
import net.neoforged.fml.event.lifecycle.FMLClientSetupEvent;
import net.neoforged.fml.event.lifecycle.FMLCommonSetupEvent;
import net.neoforged.neoforge.client.event.ClientPlayerNetworkEvent;
import net.neoforged.neoforge.client.event.ClientTickEvent;
import net.neoforged.neoforge.client.event.EntityRenderersEvent;
import net.neoforged.neoforge.client.event.RegisterKeyMappingsEvent;
import net.neoforged.neoforge.client.event.RegisterMenuScreensEvent;
import net.neoforged.neoforge.client.extensions.common.RegisterClientExtensionsEvent;
import net.neoforged.neoforge.common.NeoForge;
import net.neoforged.neoforge.event.ModifyDefaultComponentsEvent;
import net.neoforged.neoforge.event.brewing.RegisterBrewingRecipesEvent;
import net.neoforged.neoforge.event.entity.player.PlayerEvent;
import net.neoforged.neoforge.event.tick.ServerTickEvent;
import net.neoforged.neoforge.network.PacketDistributor;
import net.neoforged.neoforge.network.event.RegisterPayloadHandlersEvent;
import net.neoforged.neoforge.registries.RegisterEvent;
import standin.Game;
import standin.Hooks;

public final class NeoForgeLauncher {
    private static final String TOML = "META-INF/neoforge.mods.toml";
    private static final ClassLoader LOADER = ClassLoader.getSystemClassLoader();

    /** Starts the mod as NeoForge would, once per JVM before the server starts; returns the mod bus. */
    public static synchronized IEventBus launch(Dist dist, boolean curios) throws Exception {
        // Only the first neoforge.mods.toml on the class path is read, whereas FML reads the one
        // in every mod file.
        URL toml = Objects.requireNonNull(LOADER.getResource(TOML), "No " + TOML + " on the class path");
        List<String> modIds = modIds(toml);
        List<String> loaded = new ArrayList<>(modIds);
        loaded.addAll(curios ? List.of("minecraft", "neoforge", "curios") : List.of("minecraft", "neoforge"));
        ModList.standinSet(loaded);
        // All mods share this one bus, whereas FML gives each mod container its own.
        IEventBus bus = BusBuilder.builder().markerType(IModBusEvent.class).build();
        for (Class<?> modClass : modClasses(toml, modIds, dist)) {
            // Only a public (IEventBus, ModContainer) constructor is found; FML also accepts other
            // orders and mixes of these parameters and Dist, which here throw
            // NoSuchMethodException.
            modClass.getConstructor(IEventBus.class, ModContainer.class).newInstance(bus, new ModContainer() {
            });
        }
        // Registries fill on their RegisterEvent: data components first (items use them), then in order.
        bus.post(new RegisterEvent(BuiltInRegistries.DATA_COMPONENT_TYPE));
        for (Registry<?> registry : BuiltInRegistries.REGISTRY) {
            if (registry != BuiltInRegistries.DATA_COMPONENT_TYPE) {
                bus.post(new RegisterEvent(registry));
            }
        }
        bus.post(new RegisterPayloadHandlersEvent());
        bus.post(new ModifyDefaultComponentsEvent());
        bus.post(new FMLCommonSetupEvent()).standinDrainWork();
        Hooks.BREWING.add(builder -> NeoForge.EVENT_BUS.post(new RegisterBrewingRecipesEvent(builder)));
        Hooks.PLAYER_JOIN.add(player -> NeoForge.EVENT_BUS.post(new PlayerEvent.PlayerLoggedInEvent(player)));
        // Server ticks here, and client ticks below, post only the Post event, whereas NeoForge
        // also posts a Pre event at the start of each tick.
        Hooks.SERVER_TICK_END.add(server -> NeoForge.EVENT_BUS.post(new ServerTickEvent.Post(server)));
        if (dist == Dist.CLIENT) {
            bus.post(new RegisterKeyMappingsEvent());
            bus.post(new RegisterMenuScreensEvent());
            bus.post(new EntityRenderersEvent.RegisterRenderers());
            bus.post(new EntityRenderersEvent.AddLayers(Minecraft.getInstance().getEntityRenderDispatcher()));
            bus.post(new RegisterClientExtensionsEvent());
            bus.post(new FMLClientSetupEvent()).standinDrainWork();
            Hooks.CLIENT_TICK_END.add(minecraft -> NeoForge.EVENT_BUS.post(new ClientTickEvent.Post()));
            Hooks.CLIENT_DISCONNECT.add(minecraft -> {
                NeoForge.EVENT_BUS.post(new ClientPlayerNetworkEvent.LoggingOut());
                connectClient(null);
            });
        }
        return bus;
    }

    /** Connects the client to the server player {@code player} gives (null: disconnected). Call before joining. */
    public static void connectClient(Supplier<ServerPlayer> player) {
        PacketDistributor.standinClient = player;
    }

    // The modId of each [[mods]] table; multi-line strings are dropped first.
    private static List<String> modIds(URL toml) throws IOException {
        List<String> ids = new ArrayList<>();
        try (InputStream in = toml.openStream()) {
            String text = new String(in.readAllBytes(), StandardCharsets.UTF_8).replaceAll("(?s)'''.*?'''|\"\"\".*?\"\"\"", "''");
            for (String table : text.split("\n(?=\\s*\\[)")) {
                // The first modId line of each table is taken by pattern matching, whereas FML
                // parses the file as TOML.
                Matcher modId = Pattern.compile("(?m)^\\s*modId\\s*=\\s*[\"']([^\"']*)").matcher(table);
                if (table.strip().startsWith("[[mods]]") && modId.find()) {
                    ids.add(modId.group(1));
                }
            }
        }
        return ids;
    }

    // The @Mod classes for the ids and side in the toml's class path root, common ones first.
    private static List<Class<?>> modClasses(URL toml, List<String> modIds, Dist dist) throws Exception {
        List<Class<?>> classes = new ArrayList<>();
        for (String name : Game.list(URI.create(toml.toString().substring(0, toml.toString().length() - TOML.length())), "")) {
            if (!name.endsWith(".class")) {
                continue;
            }
            try (InputStream in = LOADER.getResourceAsStream(name)) {
                if (!new String(in.readAllBytes(), StandardCharsets.ISO_8859_1).contains("Lnet/neoforged/fml/common/Mod;")) {
                    continue;
                }
            }
            Class<?> type = Class.forName(name.substring(0, name.length() - 6).replace('/', '.'), false, LOADER);
            Mod mod = type.getAnnotation(Mod.class);
            if (mod != null && modIds.contains(mod.value()) && List.of(mod.dist()).contains(dist)) {
                classes.add(type);
            }
        }
        classes.sort(Comparator.comparingInt(type -> -type.getAnnotation(Mod.class).dist().length));
        return classes;
    }
}
