/*
 * Runs NeoForge start-up checks on the shared ClientJobs test setup. It checks the registry and
 * payload setup and the journal given at login. It also checks the runtimes that run on server
 * ticks and the server's guards on pouch uses and journal pins. Client-to-server messages go
 * through ClientNetworkBridge.send, and the assertions right after each send show that its
 * handling is already done when the call returns. Server-to-client pouch state only shows up after
 * ticks.
 */
package dev.melvazo;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import dev.melvazo.block.entity.ModBlockEntities;
import dev.melvazo.client.ClientNetworkBridge;
import dev.melvazo.client.ClientPouchState;
import dev.melvazo.component.ModComponents;
import dev.melvazo.effect.ModEffects;
import dev.melvazo.enchantment.PouchEnchantments;
import dev.melvazo.inventory.PouchEquipment;
import dev.melvazo.item.ModItems;
import dev.melvazo.journal.JournalCatalog;
import dev.melvazo.journal.JournalPinnedRecipe;
import dev.melvazo.journal.JournalPlayerData;
import dev.melvazo.journal.JournalProgress;
import dev.melvazo.network.JournalOpenPayload;
import dev.melvazo.network.JournalPinPayload;
import dev.melvazo.network.PouchStatePayload;
import dev.melvazo.network.UsePouchPayload;
import dev.melvazo.potion.ModPotions;
import dev.melvazo.screen.ModScreenHandlers;
import dev.melvazo.util.PouchUseThrottle;

import java.util.List;

import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.core.registries.Registries;
import net.minecraft.network.chat.Component;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.item.alchemy.PotionContents;
import net.minecraft.world.item.alchemy.Potions;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.effect.MobEffects;
import net.neoforged.neoforge.network.registration.NetworkRegistry;
import org.junit.jupiter.api.Test;
import standin.Game;

class NeoForgeStartTest extends ClientJobs {
    /**
     * Tells the inherited ClientJobs helpers, such as game(), wearPouchWith and potionsIn, to run
     * on NeoForge.
     */
    @Override
    Game.Loader loader() {
        return Game.Loader.NEOFORGE;
    }

    @Test
    void neoForgeStartRegistersContentAndPayloadsAndGivesTheJournal() throws Exception {
        Game game = game();

        assertEquals(ModItems.POTION_POUCH.get(), BuiltInRegistries.ITEM.get(MelvaZo.id("potion_pouch")));
        assertEquals(ModBlockEntities.ALCHEMY_TABLE_PREVIEW.get(),
                BuiltInRegistries.BLOCK_ENTITY_TYPE.get(MelvaZo.id("alchemy_table_preview")));
        assertEquals(ModEffects.INERTIA.value(), BuiltInRegistries.MOB_EFFECT.get(MelvaZo.id("inertia")));
        assertEquals(ModScreenHandlers.MORTAR.get(), BuiltInRegistries.MENU.get(MelvaZo.id("mortar")));
        assertEquals(ModComponents.POUCH_CONTENTS.get(), BuiltInRegistries.DATA_COMPONENT_TYPE.get(MelvaZo.id("pouch_contents")));
        // The four payload types must be registered with network version "0.2.0"; each payload id
        // is the failure message, so a failure names the payload.
        for (var type : List.of(UsePouchPayload.ID, JournalPinPayload.ID, PouchStatePayload.ID, JournalOpenPayload.ID)) {
            assertEquals("0.2.0", NetworkRegistry.standinVersion(type.id()), type.id().toString());
        }
        for (var potion : List.of(Items.POTION, Items.SPLASH_POTION, Items.LINGERING_POTION)) {
            assertEquals(8, new ItemStack(potion).getMaxStackSize());
        }

        // Login gave the journal, once.
        assertEquals(1, game.player.getInventory().items.stream().filter(s -> s.is(ModItems.ALCHEMIST_JOURNAL.get()))
                .mapToInt(ItemStack::getCount).sum());
        // The granted flag is stored on the player, which is what keeps a later login from giving
        // a second journal.
        assertTrue(((JournalPlayerData) game.player).melvaZo$isJournalGranted());

        // A pin sent by the client reaches the server's handler; a pouch state sent by the server reaches the client.
        game.tick();
        ClientNetworkBridge.send(new JournalPinPayload(0));
        assertEquals(0, JournalProgress.pinnedRecipeIndex((JournalPlayerData) game.player));
        assertTrue(PouchEquipment.equip(game.player, new ItemStack(ModItems.POTION_POUCH.get())).isEmpty());
        // Ten ticks give the server time to send the pouch state, which ClientPouchState then
        // shows on the client.
        game.tick(10);
        assertTrue(ClientPouchState.equippedPouch().is(ModItems.POTION_POUCH.get()));
        PouchEquipment.unequip(game.player);
        game.tick(10);
        assertTrue(ClientPouchState.equippedPouch().isEmpty());
    }

