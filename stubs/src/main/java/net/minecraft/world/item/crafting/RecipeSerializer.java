// Stand-in for Minecraft's RecipeSerializer: the registered kind of a recipe, and the codec that reads its data file.
package net.minecraft.world.item.crafting;

import com.mojang.serialization.Codec;

public interface RecipeSerializer<T extends Recipe<?>> {
    /** Reads a recipe file (as NBT, like every data file here) into a recipe; vanilla's is a MapCodec. */
    Codec<T> codec();
}
