/*
 * Registers the random flask recipe serializer when the class loads. It also adds one brewing mix
 * per custom potion that turns the normal variant into its long one with redstone.
 */
package dev.melvazo.recipe;

import dev.melvazo.MelvaZo;
import dev.melvazo.platform.registry.RegistryHandle;
import dev.melvazo.platform.registry.RegistryPlatform;
import dev.melvazo.potion.ModPotions;

import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.world.item.Items;
import net.minecraft.world.item.alchemy.PotionBrewing;
import net.minecraft.world.item.crafting.RecipeSerializer;
import net.minecraft.world.item.crafting.SimpleCraftingRecipeSerializer;

public final class ModRecipes {
    /**
     * The serializer only needs the crafting book category, since RandomFlaskRecipe fixes its own
     * pattern and output.
     */
    public static final RegistryHandle<RecipeSerializer<RandomFlaskRecipe>> RANDOM_FLASK =
            RegistryPlatform.register(
                    BuiltInRegistries.RECIPE_SERIALIZER,
                    MelvaZo.id("random_flask"),
                    () -> new SimpleCraftingRecipeSerializer<>(RandomFlaskRecipe::new)
            );

    private ModRecipes() {
    }

    public static void init() {
    }

    /**
     * Reading ModPotions.ALL initializes ModPotions if needed, so all ten pairs are registered
     * before the loop runs.
     */
    public static void registerBrewing(PotionBrewing.Builder builder) {
        for (ModPotions.Pair pair : ModPotions.ALL.values()) {
            registerExtended(builder, pair);
        }
    }

    private static void registerExtended(PotionBrewing.Builder builder, ModPotions.Pair pair) {
        builder.addMix(pair.normal(), Items.REDSTONE, pair.extended());
    }
}
