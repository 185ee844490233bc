// Stand-in for the Trinkets API's TrinketsApi: trinket items, and each living entity's trinket slots
// (every slot declared by data/trinkets/slots/<group>/<slot>.json on the class path).
package dev.emi.trinkets.api;

import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Optional;
import java.util.WeakHashMap;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.item.Item;
import standin.Game;
import standin.Hooks;

public final class TrinketsApi {
    private static final Map<Item, Trinket> TRINKETS = new HashMap<>();
    private static final Map<LivingEntity, TrinketComponent> COMPONENTS = new WeakHashMap<>();

    static {
        // Trinkets syncs an owner's trinkets to its client: the client's player takes what its server player wears.
        Hooks.CLIENT_RECEIVE.add(client -> {
            Map<String, Map<String, TrinketInventory>> worn = getTrinketComponent(client.getConnection().serverPlayer).orElseThrow().getInventory();
            getTrinketComponent(client.player).orElseThrow().getInventory().forEach((group, slots) ->
                    slots.forEach((slot, inventory) -> inventory.setItem(0, worn.get(group).get(slot).getItem(0).copy())));
        });
    }

    public static void registerTrinket(Item item, Trinket trinket) {
        TRINKETS.put(item, trinket);
    }

    public static synchronized Optional<TrinketComponent> getTrinketComponent(LivingEntity entity) {
        return Optional.of(COMPONENTS.computeIfAbsent(entity, e -> {
            Map<String, Map<String, TrinketInventory>> groups = new LinkedHashMap<>();
            for (String name : Game.resources("data/trinkets/slots")) {
                String[] path = name.replaceFirst("\\.json$", "").split("/");
                if (path.length == 5 && name.endsWith(".json")) {
                    groups.computeIfAbsent(path[3], g -> new LinkedHashMap<>()).put(path[4], new TrinketInventory());
                }
            }
            return () -> groups;
        }));
    }
}
