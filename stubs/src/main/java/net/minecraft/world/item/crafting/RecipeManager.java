// Stand-in for Minecraft's RecipeManager: reads data/<ns>/recipe/*.json through the registered serializers and finds the recipe for an input.
package net.minecraft.world.item.crafting;

import java.io.InputStreamReader;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Optional;

import com.google.gson.JsonParser;

import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.NbtOps;
import net.minecraft.resources.FileToIdConverter;
import net.minecraft.resources.RegistryDataLoader;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.level.Level;

public class RecipeManager {
    private final List<RecipeHolder<?>> recipes = new ArrayList<>();

    /** Loads every recipe file. As in vanilla, a file whose type has no serializer or that its codec rejects is skipped. */
    public RecipeManager() {
        for (Map.Entry<ResourceLocation, List<URL>> file : FileToIdConverter.json("recipe").listMatchingResources("data").entrySet()) {
            try (InputStreamReader reader = new InputStreamReader(file.getValue().getFirst().openStream())) {
                CompoundTag tag = (CompoundTag) RegistryDataLoader.toTag(JsonParser.parseReader(reader));
                ResourceLocation type = ResourceLocation.tryParse(tag.getString("type"));
                RecipeSerializer<?> serializer = type == null ? null : BuiltInRegistries.RECIPE_SERIALIZER.get(type);
                if (serializer != null) {
                    serializer.codec().parse(NbtOps.INSTANCE, tag).result().ifPresent(recipe -> recipes.add(new RecipeHolder<>(file.getKey(), recipe)));
                }
            } catch (Exception e) {
                // Any read or JSON error aborts the whole load here; vanilla's loader logs the
                // failing recipe and goes on with the rest.
                throw new IllegalStateException("Failed to read recipe " + file.getKey(), e);
            }
        }
    }

    @SuppressWarnings("unchecked")
    public <I, T extends Recipe<I>> Optional<RecipeHolder<T>> getRecipeFor(RecipeType<T> type, I input, Level level) {
        for (RecipeHolder<?> holder : recipes) {
            if (holder.value().getType() == type && ((T) holder.value()).matches(input, level)) {
                return Optional.of((RecipeHolder<T>) holder);
            }
        }
        return Optional.empty();
    }

    public Optional<RecipeHolder<?>> byKey(ResourceLocation id) {
        return recipes.stream().filter(holder -> holder.id().equals(id)).findFirst();
    }
}
