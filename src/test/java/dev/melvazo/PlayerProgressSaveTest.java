/*
 * Checks that a NeoForge player's saved progress survives save, load and respawn. The progress
 * covered is the equipped pouch and its stored potion, the journal flag and counters, the pinned
 * recipe, potion mastery and the Last Sip ready time. The test writes every value on a player and
 * saves it to NBT. It then loads that NBT into a new player, and checks that loading a tag without
 * the mod's keys clears what the earlier load set. Finally it checks that a respawned player
 * object carries the same values.
 */
package dev.melvazo;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import dev.melvazo.inventory.PouchPlayerData;
import dev.melvazo.inventory.PouchStorage;
import dev.melvazo.item.ModItems;
import dev.melvazo.journal.JournalPlayerData;
import dev.melvazo.mastery.PotionMastery;
import dev.melvazo.mastery.PotionMasteryPlayerData;

import java.util.List;
import java.util.Map;
import java.util.Optional;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.item.alchemy.PotionContents;
import net.minecraft.world.item.alchemy.Potions;
import org.junit.jupiter.api.Test;
import standin.Game;

/** J25: progress saved and loaded with the player and carried over a respawn, on NeoForge. */
class PlayerProgressSaveTest {
    /**
     * One id serves both as the pinned recipe and as the potion mastery key.
     */
    private static final ResourceLocation SWIFTNESS = ResourceLocation.parse("minecraft:swiftness");

    /**
     * Expects exactly the values the test writes: a pouch holding one potion, the journal granted,
     * 7 base potions crafted, swiftness pinned, mastery 12, and a Last Sip ready time of 4321.
     */
    private static void assertProgress(ServerPlayer player) {
        ItemStack pouch = ((PouchPlayerData) player).melvaZo$getEquippedPouch();
        assertTrue(pouch.is(ModItems.POTION_POUCH.get()));
        assertEquals(1, PouchStorage.count(pouch, player.registryAccess()));
        assertTrue(((JournalPlayerData) player).melvaZo$isJournalGranted());
        assertEquals(7, ((JournalPlayerData) player).melvaZo$getBasePotionsCrafted());
        assertEquals(Optional.of(SWIFTNESS), ((JournalPlayerData) player).melvaZo$getPinnedRecipeId());
        assertEquals(12, PotionMastery.count((PotionMasteryPlayerData) player, SWIFTNESS));
        assertEquals(4321L, ((PouchPlayerData) player).melvaZo$getLastSipReadyAt());
    }

    @Test
    void progressSurvivesSaveLoadAndRespawn() throws Exception {
        Game game = Game.start(Game.Loader.NEOFORGE, false);
        ServerPlayer player = game.player;
        ItemStack pouch = new ItemStack(ModItems.POTION_POUCH.get());
        PouchStorage.write(pouch, player.registryAccess(), List.of(PotionContents.createItemStack(Items.POTION, Potions.SWIFTNESS)));
        ((PouchPlayerData) player).melvaZo$setEquippedPouch(pouch);
        ((JournalPlayerData) player).melvaZo$setBasePotionsCrafted(7);
        ((JournalPlayerData) player).melvaZo$setPinnedRecipeId(SWIFTNESS);
        ((PotionMasteryPlayerData) player).melvaZo$setPotionMastery(SWIFTNESS, 12);
        ((PouchPlayerData) player).melvaZo$setLastSipReadyAt(4321L);

        // The player's full data is written to a new tag without an entity id, and the test's only
        // loaded copy comes from that tag.
        CompoundTag saved = player.saveWithoutId(new CompoundTag());
        // A new player object is used so nothing can carry over in memory from the player that was
        // saved.
        ServerPlayer loaded = new ServerPlayer(game.server, game.level(), "Player");
        loaded.load(saved);
        assertProgress(loaded);

        // Loading data without the mod's keys resets what a previous load left.
        loaded.load(new CompoundTag());
        assertTrue(((PouchPlayerData) loaded).melvaZo$getEquippedPouch().isEmpty());
        assertFalse(((JournalPlayerData) loaded).melvaZo$isJournalGranted());
        assertEquals(Optional.empty(), ((JournalPlayerData) loaded).melvaZo$getPinnedRecipeId());
        assertEquals(Map.of(), ((PotionMasteryPlayerData) loaded).melvaZo$getPotionMasterySnapshot());

        ServerPlayer respawned = game.respawn(false);
        // Respawn must make a new player object, so the progress has to be carried over to it
        // rather than kept on the same object.
        assertNotSame(player, respawned);
        assertProgress(respawned);
        // The respawned player must hold its own pouch stack rather than the same object the
        // original player held.
        assertNotSame(pouch, ((PouchPlayerData) respawned).melvaZo$getEquippedPouch());
    }
}
