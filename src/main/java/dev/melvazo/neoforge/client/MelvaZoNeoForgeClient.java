/*
 * Client-only entry point that sets up client config, networking and rendering for the same mod
 * id. The constructor first loads the client config from the game directory and installs two
 * bridges: one sends payloads to the server, the other routes received payloads into
 * MelvaZoClient. It then subscribes registration handlers for key mappings, the mortar screen, the
 * alchemy table preview renderers and the worn-pouch layers. Ticks and logout on the game bus are
 * forwarded to MelvaZoClient, and the flask item properties read the loaded config each time they
 * are evaluated.
 */
package dev.melvazo.neoforge.client;

import dev.melvazo.MelvaZo;
import dev.melvazo.block.entity.ModBlockEntities;
import dev.melvazo.client.ClientNetworkBridge;
import dev.melvazo.client.MortarScreen;
import dev.melvazo.client.MelvaZoClient;
import dev.melvazo.client.config.MelvaZoClientConfig;
import dev.melvazo.client.render.AlchemyTablePreviewBewlr;
import dev.melvazo.client.render.AlchemyTablePreviewRenderer;
import dev.melvazo.client.render.WornPouchArmorStandFeatureRenderer;
import dev.melvazo.client.render.WornPouchFeatureRenderer;
import dev.melvazo.item.ModItems;
import dev.melvazo.network.ClientboundPayloadBridge;
import dev.melvazo.screen.ModScreenHandlers;
import dev.melvazo.screen.MortarScreenHandler;

import net.minecraft.client.Minecraft;
import net.minecraft.client.renderer.BlockEntityWithoutLevelRenderer;
import net.minecraft.client.renderer.entity.ArmorStandRenderer;
import net.minecraft.client.renderer.entity.EntityRenderer;
import net.minecraft.client.renderer.entity.player.PlayerRenderer;
import net.minecraft.client.renderer.item.ItemProperties;
import net.minecraft.client.resources.PlayerSkin;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.decoration.ArmorStand;
import net.minecraft.world.item.Items;
import net.neoforged.api.distmarker.Dist;
import net.neoforged.bus.api.IEventBus;
import net.neoforged.fml.ModContainer;
import net.neoforged.fml.common.Mod;
import net.neoforged.fml.event.lifecycle.FMLClientSetupEvent;
import net.neoforged.neoforge.client.event.ClientPlayerNetworkEvent;
import net.neoforged.neoforge.client.event.ClientTickEvent;
import net.neoforged.neoforge.client.event.EntityRenderersEvent;
import net.neoforged.neoforge.client.event.RegisterKeyMappingsEvent;
import net.neoforged.neoforge.client.event.RegisterMenuScreensEvent;
import net.neoforged.neoforge.client.extensions.common.IClientItemExtensions;
import net.neoforged.neoforge.client.extensions.common.RegisterClientExtensionsEvent;
import net.neoforged.neoforge.common.NeoForge;
import net.neoforged.neoforge.network.PacketDistributor;

@Mod(value = "pocket_alchemy", dist = Dist.CLIENT)
public final class MelvaZoNeoForgeClient {
    public MelvaZoNeoForgeClient(IEventBus modBus, ModContainer container) {
        // Loaded first because the flask predicates registered later read
        // MelvaZoClientConfig.instance().
        MelvaZoClientConfig.load(Minecraft.getInstance().gameDirectory.toPath());
        ClientNetworkBridge.install(payload -> PacketDistributor.sendToServer(payload));
        // Two receivers are supplied; the second also passes the current Minecraft instance along
        // with the payload.
        ClientboundPayloadBridge.install(
            MelvaZoClient::receive,
            payload -> MelvaZoClient.receive(Minecraft.getInstance(), payload)
        );
        modBus.addListener(this::clientSetup);
        modBus.addListener(this::registerKeyMappings);
        modBus.addListener(this::registerMenuScreens);
        modBus.addListener(this::registerRenderers);
        modBus.addListener(this::registerClientExtensions);
        modBus.addListener(this::addLayers);
        NeoForge.EVENT_BUS.addListener(this::clientTick);
        NeoForge.EVENT_BUS.addListener(this::loggingOut);
    }

