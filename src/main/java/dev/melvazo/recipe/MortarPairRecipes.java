/*
 * Holds a fixed table of two-ingredient mortar recipes, each turning a pair of items into a
 * potion: 19 give vanilla potions and 10 give the mod's normal, not long, potions. find scans the
 * table in order and returns the first entry whose ingredients match the two stacks in either
 * order. Loading this class also loads ModPotions, so registration must already be installed.
 */
package dev.melvazo.recipe;

import dev.melvazo.potion.ModPotions;

import java.util.List;
import java.util.Optional;

import net.minecraft.core.Holder;
import net.minecraft.tags.ItemTags;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.item.alchemy.Potion;
import net.minecraft.world.item.alchemy.Potions;
import net.minecraft.world.item.crafting.Ingredient;
import net.minecraft.world.level.ItemLike;

public final class MortarPairRecipes {
    public record PairRecipe(Ingredient first, Ingredient second, Holder<Potion> output) {
        /**
         * The match ignores order: && binds tighter than ||, so it holds when left fits first and
         * right fits second, or the reverse; sugar with feather and feather with sugar both give
         * swiftness.
         */
        public boolean matches(ItemStack left, ItemStack right) {
            return first.test(left) && second.test(right) || first.test(right) && second.test(left);
        }
    }

    /**
     * List.of makes the table immutable, so all() returns it without copying. If two entries could
     * match the same stacks, the one listed first wins in find.
     */
    private static final List<PairRecipe> ALL = List.of(
            recipe(Items.SUGAR, Items.FEATHER, Potions.SWIFTNESS),
            recipe(Items.COBWEB, Items.SNOWBALL, Potions.SLOWNESS),
            recipe(Items.RABBIT_HIDE, Items.SLIME_BALL, Potions.LEAPING),
            recipe(Items.BLAZE_POWDER, Items.REDSTONE, Potions.STRENGTH),
            recipe(Items.OXEYE_DAISY, Items.SUGAR, Potions.HEALING),
            recipe(Items.FERMENTED_SPIDER_EYE, Items.BONE_MEAL, Potions.HARMING),
            recipe(Items.SPIDER_EYE, Items.BROWN_MUSHROOM, Potions.POISON),
            recipe(Items.GHAST_TEAR, Items.OXEYE_DAISY, Potions.REGENERATION),
            recipe(Items.MAGMA_CREAM, Items.CHARCOAL, Potions.FIRE_RESISTANCE),
            recipe(Items.KELP, Items.COD, Potions.WATER_BREATHING),
            recipe(Items.GLOW_BERRIES, Items.CARROT, Potions.NIGHT_VISION),
            recipe(Items.FERMENTED_SPIDER_EYE, Items.GLASS_PANE, Potions.INVISIBILITY),
            recipe(Items.FEATHER, Items.PHANTOM_MEMBRANE, Potions.SLOW_FALLING),
            recipe(Items.BROWN_MUSHROOM, Items.FERMENTED_SPIDER_EYE, Potions.WEAKNESS),
            recipe(Items.TURTLE_SCUTE, Items.OBSIDIAN, Potions.TURTLE_MASTER),
            recipe(Items.BREEZE_ROD, Items.FEATHER, Potions.WIND_CHARGED),
            recipe(Items.COBWEB, Items.STRING, Potions.WEAVING),
            recipe(Items.SPIDER_EYE, Items.STONE, Potions.INFESTED),
            recipe(Items.SLIME_BALL, Items.CLAY_BALL, Potions.OOZING),
            recipe(Items.IRON_NUGGET, Items.REDSTONE, ModPotions.MAGNETISM.normal()),
            new PairRecipe(Ingredient.of(ItemTags.WOOL), Ingredient.of(Items.FEATHER), ModPotions.SILENCE.normal()),
            recipe(Items.FLINT, Items.GLOW_BERRIES, ModPotions.MINER.normal()),
            recipe(Items.RABBIT_HIDE, Items.VINE, ModPotions.AGILITY.normal()),
            recipe(Items.DRIED_KELP, Items.HONEY_BOTTLE, ModPotions.ENDURANCE.normal()),
            recipe(Items.AMETHYST_SHARD, Items.ARROW, ModPotions.CONCENTRATION.normal()),
            recipe(Items.IRON_NUGGET, Items.LEATHER, ModPotions.PARRYING.normal()),
            recipe(Items.CHARCOAL, Items.OXEYE_DAISY, ModPotions.WARMTH.normal()),
            recipe(Items.COMPASS, Items.GLOW_INK_SAC, ModPotions.TRACKER.normal()),
            recipe(Items.SUGAR, Items.HONEYCOMB, ModPotions.INERTIA.normal())
    );

    private MortarPairRecipes() {
    }

    public static List<PairRecipe> all() {
        return ALL;
    }

    public static Optional<PairRecipe> find(ItemStack first, ItemStack second) {
        // Scans the 29 entries in list order and returns empty when none matches.
        return ALL.stream().filter(recipe -> recipe.matches(first, second)).findFirst();
    }

    /**
     * Shorthand for two single-item ingredients; an entry that needs a tag builds PairRecipe
     * directly, as the wool one does.
     */
    private static PairRecipe recipe(ItemLike first, ItemLike second, Holder<Potion> output) {
        return new PairRecipe(Ingredient.of(first), Ingredient.of(second), output);
    }
}
