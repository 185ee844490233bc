/*
 * Wires the mod into the NeoForge server side when the mod is constructed. The constructor
 * installs the registry platform, runs the shared MelvaZo initialization, then subscribes handlers
 * to the mod bus (payloads, default components, common setup) and to the game bus (server ticks,
 * logins, brewing). Server-to-client sending goes through a ServerNetworkBridge transport backed
 * by NeoForge's channel registry and PacketDistributor. Curios support is optional: it is checked
 * during common setup, and only when present does PouchEquipment get an external slot that reads
 * and writes the pouch through Curios.
 */
package dev.melvazo.neoforge;

import dev.melvazo.MelvaZo;
import dev.melvazo.effect.EffectRuntime;
import dev.melvazo.enchantment.PouchEnchantmentRuntime;
import dev.melvazo.inventory.PouchEquipment;
import dev.melvazo.inventory.PouchPlayerData;
import dev.melvazo.item.ModItems;
import dev.melvazo.journal.JournalProgress;
import dev.melvazo.neoforge.integration.curios.CuriosPouchIntegration;
import dev.melvazo.neoforge.registry.NeoForgeRegistryPlatform;
import dev.melvazo.network.ClientboundPayloadBridge;
import dev.melvazo.network.JournalOpenPayload;
import dev.melvazo.network.JournalPinPayload;
import dev.melvazo.network.ModNetworking;
import dev.melvazo.network.PouchStatePayload;
import dev.melvazo.network.PouchUseManager;
import dev.melvazo.network.ServerNetworkBridge;
import dev.melvazo.network.UsePouchPayload;
import dev.melvazo.recipe.ModRecipes;

import net.minecraft.core.component.DataComponents;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.neoforged.bus.api.IEventBus;
import net.neoforged.fml.ModContainer;
import net.neoforged.fml.common.Mod;
import net.neoforged.fml.event.lifecycle.FMLCommonSetupEvent;
import net.neoforged.neoforge.common.NeoForge;
import net.neoforged.neoforge.event.ModifyDefaultComponentsEvent;
import net.neoforged.neoforge.event.brewing.RegisterBrewingRecipesEvent;
import net.neoforged.neoforge.event.entity.player.PlayerEvent;
import net.neoforged.neoforge.event.tick.ServerTickEvent;
import net.neoforged.neoforge.network.PacketDistributor;
import net.neoforged.neoforge.network.event.RegisterPayloadHandlersEvent;
import net.neoforged.neoforge.network.registration.NetworkRegistry;

@Mod("pocket_alchemy")
public final class MelvaZoNeoForge {
    public MelvaZoNeoForge(IEventBus modBus, ModContainer container) {
        // Installed before MelvaZo.initialize runs, so anything initialize registers through
        // the platform finds it in place.
        NeoForgeRegistryPlatform.install(modBus);
        MelvaZo.initialize();
        modBus.addListener(this::registerPayloads);
        modBus.addListener(this::modifyDefaultComponents);
        modBus.addListener(this::commonSetup);
        NeoForge.EVENT_BUS.addListener(this::serverTick);
        NeoForge.EVENT_BUS.addListener(this::playerLoggedIn);
        NeoForge.EVENT_BUS.addListener(this::registerBrewingRecipes);
        // The transport lets shared code check whether a client has the channel before it sends,
        // so players whose clients lack the payload type can be skipped.
        ServerNetworkBridge.install(new ServerNetworkBridge.Transport() {
            @Override
            public boolean canSend(ServerPlayer player, CustomPacketPayload.Type<?> type) {
                // True only if this player's connection negotiated a channel whose id matches the
                // payload type's id.
                return NetworkRegistry.hasChannel(player.connection, type.id());
            }

            @Override
            public void send(ServerPlayer player, CustomPacketPayload payload) {
                PacketDistributor.sendToPlayer(player, payload);
            }
        });
    }

