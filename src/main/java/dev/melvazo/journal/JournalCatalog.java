/*
 * Defines a fixed potion progression for the journal and links it to the mortar recipe table. A
 * global index into that progression decides unlocking, while a potion's position in the recipe
 * table decides its section. An entry is built by pairing a global index with the recipe whose
 * output is that potion. entry(int) searches the recipes for a potion, and entries(section) slices
 * the recipe table and looks each output up in the progression. If either list lacks a potion the
 * other has, the lookup throws.
 */
package dev.melvazo.journal;

import dev.melvazo.potion.ModPotions;
import dev.melvazo.recipe.MortarPairRecipes;

import java.util.List;
import java.util.Objects;

import net.minecraft.core.Holder;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.item.alchemy.Potion;
import net.minecraft.world.item.alchemy.PotionContents;
import net.minecraft.world.item.alchemy.Potions;
import net.minecraft.world.item.crafting.Ingredient;

/** The journal's potion entries and their unlock order.
 *
 * <p>Potions are unlocked along one global list. The journal shows them split
 * into {@link JournalSection}s, decided by each potion's position in the mortar
 * recipe table. */
public final class JournalCatalog {
    /** Crafts needed to unlock the next page. */
    public static final int CRAFTS_PER_UNLOCK = 3;
    /**
     * With three crafts per unlock, 84 crafts give 1 + 84 / 3 = 29 pages, which is every entry.
     */
    public static final int MAX_CRAFTS = 84;
    /**
     * Recipe table positions below 19 belong to the classic section and positions from 19 to 28 to
     * the special section; see sectionOf.
     */
    public static final int CLASSIC_RECIPE_COUNT = 19;
    public static final int SPECIAL_RECIPE_COUNT = 10;
    public static final int TOTAL_RECIPE_COUNT = CLASSIC_RECIPE_COUNT + SPECIAL_RECIPE_COUNT;

    /**
     * Holding the list in a nested class means it is built on first use of order(), entry() or
     * indexOf(), not when JournalCatalog loads. It holds 29 potions, matching TOTAL_RECIPE_COUNT.
     */
    private static final class GlobalOrder {
        private static final List<Holder<Potion>> ORDER = List.of(
            Potions.HEALING,
            Potions.SWIFTNESS,
            ModPotions.WARMTH.normal(), ModPotions.INERTIA.normal(),
            ModPotions.SILENCE.normal(), Potions.LEAPING,
            ModPotions.AGILITY.normal(),
            ModPotions.ENDURANCE.normal(), Potions.NIGHT_VISION,
            Potions.WATER_BREATHING, Potions.POISON, Potions.WEAKNESS,
            Potions.HARMING, Potions.INVISIBILITY, Potions.SLOWNESS,
            Potions.WEAVING, Potions.INFESTED, Potions.OOZING,
            ModPotions.MAGNETISM.normal(), ModPotions.PARRYING.normal(),
            ModPotions.MINER.normal(), ModPotions.TRACKER.normal(),
            ModPotions.CONCENTRATION.normal(), Potions.STRENGTH,
            Potions.FIRE_RESISTANCE, Potions.REGENERATION,
            Potions.SLOW_FALLING, Potions.TURTLE_MASTER, Potions.WIND_CHARGED);
    }

    private JournalCatalog() {}

    /**
     * Returns the constant rather than ORDER.size(); the two must stay equal for entry() bounds to
     * hold.
     */
    public static int size() {
        return TOTAL_RECIPE_COUNT;
    }

    public static List<Holder<Potion>> order() {
        return GlobalOrder.ORDER;
    }

    public static List<JournalSection> sections() {
        return JournalSection.displayOrder();
    }

    /** Pages unlocked after the given number of crafts: one to start, one more
     * per {@link #CRAFTS_PER_UNLOCK} crafts, capped at {@link #size()}.
     * Negative counts are treated as zero. */
    public static int unlockedPages(int basePotionsCrafted) {
        // Examples: 0 crafts give 1 page, 7 crafts give 1 + 2 = 3 pages, and 100 crafts give 34,
        // which is capped to 29.
        int pages = 1 + Math.max(0, basePotionsCrafted) / CRAFTS_PER_UNLOCK;
        return Math.min(pages, size());
    }

    /**
     * Progress toward the next unlock, e.g. 7 crafts give 7 mod 3 = 1. Once every page is unlocked
     * it reports a full 3.
     */
    public static int craftsTowardNext(int basePotionsCrafted) {
        return unlockedPages(basePotionsCrafted) >= size()
            ? CRAFTS_PER_UNLOCK
            : Math.floorMod(basePotionsCrafted, CRAFTS_PER_UNLOCK);
    }

