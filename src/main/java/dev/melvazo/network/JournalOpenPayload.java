/*
 * Carries the journal state the server sends when the client should show or refresh the journal:
 * unlocked page count, crafted base potions, creative access, one mastery count per recipe, a
 * pinned recipe and whether to open the screen. The compact constructor clamps or normalizes every
 * numeric field. Decoding goes through that same constructor, so values read from the wire are
 * clamped too. The overloads fill in defaults and all delegate to the canonical constructor.
 */
package dev.melvazo.network;

import dev.melvazo.MelvaZo;
import dev.melvazo.journal.JournalCatalog;
import dev.melvazo.mastery.PotionMastery;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;

public record JournalOpenPayload(
        int unlockedPages,
        int basePotionsCrafted,
        boolean creativeAccess,
        List<Integer> masteryCounts,
        int pinnedRecipeIndex,
        boolean openScreen
) implements CustomPacketPayload {

    public static final Type<JournalOpenPayload> ID =
            new Type<>(MelvaZo.id("journal_open"));

    /**
     * The writer walks masteryCounts, but the reader always reads exactly
     * PotionMastery.RECIPE_COUNT values. The two stay aligned only because the constructor fixes
     * the list length at RECIPE_COUNT. Changing that normalization would desynchronize every field
     * after the counts.
     */
    public static final StreamCodec<FriendlyByteBuf, JournalOpenPayload> CODEC =
            StreamCodec.ofMember(
                    (value, buf) -> {
                        buf.writeVarInt(value.unlockedPages());
                        buf.writeVarInt(value.basePotionsCrafted());
                        buf.writeBoolean(value.creativeAccess());

                        for (int count : value.masteryCounts()) {
                            buf.writeVarInt(count);
                        }
                        buf.writeVarInt(value.pinnedRecipeIndex());
                        buf.writeBoolean(value.openScreen());
                    },
                    buf -> {
                        int unlockedPages = buf.readVarInt();
                        int basePotionsCrafted = buf.readVarInt();
                        boolean creativeAccess = buf.readBoolean();
                        // The count is not sent on the wire. It is implied by RECIPE_COUNT, so
                        // both sides must agree on that constant.
                        List<Integer> masteryCounts = new ArrayList<>(PotionMastery.RECIPE_COUNT);

                        for (int index = 0; index < PotionMastery.RECIPE_COUNT; index++) {
                            masteryCounts.add(buf.readVarInt());
                        }
                        int pinnedRecipeIndex = buf.readVarInt();
                        boolean openScreen = buf.readBoolean();

                        return new JournalOpenPayload(
                                unlockedPages,
                                basePotionsCrafted,
                                creativeAccess,
                                masteryCounts,
                                pinnedRecipeIndex,
                                openScreen
                        );
                    }
            );


    public JournalOpenPayload {
        // Clamps to the range 0 to JournalCatalog.size(). For example, -3 becomes 0, and anything
        // above the catalog size becomes the size.
        unlockedPages = Math.max(0, Math.min(JournalCatalog.size(), unlockedPages));
        basePotionsCrafted = Math.max(0, Math.min(JournalCatalog.MAX_CRAFTS, basePotionsCrafted));
        masteryCounts = normalizeMasteryCounts(masteryCounts);
        // An index outside the catalog, including any negative value, becomes
        // JournalPinPayload.CLEAR. The CLEAR default passed by the shorter constructors therefore
        // passes through unchanged.
        pinnedRecipeIndex = normalizePinnedRecipeIndex(pinnedRecipeIndex);
    }

    /**
     * Same as the canonical constructor, with openScreen fixed to true.
     */
    public JournalOpenPayload(
            int unlockedPages,
            int basePotionsCrafted,
            boolean creativeAccess,
            List<Integer> masteryCounts,
            int pinnedRecipeIndex
    ) {
        this(
            unlockedPages,
            basePotionsCrafted,
            creativeAccess,
            masteryCounts,
            pinnedRecipeIndex,
            true
        );
    }

    /**
     * Opens the journal with no pinned recipe.
     */
    public JournalOpenPayload(
            int unlockedPages,
            int basePotionsCrafted,
            boolean creativeAccess,
            List<Integer> masteryCounts
    ) {
        this(
                unlockedPages,
                basePotionsCrafted,
                creativeAccess,
                masteryCounts,
                JournalPinPayload.CLEAR,
                true
        );
    }

    /**
     * Opens the journal with zero mastery counts and no pinned recipe.
     */
    public JournalOpenPayload(
            int unlockedPages,
            int basePotionsCrafted,
            boolean creativeAccess
    ) {
        this(
                unlockedPages,
                basePotionsCrafted,
                creativeAccess,
                Collections.nCopies(PotionMastery.RECIPE_COUNT, 0),
                JournalPinPayload.CLEAR,
                true
        );
    }

    /**
     * Returns 0 for an out-of-range index instead of throwing. Because the list always holds
     * RECIPE_COUNT entries, any index from 0 to RECIPE_COUNT - 1 returns a stored count.
     */
    public int masteryCount(int journalIndex) {
        return journalIndex >= 0 && journalIndex < masteryCounts.size()
                ? masteryCounts.get(journalIndex)
                : 0;
    }

    @Override
    public Type<? extends CustomPacketPayload> type() {
        return ID;
    }

    /**
     * Builds exactly RECIPE_COUNT entries. A null list, or a position past its end, or a null
     * element each count as 0. Extra input entries are dropped. Each value is passed through
     * clampCrafts. For example, [5, null] yields clampCrafts(5), then clampCrafts(0) for every
     * remaining position. List.copyOf makes the stored list unmodifiable.
     */
    private static List<Integer> normalizeMasteryCounts(List<Integer> counts) {
        List<Integer> normalized = new ArrayList<>(PotionMastery.RECIPE_COUNT);

        for (int index = 0; index < PotionMastery.RECIPE_COUNT; index++) {
            Integer count = counts != null && index < counts.size() ? counts.get(index) : null;
            normalized.add(PotionMastery.clampCrafts(count == null ? 0 : count));
        }
        return List.copyOf(normalized);
    }

    private static int normalizePinnedRecipeIndex(int recipeIndex) {
        return recipeIndex >= 0 && recipeIndex < JournalCatalog.size()
                ? recipeIndex
                : JournalPinPayload.CLEAR;
    }
}
