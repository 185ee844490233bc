/*
 * Decides what a mortar would produce from a base potion stack and a list of ingredient slots. It
 * returns a Result with a state, an output stack and, on failure, the slot at fault. A water base
 * goes through resolvePair, which needs a recipe from MortarPairRecipes and allows one standard
 * modifier after it. Any other potion goes through resolveExistingPotion, which chains the world's
 * brewing mixes one ingredient at a time. finish then gives each valid output a flask variant
 * derived from the base and COMMON quality.
 */
package dev.melvazo.recipe;

import dev.melvazo.component.FlaskVariantStacks;
import dev.melvazo.component.PotionQuality;
import dev.melvazo.component.PotionQualityStacks;

import java.util.ArrayList;
import java.util.List;
import java.util.Optional;

import net.minecraft.core.Holder;
import net.minecraft.core.component.DataComponents;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.item.PotionItem;
import net.minecraft.world.item.alchemy.Potion;
import net.minecraft.world.item.alchemy.PotionBrewing;
import net.minecraft.world.item.alchemy.PotionContents;
import net.minecraft.world.item.alchemy.Potions;
import net.minecraft.world.level.Level;

public final class MortarRecipeResolver {
    public enum State {
        EMPTY,
        INCOMPLETE,
        INVALID,
        VALID
    }

    public enum Kind {
        NONE,
        BASE_PAIR,
        MODIFICATION
    }

    private MortarRecipeResolver() {}

    public static boolean isPotionBase(ItemStack stack) {
        return !stack.isEmpty() && stack.getItem() instanceof PotionItem;
    }

    /**
     * Checks run in order: no base, non-potion base, base without a potion holder, then no
     * ingredients. An empty base with one filled slot is INCOMPLETE, while a stick as base is
     * INVALID with stage -1 because no slot is at fault.
     */
    public static Result resolve(Level world, ItemStack base, List<ItemStack> ingredients) {
        List<OccupiedIngredient> occupied = occupiedIngredients(ingredients);
        if (base.isEmpty()) {
            return occupied.isEmpty() ? Result.empty() : Result.incomplete();
        }
        if (!isPotionBase(base)) return Result.invalid(-1);

        PotionContents contents = base.getOrDefault(DataComponents.POTION_CONTENTS, PotionContents.EMPTY);
        // potion() is empty when the stack carries no potion holder, so there is nothing to brew
        // from.
        if (contents.potion().isEmpty()) return Result.invalid(-1);
        if (occupied.isEmpty()) return Result.incomplete();

        if (contents.is(Potions.WATER)) return resolvePair(world, base, occupied);
        return resolveExistingPotion(world, base, occupied);
    }

    private static Result resolvePair(Level world, ItemStack base, List<OccupiedIngredient> occupied) {
        if (occupied.size() < 2) return Result.incomplete();

        // Takes the first two occupied slots in slot order, whatever their indices; if they match
        // no recipe, the second one is reported as the invalid stage.
        OccupiedIngredient first = occupied.get(0);
        OccupiedIngredient second = occupied.get(1);
        MortarPairRecipes.PairRecipe pair = MortarPairRecipes.find(first.stack(), second.stack()).orElse(null);
        if (pair == null) return Result.invalid(second.slot());

        // Built on the base's own item, so a splash water base yields a splash potion of the
        // pair's output.
        ItemStack current = PotionContents.createItemStack(base.getItem(), pair.output());

        // A third ingredient must be redstone, glowstone, gunpowder or dragon's breath and have a
        // mix on the pair's result. For example, sugar and feather give swiftness, and redstone
        // then turns it into long swiftness.
        if (occupied.size() == 3) {
            OccupiedIngredient modifier = occupied.get(2);
            if (!isStandardModifier(modifier.stack())) return Result.invalid(modifier.slot());

            PotionBrewing brewing = world.potionBrewing();
            if (!brewing.hasMix(current, modifier.stack())) return Result.invalid(modifier.slot());
            ItemStack next = brewing.mix(modifier.stack(), current);
            if (next.isEmpty()) return Result.invalid(modifier.slot());
            current = next;
        }

        // The pair's own potion is kept as the mastery potion even when a modifier changed the
        // output, along with both pair slots.
        Kind kind = occupied.size() == 2 ? Kind.BASE_PAIR : Kind.MODIFICATION;
        return Result.validPair(
                finish(base, current),
                occupied.size(),
                kind,
                pair.output(),
                first.slot(),
                second.slot());
    }