    /**
     * Bounds are checked against size() before ORDER is read. The recipe is found by a linear scan
     * of the table, and the first recipe with that output wins.
     */
    public static Entry entry(int index) {
        if (index < 0 || index >= size()) {
            throw new IndexOutOfBoundsException(index);
        }
        Holder<Potion> potion = GlobalOrder.ORDER.get(index);
        MortarPairRecipes.PairRecipe recipe = MortarPairRecipes.all().stream()
            .filter(candidate -> candidate.output().equals(potion))
            .findFirst()
            .orElseThrow(() -> new IllegalStateException("Missing mortar pair for journal potion " + potion));
        return entry(index, recipe);
    }

    /**
     * Returns -1 for a potion outside the progression.
     */
    public static int indexOf(Holder<Potion> potion) {
        return GlobalOrder.ORDER.indexOf(potion);
    }

    public static List<Entry> entries(JournalSection section) {
        Objects.requireNonNull(section, "section");
        // Sections without recipe entries yield an empty list and never touch the recipe table.
        if (!section.hasRecipeEntries()) {
            return List.of();
        }
        int from = section.recipeStart();
        int to = from + section.recipeCount();
        List<MortarPairRecipes.PairRecipe> recipes = MortarPairRecipes.all();
        // Checked before subList so that a short table fails with a message instead of an
        // IndexOutOfBoundsException.
        if (recipes.size() < to) {
            throw new IllegalStateException("Mortar recipe table is missing journal entries: " + recipes.size());
        }
        // Entries keep recipe-table order but carry their global progression index, which is what
        // visibility is tested against.
        return recipes.subList(from, to).stream()
            .map(recipe -> {
                int globalIndex = indexOf(recipe.output());
                if (globalIndex < 0) {
                    throw new IllegalStateException("Mortar pair is missing from journal progression: " + recipe.output());
                }
                return entry(globalIndex, recipe);
            })
            .toList();
    }

    public static List<Entry> visibleEntries(JournalSection section, int unlockedPages) {
        return entries(section).stream()
            .filter(entry -> isEntryVisible(entry.index(), unlockedPages))
            .toList();
    }

    /** An entry is visible when its global index is below the number of
     * unlocked pages. */
    public static boolean isEntryVisible(int globalIndex, int unlockedPages) {
        // Clamps unlockedPages into the range 0 to size(), e.g. 40 becomes 29. A negative index,
        // such as the -1 from indexOf, is never visible.
        int unlocked = Math.max(0, Math.min(unlockedPages, size()));
        return globalIndex >= 0 && globalIndex < unlocked;
    }

    /**
     * The section comes from the potion's position in the recipe table, not from ORDER; the first
     * matching recipe decides it.
     */
    public static JournalSection sectionOf(Holder<Potion> potion) {
        Objects.requireNonNull(potion, "potion");
        List<MortarPairRecipes.PairRecipe> recipes = MortarPairRecipes.all();
        for (int index = 0; index < recipes.size(); index++) {
            if (recipes.get(index).output().equals(potion)) {
                return index < CLASSIC_RECIPE_COUNT
                    ? JournalSection.CLASSIC
                    : JournalSection.SPECIAL;
            }
        }
        throw new IllegalArgumentException("Potion has no journal mortar recipe: " + potion);
    }

    private static Entry entry(int index, MortarPairRecipes.PairRecipe recipe) {
        Holder<Potion> potion = GlobalOrder.ORDER.get(index);
        return new Entry(index, potion, recipe, displayStack(recipe.first()), displayStack(recipe.second()));
    }

    private static ItemStack displayStack(Ingredient ingredient) {
        ItemStack[] matching = ingredient.getItems();
        // An ingredient that matches no item shows a barrier. Otherwise the first matching item is
        // shown with a count of 1.
        return matching.length == 0 ? new ItemStack(Items.BARRIER) : matching[0].copyWithCount(1);
    }

    /** One potion's journal entry: its recipe and the stacks shown for it. */
    public record Entry(
        int index,
        Holder<Potion> potion,
        MortarPairRecipes.PairRecipe recipe,
        ItemStack firstIngredient,
        ItemStack secondIngredient
    ) {
        public ItemStack potionStack() {
            return PotionContents.createItemStack(Items.POTION, potion);
        }

        /**
         * Note keys are 1-based, e.g. index 0 maps to the key ending in ".note.1".
         */
        public String noteKey() {
            return "journal.pocket_alchemy.note." + (index + 1);
        }

        /**
         * Recomputed on every call by scanning the recipe table.
         */
        public JournalSection section() {
            return JournalCatalog.sectionOf(potion);
        }
    }
}
