/*
 * Starts the game through the Fabric loader and checks that the mod's items, block, block entity,
 * effect, potion, menu, recipe serializer and data component are found in the vanilla registries
 * under the mod's ids. It also checks that the pouch and journal payload ids were registered in
 * the launcher's client-to-server and server-to-client sets, and that the joined player carries
 * the mod's added data and exactly one journal. The three ticks run before any check, and the last
 * assertion ties the server tick count to them.
 */
package dev.melvazo;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertTrue;

import dev.melvazo.block.ModBlocks;
import dev.melvazo.block.entity.ModBlockEntities;
import dev.melvazo.component.ModComponents;
import dev.melvazo.effect.ModEffects;
import dev.melvazo.inventory.PouchPlayerData;
import dev.melvazo.item.ModItems;
import dev.melvazo.journal.JournalPlayerData;
import dev.melvazo.network.JournalOpenPayload;
import dev.melvazo.network.JournalPinPayload;
import dev.melvazo.network.PouchStatePayload;
import dev.melvazo.network.UsePouchPayload;
import dev.melvazo.potion.ModPotions;
import dev.melvazo.recipe.ModRecipes;
import dev.melvazo.screen.ModScreenHandlers;

import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.world.item.ItemStack;
import org.junit.jupiter.api.Test;
import standin.Game;
import standin.launch.FabricLauncher;

class FabricStartTest {
    @Test
    void startRegistersTheModAndGivesTheJoinedPlayerItsJournal() throws Exception {
        Game game = Game.start(Game.Loader.FABRIC, false);
        // These three ticks are the only ones the server runs, which the tick count of 3 at the
        // end confirms.
        game.tick(3);

        // Each lookup by the mod's id must return the very object the mod's holder gives, so a
        // wrong id or a missing registration fails the equality.
        assertEquals(ModItems.MORTAR_AND_PESTLE.get(), BuiltInRegistries.ITEM.get(MelvaZo.id("mortar_and_pestle")));
        assertEquals(ModItems.POTION_POUCH.get(), BuiltInRegistries.ITEM.get(MelvaZo.id("potion_pouch")));
        assertEquals(ModBlocks.ALCHEMY_TABLE_PREVIEW.get(), BuiltInRegistries.BLOCK.get(MelvaZo.id("alchemy_table_preview")));
        assertEquals(ModBlockEntities.ALCHEMY_TABLE_PREVIEW.get(),
                BuiltInRegistries.BLOCK_ENTITY_TYPE.get(MelvaZo.id("alchemy_table_preview")));
        assertEquals(ModEffects.MAGNETISM.value(), BuiltInRegistries.MOB_EFFECT.get(MelvaZo.id("magnetism")));
        // The extended variant of Inertia is registered under its own id, long_inertia.
        assertEquals(ModPotions.INERTIA.extended().value(), BuiltInRegistries.POTION.get(MelvaZo.id("long_inertia")));
        assertEquals(ModScreenHandlers.MORTAR.get(), BuiltInRegistries.MENU.get(MelvaZo.id("mortar")));
        assertEquals(ModRecipes.RANDOM_FLASK.get(), BuiltInRegistries.RECIPE_SERIALIZER.get(MelvaZo.id("random_flask")));
        assertEquals(ModComponents.POTION_QUALITY.get(), BuiltInRegistries.DATA_COMPONENT_TYPE.get(MelvaZo.id("potion_quality")));
        // Pouch use and pin requests go from client to server; pouch state and journal opening go
        // from server to client.
        assertTrue(FabricLauncher.C2S.contains(UsePouchPayload.ID.id()) && FabricLauncher.C2S.contains(JournalPinPayload.ID.id()));
        assertTrue(FabricLauncher.S2C.contains(PouchStatePayload.ID.id()) && FabricLauncher.S2C.contains(JournalOpenPayload.ID.id()));

        // The player class itself carries the pouch data, and the journal-granted flag is already
        // set after joining.
        assertInstanceOf(PouchPlayerData.class, game.player);
        assertTrue(((JournalPlayerData) game.player).melvaZo$isJournalGranted());
        ItemStack journal = game.player.getInventory().items.stream()
                .filter(stack -> stack.is(ModItems.ALCHEMIST_JOURNAL.get())).findFirst().orElseThrow();
        assertEquals(1, journal.getCount());
        assertEquals(3, game.server.getTickCount());
    }
}
