// Stand-in for the Trinkets API's TrinketsApi: trinket items, and each living entity's trinket slots
// (every slot declared by data/trinkets/slots/<group>/<slot>.json on the class path).
package dev.emi.trinkets.api;

import java.net.URI;
import java.net.URL;
import java.nio.file.FileSystemAlreadyExistsException;
import java.nio.file.FileSystems;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.WeakHashMap;
import java.util.stream.Stream;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.item.Item;

public final class TrinketsApi {
    private static final Map<Item, Trinket> TRINKETS = new HashMap<>();
    private static final Map<LivingEntity, TrinketComponent> COMPONENTS = new WeakHashMap<>();
    private static List<String[]> slots;

    private TrinketsApi() {
    }

    public static void registerTrinket(Item item, Trinket trinket) {
        TRINKETS.put(item, trinket);
    }

    public static synchronized Optional<TrinketComponent> getTrinketComponent(LivingEntity entity) {
        return Optional.of(COMPONENTS.computeIfAbsent(entity, e -> {
            Map<String, Map<String, TrinketInventory>> groups = new LinkedHashMap<>();
            for (String[] slot : slots()) {
                groups.computeIfAbsent(slot[0], g -> new LinkedHashMap<>()).put(slot[1], new TrinketInventory());
            }
            return () -> groups;
        }));
    }

    private static List<String[]> slots() {
        if (slots == null) {
            slots = new ArrayList<>();
            try {
                for (URL url : Collections.list(ClassLoader.getSystemResources("data/trinkets/slots"))) {
                    URI uri = url.toURI();
                    if (uri.getScheme().equals("jar")) {
                        try {
                            FileSystems.newFileSystem(uri, Map.of());
                        } catch (FileSystemAlreadyExistsException ignored) {
                        }
                    }
                    try (Stream<Path> files = Files.walk(Path.of(uri), 2)) {
                        files.filter(file -> file.getFileName().toString().endsWith(".json")).sorted()
                                .forEach(file -> slots.add(new String[] {file.getParent().getFileName().toString(),
                                        file.getFileName().toString().replaceFirst("\\.json$", "")}));
                    }
                }
            } catch (Exception e) {
                throw new IllegalStateException("Cannot read the trinket slot data", e);
            }
        }
        return slots;
    }
}