    private void registerPayloads(RegisterPayloadHandlersEvent event) {
        // The registrar's version string is the protocol version for every payload listed below,
        // two sent client-to-server and two server-to-client.
        event.registrar("0.2.0")
            .playToServer(UsePouchPayload.ID, UsePouchPayload.CODEC, (payload, context) -> {
                // The cast holds because playToServer handlers run for payloads received by the
                // server, so the sender is a server player.
                ServerPlayer player = (ServerPlayer) context.player();
                PouchUseManager.request(player, payload.slot());
                // The sync runs for the same player right after the pouch request, whatever the
                // request did.
                ModNetworking.syncNow(player);
            })
            .playToServer(JournalPinPayload.ID, JournalPinPayload.CODEC, (payload, context) -> JournalProgress.handlePin((ServerPlayer) context.player(), payload.recipeIndex()))
            .playToClient(PouchStatePayload.ID, PouchStatePayload.CODEC, (payload, context) -> ClientboundPayloadBridge.receive(payload))
            .playToClient(JournalOpenPayload.ID, JournalOpenPayload.CODEC, (payload, context) -> ClientboundPayloadBridge.receive(payload));
    }

    // Potions stack up to 8 instead of 1.
    private void modifyDefaultComponents(ModifyDefaultComponentsEvent event) {
        // Each potion item is changed separately; glass bottles and other items keep their default
        // stack size.
        event.modify(Items.POTION, builder -> builder.set(DataComponents.MAX_STACK_SIZE, 8));
        event.modify(Items.SPLASH_POTION, builder -> builder.set(DataComponents.MAX_STACK_SIZE, 8));
        event.modify(Items.LINGERING_POTION, builder -> builder.set(DataComponents.MAX_STACK_SIZE, 8));
    }

    private void commonSetup(FMLCommonSetupEvent event) {
        // Deferred with enqueueWork so registration runs on the main thread after parallel setup,
        // not concurrently with other mods.
        event.enqueueWork(() -> {
            // Without Curios no pouch is registered and no external slot is installed.
            if (!CuriosPouchIntegration.isAvailable()) return;
            CuriosPouchIntegration.registerPouch(ModItems.POTION_POUCH.get());
            // When Curios is present, the worn pouch lives in a Curios slot instead of the player data.
            PouchEquipment.installExternalSlot(new PouchEquipment.ExternalSlot() {
                @Override
                public ItemStack get(net.minecraft.world.entity.player.Player player) {
                    return CuriosPouchIntegration.getEquippedPouch(player);
                }

                @Override
                public ItemStack insert(net.minecraft.world.entity.player.Player player, ItemStack stack) {
                    return CuriosPouchIntegration.insertPouch(player, stack);
                }

                @Override
                public ItemStack extract(net.minecraft.world.entity.player.Player player) {
                    return CuriosPouchIntegration.extractPouch(player);
                }

                @Override
                public void migrate(ServerPlayer player) {
                    // This cast needs ServerPlayer to implement PouchPlayerData at runtime,
                    // otherwise migration throws ClassCastException.
                    PouchPlayerData data = (PouchPlayerData) player;
                    CuriosPouchIntegration.migrateLegacyPouch(player, new CuriosPouchIntegration.LegacyPouchAccess() {
                        @Override
                        public ItemStack getLegacyPouch() {
                            return data.melvaZo$getEquippedPouch();
                        }

                        @Override
                        public void clearLegacyPouch() {
                            // Clearing means setting the stored pouch to ItemStack.EMPTY, not
                            // null.
                            data.melvaZo$setEquippedPouch(ItemStack.EMPTY);
                        }
                    });
                }
            });
        });
    }

    private void serverTick(ServerTickEvent.Post event) {
        // Both runtimes run once per server tick after the tick finishes, enchantments before
        // effects.
        PouchEnchantmentRuntime.tick(event.getServer());
        EffectRuntime.tick(event.getServer());
    }

    private void playerLoggedIn(PlayerEvent.PlayerLoggedInEvent event) {
        // The pattern check skips the grant for any entity that is not a ServerPlayer.
        if (event.getEntity() instanceof ServerPlayer player) {
            JournalProgress.grantInitial(player);
        }
    }

    private void registerBrewingRecipes(RegisterBrewingRecipesEvent event) {
        ModRecipes.registerBrewing(event.getBuilder());
    }
}
