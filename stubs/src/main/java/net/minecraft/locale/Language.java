// Stand-in for Minecraft's Language: en_us translations merged from every assets/<ns>/lang/en_us.json on the classpath.
package net.minecraft.locale;

import java.io.InputStreamReader;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import com.google.gson.JsonParser;

import net.minecraft.resources.FileToIdConverter;
import net.minecraft.resources.ResourceLocation;

public class Language {
    private static Language instance;
    private final Map<String, String> translations = new HashMap<>();

    public static synchronized Language getInstance() {
        if (instance == null) {
            instance = new Language();
            for (Map.Entry<ResourceLocation, List<URL>> file : new FileToIdConverter("lang", ".json").listMatchingResources("assets").entrySet()) {
                for (URL url : file.getKey().getPath().equals("en_us") ? file.getValue() : List.<URL>of()) {
                    try (InputStreamReader reader = new InputStreamReader(url.openStream(), StandardCharsets.UTF_8)) {
                        // Stores values as written; Minecraft's loader also rewrites numeric
                        // format codes such as %d to %s.
                        JsonParser.parseReader(reader).getAsJsonObject().entrySet().forEach(e -> instance.translations.put(e.getKey(), e.getValue().getAsString()));
                    } catch (Exception e) {
                        throw new IllegalStateException("Failed to read " + url, e);
                    }
                }
            }
        }
        return instance;
    }

    public String getOrDefault(String key, String fallback) {
        return translations.getOrDefault(key, fallback);
    }

    public String getOrDefault(String key) {
        return getOrDefault(key, key);
    }
}
