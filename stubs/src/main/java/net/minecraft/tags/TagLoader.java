// Stand-in for Minecraft's TagLoader: reads data/<ns>/tags/<registry>/<path>.json from the classpath (ids and #tag refs), cached.
package net.minecraft.tags;

import java.io.InputStreamReader;
import java.net.URL;
import java.util.Collections;
import java.util.LinkedHashSet;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import net.minecraft.resources.ResourceLocation;

public final class TagLoader {
    private static final Map<String, Set<ResourceLocation>> CACHE = new ConcurrentHashMap<>();

    public static boolean contains(TagKey<?> tag, ResourceLocation id) {
        ResourceLocation registry = tag.registry().location();
        return load(registry.getNamespace().equals("minecraft") ? registry.getPath() : registry.getNamespace() + "/" + registry.getPath(), tag.location(), 0).contains(id);
    }

    private static Set<ResourceLocation> load(String dir, ResourceLocation tag, int depth) {
        String path = "data/" + tag.getNamespace() + "/tags/" + dir + "/" + tag.getPath() + ".json";
        Set<ResourceLocation> cached = CACHE.get(path);
        if (cached != null) {
            return cached;
        }
        if (depth > 32) {
            throw new IllegalStateException("Tag reference loop at " + path);
        }
        Set<ResourceLocation> members = new LinkedHashSet<>();
        try {
            for (URL url : Collections.list(TagLoader.class.getClassLoader().getResources(path))) {
                try (InputStreamReader reader = new InputStreamReader(url.openStream())) {
                    JsonObject json = JsonParser.parseReader(reader).getAsJsonObject();
                    if (json.has("replace") && json.get("replace").getAsBoolean()) {
                        members.clear();
                    }
                    for (JsonElement value : json.getAsJsonArray("values")) {
                        // The "required" flag of object entries is ignored here, so a missing
                        // optional entry still adds its id; the real loader drops it.
                        String entry = (value.isJsonObject() ? value.getAsJsonObject().get("id") : value).getAsString();
                        if (entry.startsWith("#")) {
                            members.addAll(load(dir, ResourceLocation.parse(entry.substring(1)), depth + 1));
                        } else {
                            members.add(ResourceLocation.parse(entry));
                        }
                    }
                }
            }
        } catch (Exception e) {
            throw new IllegalStateException("Failed to read tag " + path, e);
        }
        CACHE.put(path, members);
        return members;
    }
}
