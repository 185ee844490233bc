/*
 * Forwards registration to one RegistryRegistrar that is installed once; register and registerMenu
 * pass each request to it and return its handle. Any registration before install throws
 * IllegalStateException. Classes whose static fields register can therefore only be loaded after
 * install has run.
 */
package dev.melvazo.platform.registry;

import java.util.Objects;
import java.util.function.Supplier;

import net.minecraft.core.Registry;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.inventory.AbstractContainerMenu;
import net.minecraft.world.inventory.MenuType;

public final class RegistryPlatform {
    private static RegistryRegistrar registrar;

    private RegistryPlatform() {
    }

    /**
     * Installing the same instance again changes nothing, while a different instance after the
     * first throws, so the backend can't be swapped once set.
     */
    public static synchronized void install(RegistryRegistrar implementation) {
        Objects.requireNonNull(implementation, "implementation");
        if (registrar != null && registrar != implementation) {
            throw new IllegalStateException("Pocket Alchemy registry platform is already installed");
        }
        registrar = implementation;
    }

    public static <R, T extends R> RegistryHandle<T> register(
            Registry<R> registry,
            ResourceLocation id,
            Supplier<? extends T> factory
    ) {
        // Reading the field once into a local keeps the null check and the delegated call on the
        // same instance.
        RegistryRegistrar active = registrar;
        if (active == null) {
            throw new IllegalStateException("Pocket Alchemy registry platform was not installed before registering " + id);
        }
        return active.register(registry, id, factory);
    }

    public static <T extends AbstractContainerMenu> RegistryHandle<MenuType<T>> registerMenu(
            ResourceLocation id,
            MenuFactory<T> factory
    ) {
        RegistryRegistrar active = registrar;
        if (active == null) {
            throw new IllegalStateException("Pocket Alchemy registry platform was not installed before registering " + id);
        }
        return active.registerMenu(id, factory);
    }
}