    @Test
    void serverTickRunsTheEnchantmentAndEffectRuntimes() throws Exception {
        Game game = game();

        // Magnetism pulls a nearby dropped item toward the player.
        game.player.addEffect(new MobEffectInstance(ModEffects.MAGNETISM, 200));
        // The item is dropped five blocks away along X at the player's height, so any pull shows
        // up as a smaller squared distance.
        ItemEntity item = new ItemEntity(game.level(), game.player.getX() + 5, game.player.getY(), game.player.getZ(),
                new ItemStack(Items.STICK));
        game.level().addFreshEntity(item);
        double before = item.distanceToSqr(game.player);
        game.tick(5);
        assertTrue(item.distanceToSqr(game.player) < before, "pulled closer");
        game.player.removeEffect(ModEffects.MAGNETISM);
        item.discard();

        // Miner given as /effect or a save gives it (the registry's own holder): night vision.
        game.player.addEffect(new MobEffectInstance(BuiltInRegistries.MOB_EFFECT.getHolder(MelvaZo.id("miner")).orElseThrow(), 200));
        game.tick();
        assertTrue(game.player.hasEffect(MobEffects.NIGHT_VISION));

        // Last Sip drinks the pouch's healing potion at low health.
        wearPouchWith(game, 4, PotionContents.createItemStack(Items.POTION, Potions.HEALING).copyWithCount(2));
        PouchEquipment.get(game.player).enchant(game.player.registryAccess().lookup(Registries.ENCHANTMENT).orElseThrow()
                .get(PouchEnchantments.LAST_SIP).orElseThrow(), 1);
        // With health set to 5, a single tick must heal the player, leave one potion and show the
        // Last Sip message.
        game.player.setHealth(5.0F);
        game.tick();
        assertTrue(game.player.getHealth() > 5.0F, "healed");
        assertEquals(1, potionsIn(game, 4));
        assertEquals(Component.translatable("message.pocket_alchemy.last_sip").getString(), game.player.lastDisplayedMessage.getString());
    }

    @Test
    void theServerRefusesPouchUsesAndPinsItMustNotTake() throws Exception {
        Game game = game();
        // Sector 1 is filled with three Parrying potions, and the checks below count how many of
        // them each request uses.
        wearPouchWith(game, 1, PotionContents.createItemStack(Items.POTION, ModPotions.PARRYING.normal()).copyWithCount(3));
        game.tick(5);

        // An empty sector, a sector out of range, or any use while a menu is open uses nothing.
        ClientNetworkBridge.send(new UsePouchPayload(0));
        ClientNetworkBridge.send(new UsePouchPayload(6));
        // Using the mortar in the off hand opens its menu, and while that menu is open the sector
        // 1 request must be ignored.
        game.player.setItemInHand(InteractionHand.OFF_HAND, new ItemStack(ModItems.MORTAR_AND_PESTLE.get()));
        ModItems.MORTAR_AND_PESTLE.get().use(game.level(), game.player, InteractionHand.OFF_HAND);
        ClientNetworkBridge.send(new UsePouchPayload(1));
        // Closing the container from the client player ends the open-menu refusal before the
        // cooldown checks below.
        game.client.player.closeContainer();
        game.player.setItemInHand(InteractionHand.OFF_HAND, ItemStack.EMPTY);
        // None of the three refused requests used a potion or gave the effect.
        assertEquals(3, potionsIn(game, 1));
        assertFalse(game.player.hasEffect(ModEffects.PARRYING));

        // Two uses in a row: the second comes too soon after the first.
        ClientNetworkBridge.send(new UsePouchPayload(1));
        ClientNetworkBridge.send(new UsePouchPayload(1));
        // Only the first of the two back-to-back uses takes a potion, so three go down to two.
        assertEquals(2, potionsIn(game, 1));
        // After waiting the full cooldown the next use goes through again, leaving one potion.
        game.tick(PouchUseThrottle.COOLDOWN_TICKS);
        ClientNetworkBridge.send(new UsePouchPayload(1));
        assertEquals(1, potionsIn(game, 1));

        // A locked journal page cannot be pinned, and a second pin in the same tick is refused.
        JournalPlayerData journal = (JournalPlayerData) game.player;
        game.tick();
        ClientNetworkBridge.send(new JournalPinPayload(0));
        game.tick();
        // The last catalog entry is locked, so this pin is refused and the pinned index stays at
        // 0.
        ClientNetworkBridge.send(new JournalPinPayload(JournalCatalog.size() - 1));
        assertEquals(0, JournalProgress.pinnedRecipeIndex(journal));
        // Clearing the pin in the same tick as the refused pin is also refused, so even a refused
        // pin uses up the tick.
        ClientNetworkBridge.send(new JournalPinPayload(JournalPinnedRecipe.NONE));
        assertEquals(0, JournalProgress.pinnedRecipeIndex(journal));
        game.tick();
        // After a tick the clear is accepted and the pinned recipe goes back to NONE.
        ClientNetworkBridge.send(new JournalPinPayload(JournalPinnedRecipe.NONE));
        assertEquals(JournalPinnedRecipe.NONE, JournalProgress.pinnedRecipeIndex(journal));
    }
}
