// Stand-in for Minecraft's ShapedRecipePattern: a key/rows shape matched anywhere (and mirrored) in a grid.
package net.minecraft.world.item.crafting;

import java.util.Map;

import net.minecraft.world.item.ItemStack;

/**
 * Tries the ingredient grid at each offset that fits in the input, plain and mirrored, with blank
 * cells needing empty slots; of keeps rows as written, without Minecraft's trimming of blank
 * edges.
 */
public final class ShapedRecipePattern {
    private final int width;
    private final int height;
    private final Ingredient[] ingredients;

    private ShapedRecipePattern(int width, int height, Ingredient[] ingredients) {
        this.width = width;
        this.height = height;
        this.ingredients = ingredients;
    }

    public static ShapedRecipePattern of(Map<Character, Ingredient> key, String... rows) {
        int width = rows[0].length();
        Ingredient[] ingredients = new Ingredient[width * rows.length];
        for (int y = 0; y < rows.length; y++) {
            for (int x = 0; x < width; x++) {
                char c = rows[y].charAt(x);
                Ingredient ingredient = c == ' ' ? Ingredient.EMPTY : key.get(c);
                if (ingredient == null) throw new IllegalArgumentException("Pattern references undefined symbol '" + c + "'");
                ingredients[x + y * width] = ingredient;
            }
        }
        return new ShapedRecipePattern(width, rows.length, ingredients);
    }

    public boolean matches(CraftingInput input) {
        for (int dx = 0; dx <= input.width() - width; dx++) {
            for (int dy = 0; dy <= input.height() - height; dy++) {
                if (matches(input, dx, dy, false) || matches(input, dx, dy, true)) return true;
            }
        }
        return false;
    }

    private boolean matches(CraftingInput input, int dx, int dy, boolean mirrored) {
        for (int x = 0; x < input.width(); x++) {
            for (int y = 0; y < input.height(); y++) {
                int px = x - dx;
                int py = y - dy;
                Ingredient expected = Ingredient.EMPTY;
                if (px >= 0 && py >= 0 && px < width && py < height) {
                    expected = ingredients[(mirrored ? width - 1 - px : px) + py * width];
                }
                ItemStack stack = input.getItem(x, y);
                if (expected.isEmpty() ? !stack.isEmpty() : !expected.test(stack)) return false;
            }
        }
        return true;
    }
}
