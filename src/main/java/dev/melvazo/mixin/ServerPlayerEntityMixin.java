/*
 * Runs after vanilla restoreFrom copies the player, and ignores the alive flag, so the pouch, sip
 * timer, journal flags, pinned recipe and potion mastery carry over whether or not the old player
 * died.
 */
package dev.melvazo.mixin;

import dev.melvazo.inventory.PouchPlayerData;
import dev.melvazo.journal.JournalPlayerData;
import dev.melvazo.mastery.PotionMasteryPlayerData;

import net.minecraft.server.level.ServerPlayer;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

/**
 * Copies the pouch, journal and potion mastery data from the old player onto
 * the new one when a player is restored.
 */
@Mixin(ServerPlayer.class)
public abstract class ServerPlayerEntityMixin {
    @Inject(method = "restoreFrom", at = @At("TAIL"))
    private void melvaZo$copyPouch(ServerPlayer oldPlayer, boolean alive, CallbackInfo ci) {
        // Each cast requires ServerPlayer to implement that data interface; otherwise it throws
        // ClassCastException.
        PouchPlayerData oldData = (PouchPlayerData) oldPlayer;
        PouchPlayerData newData = (PouchPlayerData) this;
        newData.melvaZo$setEquippedPouch(oldData.melvaZo$getEquippedPouch().copy());
        newData.melvaZo$setLastSipReadyAt(oldData.melvaZo$getLastSipReadyAt());

        JournalPlayerData oldJournal = (JournalPlayerData) oldPlayer;
        JournalPlayerData newJournal = (JournalPlayerData) this;
        newJournal.melvaZo$setJournalGranted(oldJournal.melvaZo$isJournalGranted());
        newJournal.melvaZo$setBasePotionsCrafted(oldJournal.melvaZo$getBasePotionsCrafted());
        // An absent pinned recipe is passed to the setter as null.
        newJournal.melvaZo$setPinnedRecipeId(oldJournal.melvaZo$getPinnedRecipeId().orElse(null));

        PotionMasteryPlayerData oldMastery = (PotionMasteryPlayerData) oldPlayer;
        PotionMasteryPlayerData newMastery = (PotionMasteryPlayerData) this;
        // Mastery is replaced wholesale with the old player's snapshot, not merged.
        newMastery.melvaZo$replacePotionMastery(oldMastery.melvaZo$getPotionMasterySnapshot());
    }
}
