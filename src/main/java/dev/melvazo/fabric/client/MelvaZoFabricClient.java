/*
 * Sets up the client side on Fabric. It loads the client config and registers the wheel key, the
 * flask model predicates, the mortar screen, the preview renderers and the worn-pouch layers. It
 * then connects client networking, disconnects and client ticks to MelvaZoClient's static
 * handlers, which also receive the incoming pouch-state and journal-open payloads.
 */
package dev.melvazo.fabric.client;

import dev.melvazo.MelvaZo;
import dev.melvazo.block.entity.ModBlockEntities;
import dev.melvazo.client.ClientNetworkBridge;
import dev.melvazo.client.MortarScreen;
import dev.melvazo.client.MelvaZoClient;
import dev.melvazo.client.config.MelvaZoClientConfig;
import dev.melvazo.client.render.AlchemyTablePreviewItemRenderer;
import dev.melvazo.client.render.AlchemyTablePreviewRenderer;
import dev.melvazo.client.render.WornPouchArmorStandFeatureRenderer;
import dev.melvazo.client.render.WornPouchFeatureRenderer;
import dev.melvazo.item.ModItems;
import dev.melvazo.network.JournalOpenPayload;
import dev.melvazo.network.PouchStatePayload;
import dev.melvazo.screen.ModScreenHandlers;
import dev.melvazo.screen.MortarScreenHandler;

import net.fabricmc.api.ClientModInitializer;
import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;
import net.fabricmc.fabric.api.client.event.lifecycle.v1.ClientTickEvents;
import net.fabricmc.fabric.api.client.keybinding.v1.KeyBindingHelper;
import net.fabricmc.fabric.api.client.networking.v1.ClientPlayConnectionEvents;
import net.fabricmc.fabric.api.client.networking.v1.ClientPlayNetworking;
import net.fabricmc.fabric.api.client.rendering.v1.BlockEntityRendererRegistry;
import net.fabricmc.fabric.api.client.rendering.v1.BuiltinItemRendererRegistry;
import net.fabricmc.fabric.api.client.rendering.v1.LivingEntityFeatureRendererRegistrationCallback;
import net.fabricmc.fabric.api.object.builder.v1.client.model.FabricModelPredicateProviderRegistry;
import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.screens.MenuScreens;
import net.minecraft.client.renderer.entity.ArmorStandRenderer;
import net.minecraft.client.renderer.entity.player.PlayerRenderer;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.Items;

@Environment(EnvType.CLIENT)
public final class MelvaZoFabricClient implements ClientModInitializer {
    @Override
    public void onInitializeClient() {
        // The config is loaded first because the flask predicates below read
        // MelvaZoClientConfig.instance().
        MelvaZoClientConfig.load(Minecraft.getInstance().gameDirectory.toPath());
        KeyBindingHelper.registerKeyBinding(MelvaZoClient.OPEN_WHEEL);
        // The same two predicates go on the empty bottle and all three potion items, so each can
        // switch model by config setting and by flask variant.
        registerFlaskPredicate(Items.GLASS_BOTTLE);
        registerFlaskPredicate(Items.POTION);
        registerFlaskPredicate(Items.SPLASH_POTION);
        registerFlaskPredicate(Items.LINGERING_POTION);
        // Binds the mortar menu type to MortarScreen, so when that menu opens the client builds
        // the screen from the handler, player inventory and title.
        MenuScreens.<MortarScreenHandler, MortarScreen>register(ModScreenHandlers.MORTAR.get(),
                (handler, inventory, title) -> new MortarScreen(handler, inventory, title));
        BlockEntityRendererRegistry.register(ModBlockEntities.ALCHEMY_TABLE_PREVIEW.get(),
                AlchemyTablePreviewRenderer::new);
        // The preview item is drawn by a built-in renderer callback instead of a baked model.
        BuiltinItemRendererRegistry.INSTANCE.register(ModItems.ALCHEMY_TABLE_PREVIEW.get(),
                AlchemyTablePreviewItemRenderer::render);
        // Called once per living-entity renderer; only player and armor stand renderers get a
        // pouch layer, and every other renderer is left unchanged.
        LivingEntityFeatureRendererRegistrationCallback.EVENT.register((entityType, renderer, helper, context) -> {
            if (renderer instanceof PlayerRenderer playerRenderer) {
                helper.register(new WornPouchFeatureRenderer(playerRenderer));
            } else if (renderer instanceof ArmorStandRenderer armorStandRenderer) {
                helper.register(new WornPouchArmorStandFeatureRenderer(armorStandRenderer));
            }
        });
        // Outgoing client payloads from the shared code are sent through
        // ClientPlayNetworking.send.
        ClientNetworkBridge.install(ClientPlayNetworking::send);
        ClientPlayNetworking.registerGlobalReceiver(PouchStatePayload.ID, (payload, context) ->
                MelvaZoClient.receive(payload));
        // Unlike the pouch-state handler, the journal handler is also given the client instance
        // from the context.
        ClientPlayNetworking.registerGlobalReceiver(JournalOpenPayload.ID, (payload, context) ->
                MelvaZoClient.receive(context.client(), payload));
        ClientPlayConnectionEvents.DISCONNECT.register((handler, client) ->
                MelvaZoClient.disconnect());
        ClientTickEvents.END_CLIENT_TICK.register(MelvaZoClient::tick);
    }

    /**
     * Registers two item-model predicates for the given item; both lambdas run each time the model
     * is resolved, so a config change takes effect without registering again. For
     * custom_flask_textures, POCKET_ALCHEMY yields 1.0 and any other setting 0.0, so a model
     * override requiring custom_flask_textures 1 applies only in that mode; flask_variant passes
     * through whatever MelvaZoClient.flaskVariant returns for the stack.
     */
    private static void registerFlaskPredicate(Item item) {
        FabricModelPredicateProviderRegistry.register(item, MelvaZo.id("custom_flask_textures"), (stack, world,
                entity, seed) -> MelvaZoClientConfig.instance().flaskTextures()
                == MelvaZoClientConfig.FlaskTextures.POCKET_ALCHEMY ? 1.0F : 0.0F);
        FabricModelPredicateProviderRegistry.register(item, MelvaZo.id("flask_variant"), (stack, world, entity,
                seed) -> MelvaZoClient.flaskVariant(stack));
    }
}
