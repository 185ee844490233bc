// Stand-in for Minecraft's FileToIdConverter: lists <root>/<ns>/<prefix>/<path><ext> resources; the classpath is the resource pack.
package net.minecraft.resources;

import java.net.JarURLConnection;
import java.net.URI;
import java.net.URL;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.stream.Stream;

public class FileToIdConverter {
    private final String prefix;
    private final String extension;

    public FileToIdConverter(String prefix, String extension) {
        this.prefix = prefix + "/";
        this.extension = extension;
    }

    public static FileToIdConverter json(String prefix) {
        return new FileToIdConverter(prefix, ".json");
    }

    /** Matching resources under root ("data" or "assets") of every classpath entry, by id, in classpath order. */
    public Map<ResourceLocation, List<URL>> listMatchingResources(String root) {
        // Every copy of an id is kept, where Minecraft's listMatchingResources keeps only the top
        // pack's resource per id.
        Map<ResourceLocation, List<URL>> found = new LinkedHashMap<>();
        try {
            for (URL url : Collections.list(FileToIdConverter.class.getClassLoader().getResources(root + "/"))) {
                Stream<String> names;
                String base;
                if (url.getProtocol().equals("jar")) {
                    base = url.toString().substring(0, url.toString().indexOf("!/") + 2);
                    names = ((JarURLConnection) url.openConnection()).getJarFile().stream().map(entry -> entry.getName());
                } else {
                    Path dir = Path.of(url.toURI()).getParent();
                    base = dir.toUri().toString();
                    names = Files.walk(dir.resolve(root)).map(file -> dir.relativize(file).toString().replace('\\', '/'));
                }
                for (String name : names.toList()) {
                    String[] parts = name.split("/", 3);
                    if (parts.length == 3 && parts[0].equals(root) && parts[2].startsWith(prefix) && name.endsWith(extension)) {
                        ResourceLocation id = ResourceLocation.tryParse(parts[1] + ":" + parts[2].substring(prefix.length(), parts[2].length() - extension.length()));
                        if (id != null) {
                            found.computeIfAbsent(id, k -> new ArrayList<>()).add(URI.create(base + name).toURL());
                        }
                    }
                }
            }
        } catch (Exception e) {
            throw new IllegalStateException("Cannot list " + root + " resources", e);
        }
        return found;
    }
}