    private void clientSetup(FMLClientSetupEvent event) {
        // ItemProperties registration is deferred to the main thread after parallel setup; the
        // same two properties go on the empty bottle and all three potion items.
        event.enqueueWork(() -> {
            registerFlaskPredicate(Items.GLASS_BOTTLE);
            registerFlaskPredicate(Items.POTION);
            registerFlaskPredicate(Items.SPLASH_POTION);
            registerFlaskPredicate(Items.LINGERING_POTION);
        });
    }

    private void registerKeyMappings(RegisterKeyMappingsEvent event) {
        event.register(MelvaZoClient.OPEN_WHEEL);
    }

    private void registerMenuScreens(RegisterMenuScreensEvent event) {
        // Ties the MORTAR menu type to MortarScreen so the client opens that screen when the
        // server opens the menu.
        event.<MortarScreenHandler, MortarScreen>register(
            ModScreenHandlers.MORTAR.get(),
            (handler, inventory, title) -> new MortarScreen(handler, inventory, title)
        );
    }

    private void registerRenderers(EntityRenderersEvent.RegisterRenderers event) {
        event.registerBlockEntityRenderer(ModBlockEntities.ALCHEMY_TABLE_PREVIEW.get(), AlchemyTablePreviewRenderer::new);
    }

    private void registerClientExtensions(RegisterClientExtensionsEvent event) {
        event.registerItem(new IClientItemExtensions() {
            // Created lazily, once the block entity and model sets are available.
            private BlockEntityWithoutLevelRenderer renderer;

            @Override
            public BlockEntityWithoutLevelRenderer getCustomRenderer() {
                if (renderer == null) {
                    Minecraft client = Minecraft.getInstance();
                    renderer = new AlchemyTablePreviewBewlr(client.getBlockEntityRenderDispatcher(), client.getEntityModels());
                }
                return renderer;
            }
        }, ModItems.ALCHEMY_TABLE_PREVIEW.get());
    }

    private void addLayers(EntityRenderersEvent.AddLayers event) {
        // Each player skin model has its own renderer, so the pouch layer is added to each;
        // getSkin can return null, which is skipped.
        for (PlayerSkin.Model skin : event.getSkins()) {
            PlayerRenderer renderer = event.getSkin(skin);
            if (renderer != null) renderer.addLayer(new WornPouchFeatureRenderer(renderer));
        }
        EntityRenderer<ArmorStand> renderer = event.getRenderer(EntityType.ARMOR_STAND);
        // The pattern check skips the layer when the armor stand renderer is missing or is not an
        // ArmorStandRenderer.
        if (renderer instanceof ArmorStandRenderer armorStandRenderer) {
            armorStandRenderer.addLayer(new WornPouchArmorStandFeatureRenderer(armorStandRenderer));
        }
    }

    private void clientTick(ClientTickEvent.Post event) {
        // Runs once per client tick, after the tick.
        MelvaZoClient.tick(Minecraft.getInstance());
    }

    private void loggingOut(ClientPlayerNetworkEvent.LoggingOut event) {
        // Runs when the local player leaves a world or server.
        MelvaZoClient.disconnect();
    }

    private static void registerFlaskPredicate(net.minecraft.world.item.Item item) {
        // Evaluated each time the property is read, so a config change shows up without
        // re-registering: 1.0 when the POCKET_ALCHEMY flask textures are chosen, otherwise 0.0,
        // which item model overrides can select on.
        ItemProperties.register(item, MelvaZo.id("custom_flask_textures"), (stack, level, entity, seed) ->
            MelvaZoClientConfig.instance().flaskTextures() == MelvaZoClientConfig.FlaskTextures.POCKET_ALCHEMY ? 1.0F : 0.0F
        );
        // The property value is whatever MelvaZoClient.flaskVariant returns for the stack being
        // rendered.
        ItemProperties.register(item, MelvaZo.id("flask_variant"), (stack, level, entity, seed) -> MelvaZoClient.flaskVariant(stack));
    }
}
