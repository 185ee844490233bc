// Stand-in for Minecraft's Holder: a registry entry (Reference, one per entry) or a bare value (Direct).
package net.minecraft.core;

import java.util.Optional;

import net.minecraft.resources.ResourceKey;
import net.minecraft.tags.TagKey;
import net.minecraft.tags.TagLoader;

public interface Holder<T> {
    T value();

    Optional<ResourceKey<T>> unwrapKey();

    default boolean is(Holder<T> other) {
        return this == other || unwrapKey().isPresent() && unwrapKey().equals(other.unwrapKey());
    }

    /**
     * Reads tag membership through TagLoader; Minecraft's Reference checks the tags bound to the
     * holder instead.
     */
    default boolean is(TagKey<T> tag) {
        return unwrapKey().filter(key -> key.isFor(tag.registry()) && TagLoader.contains(tag, key.location())).isPresent();
    }

    static <T> Holder<T> direct(T value) {
        return new Direct<>(value);
    }

    record Direct<T>(T value) implements Holder<T> {
        @Override
        public Optional<ResourceKey<T>> unwrapKey() {
            return Optional.empty();
        }
    }

    final class Reference<T> implements Holder<T> {
        private final ResourceKey<T> key;
        private final T value;

        Reference(ResourceKey<T> key, T value) {
            this.key = key;
            this.value = value;
        }

        public ResourceKey<T> key() {
            return key;
        }

        @Override
        public T value() {
            return value;
        }

        @Override
        public Optional<ResourceKey<T>> unwrapKey() {
            return Optional.of(key);
        }

        // As under NeoForge: equal to any holder of the same key (a DeferredHolder too), and hashed by it.
        @Override
        public boolean equals(Object other) {
            return other == this || other instanceof Holder<?> h && h.unwrapKey().filter(key::equals).isPresent();
        }

        @Override
        public int hashCode() {
            return key.hashCode();
        }

        @Override
        public String toString() {
            return "Reference{" + key + "}";
        }
    }
}
