/*
 * Turns three glass blocks laid out in a V into three glass bottles, each given a flask variant
 * chosen at random when the result is assembled. The recipe book shows a fixed preview with
 * variants 0, 1 and 2 instead.
 */
package dev.melvazo.recipe;

import dev.melvazo.component.FlaskVariantStacks;

import java.util.List;
import java.util.Map;

import net.minecraft.core.HolderLookup;
import net.minecraft.util.RandomSource;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.item.crafting.CraftingBookCategory;
import net.minecraft.world.item.crafting.CraftingInput;
import net.minecraft.world.item.crafting.Ingredient;
import net.minecraft.world.item.crafting.RecipeSerializer;
import net.minecraft.world.item.crafting.ShapedRecipe;
import net.minecraft.world.item.crafting.ShapedRecipePattern;

public final class RandomFlaskRecipe extends ShapedRecipe {
    /**
     * The two rows "G G" over " G " need a V of glass three wide and two tall in the grid.
     */
    private static final ShapedRecipePattern SHAPE = ShapedRecipePattern.of(
            Map.of('G', Ingredient.of(Items.GLASS)),
            "G G",
            " G "
    );

    public RandomFlaskRecipe(CraftingBookCategory category) {
        super("", category, SHAPE, createPreview(), true);
    }

    @Override
    public ItemStack assemble(CraftingInput input, HolderLookup.Provider lookup) {
        // A fresh RandomSource on each call ties the variants to nothing in the world, so they can
        // differ each time the result is assembled; the count of 3 is the batch size passed to
        // chooseBatch.
        ItemStack output = new ItemStack(Items.GLASS_BOTTLE, 3);
        FlaskVariantStacks.set(output, FlaskVariants.chooseBatch(RandomSource.create(), output.getCount()));
        return output;
    }

    private static ItemStack createPreview() {
        ItemStack preview = new ItemStack(Items.GLASS_BOTTLE, 3);
        FlaskVariantStacks.set(preview, List.of(0, 1, 2));
        return preview;
    }

    public static int chooseVariant(RandomSource random) {
        return FlaskVariants.choose(random);
    }

    @Override
    public RecipeSerializer<?> getSerializer() {
        return ModRecipes.RANDOM_FLASK.get();
    }
}
