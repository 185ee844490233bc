// Stand-in for NeoForge's DeferredRegister: entries added to their registry on its RegisterEvent.
package net.neoforged.neoforge.registries;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.function.Supplier;

import net.minecraft.core.Registry;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;
import net.neoforged.bus.api.IEventBus;

public class DeferredRegister<T> {
    private final Registry<T> registry;
    private final String namespace;
    private final Map<DeferredHolder<T, ? extends T>, Supplier<? extends T>> entries = new LinkedHashMap<>();
    private boolean filled;

    private DeferredRegister(Registry<T> registry, String namespace) {
        this.registry = registry;
        this.namespace = namespace;
    }

    public static <T> DeferredRegister<T> create(Registry<T> registry, String namespace) {
        return new DeferredRegister<>(registry, namespace);
    }

    public <I extends T> DeferredHolder<T, I> register(String name, Supplier<? extends I> supplier) {
        DeferredHolder<T, I> holder = new DeferredHolder<>(
                ResourceKey.create(registry.key(), ResourceLocation.fromNamespaceAndPath(namespace, name)));
        if (filled || entries.putIfAbsent(holder, supplier) != null) {
            throw new IllegalStateException("Registry filled or name taken: " + name);
        }
        return holder;
    }

    /**
     * Nothing stops a second call; NeoForge throws when one DeferredRegister is registered to a
     * bus twice, while here each call adds another listener.
     */
    public void register(IEventBus bus) {
        bus.addListener(RegisterEvent.class, event -> {
            if (event.getRegistry() == registry) {
                filled = true;
                entries.forEach((holder, supplier) -> holder.bind(
                        Registry.registerForHolder(registry, holder.key.location(), supplier.get())));
            }
        });
    }
}
