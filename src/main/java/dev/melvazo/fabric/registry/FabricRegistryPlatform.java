package dev.melvazo.fabric.registry;

import dev.melvazo.platform.registry.MenuFactory;
import dev.melvazo.platform.registry.RegistryHandle;
import dev.melvazo.platform.registry.RegistryPlatform;
import dev.melvazo.platform.registry.RegistryRegistrar;

import java.util.Objects;
import java.util.function.Supplier;

import net.minecraft.class_1703;
import net.minecraft.class_2378;
import net.minecraft.class_2960;
import net.minecraft.class_3917;
import net.minecraft.class_6880;
import net.minecraft.class_7701;
import net.minecraft.class_7923;

/**
 * Registers entries at once instead of deferring them, so each handle holds its value as soon as
 * register returns.
 */
public final class FabricRegistryPlatform implements RegistryRegistrar {
    private static final FabricRegistryPlatform INSTANCE = new FabricRegistryPlatform();

    private FabricRegistryPlatform() {
    }

    public static void install() {
        RegistryPlatform.install(INSTANCE);
    }

    @Override
    public <R, T extends R> RegistryHandle<T> register(class_2378<R> registry, class_2960 id,
            Supplier<? extends T> factory) {
        // The factory is called exactly once, at this point.
        T value = class_2378.method_10230(registry, id, factory.get());
        class_6880<R> holder = registry.method_47983(value);
        return new ImmediateHandle<>(id, value, narrow(holder));
    }

    @Override
    public <T extends class_1703> RegistryHandle<class_3917<T>> registerMenu(class_2960 id, MenuFactory<T> factory) {
        // Menus go through the same immediate path, with factory::create wrapped in a new
        // class_3917.
        return register(class_7923.field_41187, id, () -> new class_3917<>(factory::create, class_7701.field_40182));
    }

    /**
     * The cast is unchecked; it holds because the holder was looked up for a value of type T.
     */
    @SuppressWarnings("unchecked")
    private static <R, T extends R> class_6880<T> narrow(class_6880<R> holder) {
        return (class_6880<T>) holder;
    }

    private record ImmediateHandle<T>(class_2960 id, T value, class_6880<T> holder) implements RegistryHandle<T> {
        /**
         * A null id, value or holder fails here, at registration, with the name of the missing
         * part.
         */
        private ImmediateHandle {
            Objects.requireNonNull(id, "id");
            Objects.requireNonNull(value, "value");
            Objects.requireNonNull(holder, "holder");
        }

        /**
         * Always returns the value captured at registration; get() never does a lookup.
         */
        @Override
        public T get() {
            return value;
        }
    }
}
