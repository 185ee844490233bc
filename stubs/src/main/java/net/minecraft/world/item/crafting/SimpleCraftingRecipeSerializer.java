// Stand-in for Minecraft's SimpleCraftingRecipeSerializer: makes a recipe from its book category.
package net.minecraft.world.item.crafting;

import java.util.Locale;

import com.mojang.serialization.Codec;
import com.mojang.serialization.DataResult;

import net.minecraft.nbt.CompoundTag;

/**
 * Builds recipes from only a book category read out of a compound tag; codec() here is a plain
 * Codec, where Minecraft's serializer gives a MapCodec and a stream codec.
 */
public class SimpleCraftingRecipeSerializer<T extends CraftingRecipe> implements RecipeSerializer<T> {
    private final Codec<T> codec;

    public SimpleCraftingRecipeSerializer(Factory<T> constructor) {
        // {"category": "misc"}; a missing or unknown category reads as MISC.
        this.codec = Codec.of(recipe -> {
            CompoundTag tag = new CompoundTag();
            tag.putString("category", recipe.category().name().toLowerCase(Locale.ROOT));
            return DataResult.success(tag);
        }, tag -> {
            CraftingBookCategory category = CraftingBookCategory.MISC;
            for (CraftingBookCategory value : CraftingBookCategory.values()) {
                if (tag instanceof CompoundTag compound && value.name().toLowerCase(Locale.ROOT).equals(compound.getString("category"))) {
                    category = value;
                }
            }
            return DataResult.success(constructor.create(category));
        });
    }

    @Override
    public Codec<T> codec() {
        return codec;
    }

    @FunctionalInterface
    public interface Factory<T extends CraftingRecipe> {
        T create(CraftingBookCategory category);
    }
}
