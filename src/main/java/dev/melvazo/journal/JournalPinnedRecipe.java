/*
 * Converts between a position in PotionMastery.knownPotionIds() and the potion id a player keeps
 * as its pin, and saves that pin in the player's NBT as a string. Indices outside the list become
 * an empty Optional, and ids not in it become NONE. Both writing and reading drop ids that
 * isKnownPotion rejects, so a load never restores a pin for a potion that is no longer known.
 */
package dev.melvazo.journal;

import dev.melvazo.mastery.PotionMastery;

import java.util.List;
import java.util.Objects;
import java.util.Optional;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.Tag;
import net.minecraft.resources.ResourceLocation;

/**
 * Converts between the client's recipe index and the potion id stored as a
 * player's pinned recipe.
 *
 * <p>Unknown pins resolve to {@link #NONE}. The player stores the potion id
 * rather than the index.</p>
 */
public final class JournalPinnedRecipe {
    public static final String NBT_KEY = "MelvaZoPinnedRecipe";
    public static final int NONE = -1;

    private JournalPinnedRecipe() {}

    public static Optional<ResourceLocation> recipeId(final int recipeIndex) {
        final List<ResourceLocation> ids = PotionMastery.knownPotionIds();
        return recipeIndex >= 0 && recipeIndex < ids.size()
            ? Optional.of(ids.get(recipeIndex)) : Optional.empty();
    }

    public static int recipeIndex(final ResourceLocation potionId) {
        // indexOf returns -1 for an id not in the list, which equals NONE, so unknown ids need no
        // separate check.
        return potionId == null ? NONE : PotionMastery.knownPotionIds().indexOf(potionId);
    }

    public static int recipeIndex(final JournalPlayerData data) {
        Objects.requireNonNull(data, "data");
        return data.melvaZo$getPinnedRecipeId()
            .map(JournalPinnedRecipe::recipeIndex)
            .orElse(NONE);
    }

    public static boolean setRecipeIndex(final JournalPlayerData data, final int recipeIndex) {
        Objects.requireNonNull(data, "data");
        // NONE clears the pin and counts as success; any other out-of-range index leaves the
        // current pin unchanged and returns false.
        if (recipeIndex == NONE) {
            data.melvaZo$setPinnedRecipeId(null);
            return true;
        }

        final Optional<ResourceLocation> potionId = recipeId(recipeIndex);
        potionId.ifPresent(data::melvaZo$setPinnedRecipeId);
        return potionId.isPresent();
    }

    public static void writePlayerNbt(final CompoundTag playerNbt, final JournalPlayerData data) {
        Objects.requireNonNull(playerNbt, "playerNbt");
        Objects.requireNonNull(data, "data");
        // The key is removed first, so a cleared or unknown pin does not leave behind a value from
        // an earlier save.
        playerNbt.remove(NBT_KEY);
        data.melvaZo$getPinnedRecipeId()
            .filter(PotionMastery::isKnownPotion)
            .ifPresent(potionId -> playerNbt.putString(NBT_KEY, potionId.toString()));
    }

    public static void readPlayerNbt(final CompoundTag playerNbt, final JournalPlayerData data) {
        Objects.requireNonNull(playerNbt, "playerNbt");
        Objects.requireNonNull(data, "data");

        ResourceLocation potionId = null;
        // A missing key, a non-string tag or an unparsable string all leave potionId null, which
        // unpins the player.
        if (playerNbt.contains(NBT_KEY, Tag.TAG_STRING)) {
            potionId = ResourceLocation.tryParse(playerNbt.getString(NBT_KEY));
        }

        data.melvaZo$setPinnedRecipeId(potionId != null && PotionMastery.isKnownPotion(potionId) ? potionId : null);
    }
}
