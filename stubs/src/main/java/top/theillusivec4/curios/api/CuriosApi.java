// Stand-in for Curios' CuriosApi: registered curio items and players' curio slots from slot data.
package top.theillusivec4.curios.api;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import java.io.InputStreamReader;
import java.io.Reader;
import java.util.Arrays;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Optional;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import standin.Game;
import top.theillusivec4.curios.api.type.capability.ICurioItem;
import top.theillusivec4.curios.api.type.capability.ICuriosItemHandler;
import top.theillusivec4.curios.api.type.inventory.ICurioStacksHandler;
import top.theillusivec4.curios.api.type.inventory.IDynamicStackHandler;

public final class CuriosApi {
    private static final Map<Item, ICurioItem> CURIOS = new ConcurrentHashMap<>();
    // By player UUID and slot id, so the client's copy of the player sees the same (synced) stacks.
    private static final Map<String, ItemStack[]> STACKS = new ConcurrentHashMap<>();
    private static Map<String, Integer> playerSlots;

    public static void registerCurio(Item item, ICurioItem curio) {
        CURIOS.put(item, curio);
    }

    public static Optional<ICuriosItemHandler> getCuriosInventory(LivingEntity entity) {
        // Only players get a curio inventory here, whereas Curios entity files can give slots to
        // other entity types too.
        if (!(entity instanceof Player) || playerSlots().isEmpty()) {
            return Optional.empty();
        }
        return Optional.of(id -> Optional.ofNullable(playerSlots().get(id)).map(size -> new Stacks(entity, id,
                STACKS.computeIfAbsent(entity.getUUID() + "/" + id, key -> {
                    ItemStack[] stacks = new ItemStack[size];
                    Arrays.fill(stacks, ItemStack.EMPTY);
                    return stacks;
                }))));
    }

    // data/<ns>/curios/slots/<id>.json ("size", default 1) named by a curios/entities/*.json for the player.
    private static synchronized Map<String, Integer> playerSlots() {
        if (playerSlots == null) {
            Map<String, Integer> sizes = new LinkedHashMap<>();
            Set<String> forPlayer = new HashSet<>();
            for (String name : Game.resources("data")) {
                String[] path = name.split("/");
                if (path.length != 5 || !path[2].equals("curios") || !name.endsWith(".json")) {
                    continue;
                }
                JsonObject json;
                try (Reader in = new InputStreamReader(ClassLoader.getSystemResourceAsStream(name))) {
                    json = JsonParser.parseReader(in).getAsJsonObject();
                } catch (Exception e) {
                    throw new IllegalStateException(name, e);
                }
                if (path[3].equals("slots")) {
                    sizes.put(path[4].replace(".json", ""), json.has("size") ? json.get("size").getAsInt() : 1);
                } else if (path[3].equals("entities") && json.has("slots") && json.has("entities")
                        && json.getAsJsonArray("entities").asList().stream().anyMatch(
                                e -> e.getAsString().equals("player") || e.getAsString().equals("minecraft:player"))) {
                    json.getAsJsonArray("slots").forEach(slot -> forPlayer.add(slot.getAsString()));
                }
            }
            sizes.keySet().retainAll(forPlayer);
            playerSlots = sizes;
        }
        return playerSlots;
    }

    // A stack goes in only if its item's registered curio accepts the slot.
    private record Stacks(LivingEntity entity, String id, ItemStack[] stacks) implements ICurioStacksHandler, IDynamicStackHandler {
        @Override
        public IDynamicStackHandler getStacks() {
            return this;
        }

        @Override
        public int getSlots() {
            return stacks.length;
        }

        @Override
        public ItemStack getStackInSlot(int slot) {
            return stacks[slot];
        }

        @Override
        public ItemStack insertItem(int slot, ItemStack stack, boolean simulate) {
            ICurioItem curio = CURIOS.get(stack.getItem());
            ItemStack current = stacks[slot];
            int moved = Math.min(stack.getMaxStackSize() - current.getCount(), stack.getCount());
            // An item is accepted only through a registered ICurioItem, whereas Curios also
            // accepts items by their slot tags, which this check ignores.
            if (stack.isEmpty() || moved <= 0 || curio == null || !curio.hasCurioCapability(stack)
                    || !curio.canEquip(new SlotContext(id, entity, slot, false, true), stack)
                    || !current.isEmpty() && !ItemStack.isSameItemSameComponents(current, stack)) {
                return stack;
            }
            if (!simulate) {
                stacks[slot] = stack.copyWithCount(current.getCount() + moved);
            }
            return moved == stack.getCount() ? ItemStack.EMPTY : stack.copyWithCount(stack.getCount() - moved);
        }

        @Override
        public ItemStack extractItem(int slot, int amount, boolean simulate) {
            ItemStack current = stacks[slot];
            int taken = Math.min(amount, current.getCount());
            if (!simulate && taken > 0) {
                stacks[slot] = taken == current.getCount() ? ItemStack.EMPTY : current.copyWithCount(current.getCount() - taken);
            }
            return taken > 0 ? current.copyWithCount(taken) : ItemStack.EMPTY;
        }
    }
}
