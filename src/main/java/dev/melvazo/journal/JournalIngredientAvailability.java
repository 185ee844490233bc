/*
 * Sums how many items in an inventory match a recipe ingredient or are water potions. Both public
 * counts go through countMatching, which adds the stack sizes of every non-null element passing a
 * predicate.
 */
package dev.melvazo.journal;

import java.util.Objects;
import java.util.function.Predicate;
import java.util.function.ToIntFunction;

import net.minecraft.core.component.DataComponents;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.PotionItem;
import net.minecraft.world.item.alchemy.PotionContents;
import net.minecraft.world.item.alchemy.Potions;
import net.minecraft.world.item.crafting.Ingredient;

/**
 * Counts how many of a journal recipe's ingredients an inventory holds.
 */
public final class JournalIngredientAvailability {
    private JournalIngredientAvailability() {
    }
    public static int count(Iterable<ItemStack> inventory, Ingredient ingredient) {
        Objects.requireNonNull(ingredient, "ingredient");
        // The ingredient's own test decides a match, and each matching stack adds its full count.
        return countMatching(inventory, ingredient::test, ItemStack::getCount);
    }

    public static int countWater(Iterable<ItemStack> inventory) {
        return countMatching(inventory, JournalIngredientAvailability::isWaterPotion, ItemStack::getCount);
    }

    public static boolean isWaterPotion(ItemStack stack) {
        // Any PotionItem, including subclasses, qualifies. A stack without potion contents falls
        // back to PotionContents.EMPTY, which does not hold water.
        return !stack.isEmpty()
            && stack.getItem() instanceof PotionItem
            && stack.getOrDefault(DataComponents.POTION_CONTENTS, PotionContents.EMPTY).is(Potions.WATER);
    }

    static <T> int countMatching(Iterable<T> inventory, Predicate<? super T> predicate, ToIntFunction<? super T> count) {
        Objects.requireNonNull(inventory, "inventory");
        Objects.requireNonNull(predicate, "predicate");
        Objects.requireNonNull(count, "count");
        int total = 0;
        for (T value : inventory) {
            // Null elements are skipped rather than passed to the predicate.
            if (value != null && predicate.test(value)) {
                // addExact throws ArithmeticException when the total would exceed the int range
                // instead of wrapping to a negative count.
                total = Math.addExact(total, count.applyAsInt(value));
            }
        }
        return total;
    }
}
