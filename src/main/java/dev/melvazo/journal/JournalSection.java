/*
 * Journal tabs, each with a translation key and a slice of the recipe catalog running from
 * recipeStart for recipeCount entries. CLASSIC covers the first CLASSIC_RECIPE_COUNT entries and
 * SPECIAL starts right after them, while the other sections have no recipe range.
 */
package dev.melvazo.journal;

import java.util.List;

public enum JournalSection {
    BASICS("journal.pocket_alchemy.section.basics", 0, 0),
    CLASSIC("journal.pocket_alchemy.section.classic", 0, JournalCatalog.CLASSIC_RECIPE_COUNT),
    SPECIAL("journal.pocket_alchemy.section.special", JournalCatalog.CLASSIC_RECIPE_COUNT, JournalCatalog.SPECIAL_RECIPE_COUNT),
    TOOLS("journal.pocket_alchemy.section.tools", 0, 0),
    ENCHANTMENTS("journal.pocket_alchemy.section.enchantments", 0, 0),
    MASTERY("journal.pocket_alchemy.section.mastery", 0, 0);

    /**
     * Built once from values(), so the display order is the declaration order and the list is
     * unmodifiable; JournalLayout.tab sizes the tab strip from the same values() length.
     */
    private static final List<JournalSection> DISPLAY_ORDER = List.of(values());
    private final String translationKey;
    private final int recipeStart;
    private final int recipeCount;

    JournalSection(String translationKey, int recipeStart, int recipeCount) {
        this.translationKey = translationKey;
        this.recipeStart = recipeStart;
        this.recipeCount = recipeCount;
    }

    public String translationKey() { return translationKey; }
    /**
     * A zero count marks a section with no recipe list, whatever its start value.
     */
    public boolean hasRecipeEntries() { return recipeCount > 0; }
    public int recipeStart() { return recipeStart; }
    public int recipeCount() { return recipeCount; }

    public static List<JournalSection> displayOrder() {
        return DISPLAY_ORDER;
    }
}