    private static Result resolveExistingPotion(
            Level world, ItemStack base, List<OccupiedIngredient> occupied) {
        PotionBrewing brewing = world.potionBrewing();
        // Works on a single-count copy, so the base stack's count never reaches the mixes or the
        // output.
        ItemStack current = base.copyWithCount(1);

        int used = 0;
        // Ingredients apply in slot order, each to the previous result, and the first that fails
        // ends the resolution with its slot as the invalid stage.
        for (OccupiedIngredient occupiedIngredient : occupied) {
            ItemStack ingredient = occupiedIngredient.stack();
            // Fermented spider eyes never apply to an existing potion in the mortar
            if (ingredient.is(Items.FERMENTED_SPIDER_EYE) || !brewing.hasMix(current, ingredient)) {
                return Result.invalid(occupiedIngredient.slot());
            }

            ItemStack next = brewing.mix(ingredient, current);
            if (next.isEmpty()) {
                return Result.invalid(occupiedIngredient.slot());
            }
            // A non-standard ingredient counts only if its result is a potion registered under a
            // namespace other than minecraft or pocket_alchemy. For example, an awkward potion
            // plus sugar has a mix but yields vanilla swiftness, so it is rejected.
            if (!isStandardModifier(ingredient) && !hasThirdPartyPotion(next)) {
                return Result.invalid(occupiedIngredient.slot());
            }
            current = next;
            used++;
        }

        // used equals the number of occupied slots, since every one was applied; no mastery
        // context is attached.
        return Result.valid(finish(base, current), used, Kind.MODIFICATION);
    }

    /**
     * Mutates and returns output: the flask variant comes from FlaskVariantStacks.next on the
     * base, and the quality is set to COMMON.
     */
    private static ItemStack finish(ItemStack base, ItemStack output) {
        FlaskVariantStacks.setSingle(output, FlaskVariantStacks.next(base));
        PotionQualityStacks.set(output, PotionQuality.COMMON);
        return output;
    }

    private static boolean isStandardModifier(ItemStack ingredient) {
        return ingredient.is(Items.REDSTONE)
                || ingredient.is(Items.GLOWSTONE_DUST)
                || ingredient.is(Items.GUNPOWDER)
                || ingredient.is(Items.DRAGON_BREATH);
    }

    private static boolean hasThirdPartyPotion(ItemStack stack) {
        PotionContents contents = stack.getOrDefault(DataComponents.POTION_CONTENTS, PotionContents.EMPTY);
        // A direct holder has no key, so unwrapKey is empty and the result is false.
        return contents.potion()
                .flatMap(Holder::unwrapKey)
                .map(key -> key.location().getNamespace())
                .filter(namespace -> !namespace.equals("minecraft")
                        && !namespace.equals("pocket_alchemy"))
                .isPresent();
    }

    /**
     * Keeps each stack with its position, so [empty, sugar, feather] becomes slot 1 sugar and slot
     * 2 feather, and failures point at real slots.
     */
    private static List<OccupiedIngredient> occupiedIngredients(List<ItemStack> ingredients) {
        List<OccupiedIngredient> occupied = new ArrayList<>(ingredients.size());
        for (int slot = 0; slot < ingredients.size(); slot++) {
            ItemStack stack = ingredients.get(slot);
            if (!stack.isEmpty()) occupied.add(new OccupiedIngredient(slot, stack));
        }
        return occupied;
    }

    private record OccupiedIngredient(int slot, ItemStack stack) {}

    /**
     * invalidStage is the failing slot or -1. masteryPotion and the pair slots are filled only by
     * validPair, and are empty or -1 otherwise.
     */
    public record Result(
            State state,
            ItemStack output,
            int ingredientCount,
            int invalidStage,
            Kind kind,
            Optional<Holder<Potion>> masteryPotion,
            int firstPairIngredientSlot,
            int secondPairIngredientSlot) {
        public boolean valid() {
            return state == State.VALID;
        }

        public boolean hasMasteryContext() {
            return masteryPotion.isPresent()
                    && firstPairIngredientSlot >= 0
                    && secondPairIngredientSlot >= 0;
        }

        /**
         * Maps pair position 0 or 1 to its slot index; any other index throws.
         */
        public int pairIngredientSlot(int pairIndex) {
            return switch (pairIndex) {
                case 0 -> firstPairIngredientSlot;
                case 1 -> secondPairIngredientSlot;
                default -> throw new IllegalArgumentException("pairIndex must be 0 or 1");
            };
        }

        private static Result empty() {
            return withoutMastery(State.EMPTY, ItemStack.EMPTY, 0, -1, Kind.NONE);
        }

        private static Result incomplete() {
            return withoutMastery(State.INCOMPLETE, ItemStack.EMPTY, 0, -1, Kind.NONE);
        }

        private static Result invalid(int stage) {
            return withoutMastery(State.INVALID, ItemStack.EMPTY, 0, stage, Kind.NONE);
        }

        private static Result valid(ItemStack output, int ingredientCount, Kind kind) {
            return withoutMastery(State.VALID, output, ingredientCount, -1, kind);
        }

        private static Result validPair(
                ItemStack output,
                int ingredientCount,
                Kind kind,
                Holder<Potion> masteryPotion,
                int firstPairIngredientSlot,
                int secondPairIngredientSlot) {
            return new Result(
                    State.VALID,
                    output,
                    ingredientCount,
                    -1,
                    kind,
                    Optional.of(masteryPotion),
                    firstPairIngredientSlot,
                    secondPairIngredientSlot);
        }

        private static Result withoutMastery(
                State state, ItemStack output, int ingredientCount, int invalidStage, Kind kind) {
            return new Result(
                    state,
                    output,
                    ingredientCount,
                    invalidStage,
                    kind,
                    Optional.empty(),
                    -1,
                    -1);
        }
    }
}
