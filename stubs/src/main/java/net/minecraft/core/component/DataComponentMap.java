// Stand-in for Minecraft's DataComponentMap: a fixed set of component values (e.g. an item's defaults).
package net.minecraft.core.component;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Set;

public interface DataComponentMap {
    DataComponentMap EMPTY = builder().build();

    static Builder builder() {
        return new Builder();
    }

    <T> T get(DataComponentType<? extends T> type);

    Set<DataComponentType<?>> keySet();

    default <T> T getOrDefault(DataComponentType<? extends T> type, T fallback) {
        T value = get(type);
        return value != null ? value : fallback;
    }

    default boolean has(DataComponentType<?> type) {
        return get(type) != null;
    }

    class Builder {
        private final Map<DataComponentType<?>, Object> map = new LinkedHashMap<>();

        public <T> Builder set(DataComponentType<T> type, T value) {
            map.put(type, value);
            return this;
        }

        public Builder addAll(DataComponentMap other) {
            other.keySet().forEach(type -> map.put(type, other.get(type)));
            return this;
        }

        public DataComponentMap build() {
            Map<DataComponentType<?>, Object> values = new LinkedHashMap<>(map);
            values.values().removeIf(value -> value == null);
            return new DataComponentMap() {
                @SuppressWarnings("unchecked")
                @Override
                public <T> T get(DataComponentType<? extends T> type) {
                    return (T) values.get(type);
                }

                @Override
                public Set<DataComponentType<?>> keySet() {
                    return values.keySet();
                }
            };
        }
    }
}
