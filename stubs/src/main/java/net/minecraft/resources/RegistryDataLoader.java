// Stand-in for Minecraft's RegistryDataLoader: builds the data-driven registries from data/<ns>/<registry>/*.json.
package net.minecraft.resources;

import java.io.InputStreamReader;
import java.net.URL;
import java.util.List;
import java.util.Map;

import com.google.gson.JsonElement;
import com.google.gson.JsonParser;
import com.google.gson.JsonPrimitive;
import com.mojang.serialization.Codec;

import net.minecraft.core.MappedRegistry;
import net.minecraft.core.Registry;
import net.minecraft.core.RegistryAccess;
import net.minecraft.core.registries.Registries;
import net.minecraft.nbt.ByteTag;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.DoubleTag;
import net.minecraft.nbt.IntTag;
import net.minecraft.nbt.ListTag;
import net.minecraft.nbt.NbtOps;
import net.minecraft.nbt.StringTag;
import net.minecraft.nbt.Tag;
import net.minecraft.world.item.enchantment.Enchantment;

public final class RegistryDataLoader {
    /**
     * Only enchantments are loaded here; Minecraft's list covers many more data-driven registries.
     */
    public static final List<RegistryData<?>> WORLDGEN_REGISTRIES = List.of(new RegistryData<>(Registries.ENCHANTMENT, Enchantment.DIRECT_CODEC));

    /** A fresh access holding every data-driven registry; it also serves the built-in ones. */
    public static RegistryAccess.Frozen load() {
        return new RegistryAccess.ImmutableRegistryAccess(WORLDGEN_REGISTRIES.stream().map(RegistryData::load).toList());
    }

    public record RegistryData<T>(ResourceKey<? extends Registry<T>> key, Codec<T> elementCodec) {
        MappedRegistry<T> load() {
            MappedRegistry<T> registry = new MappedRegistry<>(key);
            ResourceLocation dir = key.location();
            String prefix = dir.getNamespace().equals("minecraft") ? dir.getPath() : dir.getNamespace() + "/" + dir.getPath();
            for (Map.Entry<ResourceLocation, List<URL>> file : FileToIdConverter.json(prefix).listMatchingResources("data").entrySet()) {
                // Reads the first classpath copy of each file, where Minecraft reads the top
                // resource pack's one.
                try (InputStreamReader reader = new InputStreamReader(file.getValue().getFirst().openStream())) {
                    registry.register(ResourceKey.create(key, file.getKey()), elementCodec.parse(NbtOps.INSTANCE, toTag(JsonParser.parseReader(reader))).getOrThrow());
                } catch (Exception e) {
                    throw new IllegalStateException("Failed to load " + file.getKey() + " of " + dir, e);
                }
            }
            return registry;
        }
    }

    /** JSON as NBT, so element codecs read data files like saved data. */
    public static Tag toTag(JsonElement json) {
        if (json.isJsonObject()) {
            CompoundTag tag = new CompoundTag();
            json.getAsJsonObject().entrySet().forEach(e -> tag.put(e.getKey(), toTag(e.getValue())));
            return tag;
        }
        if (json.isJsonArray()) {
            ListTag list = new ListTag();
            json.getAsJsonArray().forEach(e -> list.add(toTag(e)));
            return list;
        }
        JsonPrimitive value = json.getAsJsonPrimitive();
        // Minecraft parses these files with JsonOps; here a whole number outside int range, such
        // as 3000000000, becomes a DoubleTag and a boolean a ByteTag.
        double d = value.isNumber() ? value.getAsDouble() : 0;
        return value.isBoolean() ? ByteTag.valueOf(value.getAsBoolean()) : !value.isNumber() ? StringTag.valueOf(value.getAsString())
                : d == (int) d ? IntTag.valueOf((int) d) : DoubleTag.valueOf(d);
    }
}
