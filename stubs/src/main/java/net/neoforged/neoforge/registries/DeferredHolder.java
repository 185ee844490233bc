// Stand-in for NeoForge's DeferredHolder: a registry entry's holder, usable before the entry exists.
package net.neoforged.neoforge.registries;

import java.util.Optional;
import java.util.function.Supplier;

import net.minecraft.core.Holder;
import net.minecraft.resources.ResourceKey;

public class DeferredHolder<R, T extends R> implements Holder<R>, Supplier<T> {
    final ResourceKey<R> key;
    private Holder<R> holder;

    DeferredHolder(ResourceKey<R> key) {
        this.key = key;
    }

    void bind(Holder<R> registered) {
        holder = registered;
    }

    @Override
    @SuppressWarnings("unchecked")
    public T get() {
        // Binding happens only through DeferredRegister; NeoForge's get() instead looks the key up
        // in the registry when unbound.
        if (holder == null) {
            throw new IllegalStateException("Trying to access unbound value: " + key.location());
        }
        return (T) holder.value();
    }

    @Override
    public R value() {
        return get();
    }

    @Override
    public Optional<ResourceKey<R>> unwrapKey() {
        return Optional.of(key);
    }

    // Equal to any holder of the same key.
    @Override
    public boolean equals(Object other) {
        return other == this || other instanceof Holder<?> h && h.unwrapKey().filter(key::equals).isPresent();
    }

    @Override
    public int hashCode() {
        return key.hashCode();
    }
}
