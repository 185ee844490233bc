package dev.melvazo.journal;

import java.util.Optional;

import net.minecraft.resources.ResourceLocation;

/** Alchemist's Journal progress stored on a player. */
public interface JournalPlayerData {
    /**
     * Set once the journal item has been handed out, so it is given only once.
     */
    boolean melvaZo$isJournalGranted();
    void melvaZo$setJournalGranted(boolean granted);

    int melvaZo$getBasePotionsCrafted();
    void melvaZo$setBasePotionsCrafted(int basePotionsCrafted);

    /** Pinned potion id; empty when unpinned. */
    Optional<ResourceLocation> melvaZo$getPinnedRecipeId();
    /**
     * Passing null clears the pin.
     */
    void melvaZo$setPinnedRecipeId(ResourceLocation pinnedRecipeId);

    /** Server tick of the most recent accepted pin request, used to allow one request per tick. */
    long melvaZo$getLastPinRequestTick();
    void melvaZo$setLastPinRequestTick(long serverTick);
}
