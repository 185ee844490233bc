/*
 * Sets up the mod's server-side and common parts on Fabric. It installs the Fabric registrar, runs
 * the shared initializer, registers the four custom payload types and bridges the shared network
 * code to Fabric's server networking. It also hooks join, tick, item-component and brewing events.
 * Control enters once through onInitialize; after that the event callbacks call into the shared
 * runtime classes.
 */
package dev.melvazo.fabric;

import dev.melvazo.MelvaZo;
import dev.melvazo.effect.EffectRuntime;
import dev.melvazo.enchantment.PouchEnchantmentRuntime;
import dev.melvazo.fabric.registry.FabricRegistryPlatform;
import dev.melvazo.inventory.FabricPouchIntegration;
import dev.melvazo.journal.JournalProgress;
import dev.melvazo.network.JournalOpenPayload;
import dev.melvazo.network.JournalPinPayload;
import dev.melvazo.network.ModNetworking;
import dev.melvazo.network.PouchStatePayload;
import dev.melvazo.network.PouchUseManager;
import dev.melvazo.network.ServerNetworkBridge;
import dev.melvazo.network.UsePouchPayload;
import dev.melvazo.recipe.ModRecipes;

import net.fabricmc.api.ModInitializer;
import net.fabricmc.fabric.api.event.lifecycle.v1.ServerTickEvents;
import net.fabricmc.fabric.api.item.v1.DefaultItemComponentEvents;
import net.fabricmc.fabric.api.networking.v1.PayloadTypeRegistry;
import net.fabricmc.fabric.api.networking.v1.ServerPlayConnectionEvents;
import net.fabricmc.fabric.api.networking.v1.ServerPlayNetworking;
import net.fabricmc.fabric.api.registry.FabricBrewingRecipeRegistryBuilder;
import net.minecraft.core.component.DataComponents;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.item.Items;

public final class MelvaZoFabric implements ModInitializer {
    @Override
    public void onInitialize() {
        // Installed before MelvaZo.initialize() so the registrar is already in place when the
        // shared initializer runs.
        FabricRegistryPlatform.install();
        MelvaZo.initialize();
        FabricPouchIntegration.install();
        // Fabric needs each payload type registered with its codec before a receiver is registered
        // or a payload is sent; client-to-server types go in playC2S and server-to-client types in
        // playS2C.
        PayloadTypeRegistry.playC2S().register(UsePouchPayload.ID, UsePouchPayload.CODEC);
        PayloadTypeRegistry.playC2S().register(JournalPinPayload.ID, JournalPinPayload.CODEC);
        PayloadTypeRegistry.playS2C().register(PouchStatePayload.ID, PouchStatePayload.CODEC);
        PayloadTypeRegistry.playS2C().register(JournalOpenPayload.ID, JournalOpenPayload.CODEC);
        // Adapts the shared ServerNetworkBridge to Fabric; canSend reports whether the player's
        // client has a receiver for that payload type, so a sender can check before sending.
        ServerNetworkBridge.install(new ServerNetworkBridge.Transport() {
            @Override
            public boolean canSend(ServerPlayer player, CustomPacketPayload.Type<?> type) {
                return ServerPlayNetworking.canSend(player, type);
            }

            @Override
            public void send(ServerPlayer player, CustomPacketPayload payload) {
                ServerPlayNetworking.send(player, payload);
            }
        });
        ServerPlayNetworking.registerGlobalReceiver(UsePouchPayload.ID, (payload, context) -> {
            // syncNow follows the request in the same handler, so the sync reflects whatever the
            // request changed.
            PouchUseManager.request(context.player(), payload.slot());
            ModNetworking.syncNow(context.player());
        });
        ServerPlayNetworking.registerGlobalReceiver(JournalPinPayload.ID, (payload, context) ->
                JournalProgress.handlePin(context.player(), payload.recipeIndex()));
        // Runs on every join, including rejoins, so grantInitial is called each time a player
        // connects.
        ServerPlayConnectionEvents.JOIN.register((handler, sender, server) ->
                JournalProgress.grantInitial(handler.player));
        ServerTickEvents.END_SERVER_TICK.register(server -> {
            // Both runtimes tick once at the end of every server tick, enchantments first, then
            // effects.
            PouchEnchantmentRuntime.tick(server);
            EffectRuntime.tick(server);
        });
        // The same component, DataComponents.MAX_STACK_SIZE, is set to 8 on each of the three listed
        // items.
        DefaultItemComponentEvents.MODIFY.register(context -> {
            context.modify(Items.POTION, builder -> builder.set(DataComponents.MAX_STACK_SIZE, 8));
            context.modify(Items.SPLASH_POTION, builder -> builder.set(DataComponents.MAX_STACK_SIZE, 8));
            context.modify(Items.LINGERING_POTION, builder -> builder.set(DataComponents.MAX_STACK_SIZE, 8));
        });
        // ModRecipes.registerBrewing receives the builder each time Fabric builds the brewing
        // recipe set.
        FabricBrewingRecipeRegistryBuilder.BUILD.register(ModRecipes::registerBrewing);
    }
}
