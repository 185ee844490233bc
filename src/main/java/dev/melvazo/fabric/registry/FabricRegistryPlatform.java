/*
 * Registers game objects straight into vanilla registries and returns handles holding the stored
 * value and its holder. One private singleton is installed through RegistryPlatform.install.
 * register does the registration at call time, and registerMenu builds a MenuType and reuses
 * register.
 */
package dev.melvazo.fabric.registry;

import dev.melvazo.platform.registry.MenuFactory;
import dev.melvazo.platform.registry.RegistryHandle;
import dev.melvazo.platform.registry.RegistryPlatform;
import dev.melvazo.platform.registry.RegistryRegistrar;

import java.util.Objects;
import java.util.function.Supplier;

import net.minecraft.core.Holder;
import net.minecraft.core.Registry;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.flag.FeatureFlags;
import net.minecraft.world.inventory.AbstractContainerMenu;
import net.minecraft.world.inventory.MenuType;

public final class FabricRegistryPlatform implements RegistryRegistrar {
    private static final FabricRegistryPlatform INSTANCE = new FabricRegistryPlatform();

    private FabricRegistryPlatform() {
    }

    public static void install() {
        RegistryPlatform.install(INSTANCE);
    }

    @Override
    public <R, T extends R> RegistryHandle<T> register(Registry<R> registry, ResourceLocation id,
            Supplier<? extends T> factory) {
        // The factory runs here, once, and Registry.register returns the same value it stored.
        T value = Registry.register(registry, id, factory.get());
        // The holder is taken from the registry after registration, so it refers to the registered
        // entry.
        Holder<R> holder = registry.wrapAsHolder(value);
        return new ImmediateHandle<>(id, value, narrow(holder));
    }

    @Override
    public <T extends AbstractContainerMenu> RegistryHandle<MenuType<T>> registerMenu(ResourceLocation id, MenuFactory<T> factory) {
        // Menus go through the same immediate path, with factory::create wrapped in a new
        // MenuType.
        return register(BuiltInRegistries.MENU, id, () -> new MenuType<>(factory::create, FeatureFlags.VANILLA_SET));
    }

    @SuppressWarnings("unchecked")
    private static <R, T extends R> Holder<T> narrow(Holder<R> holder) {
        return (Holder<T>) holder;
    }

    private record ImmediateHandle<T>(ResourceLocation id, T value, Holder<T> holder) implements RegistryHandle<T> {
        /**
         * Each field must be non-null; a null throws NullPointerException whose message names the
         * field.
         */
        private ImmediateHandle {
            Objects.requireNonNull(id, "id");
            Objects.requireNonNull(value, "value");
            Objects.requireNonNull(holder, "holder");
        }

        @Override
        public T get() {
            return value;
        }
    }
}
