// Stand-in for Minecraft's RecipeSerializer: the registered kind of a recipe.
package net.minecraft.world.item.crafting;

public interface RecipeSerializer<T extends Recipe<?>> {
}
