/*
 * Performs the actual registration for RegistryPlatform. It registers a supplied value under an id
 * in a given registry, or a menu type built from a MenuFactory, and returns a handle to each.
 */
package dev.melvazo.platform.registry;

import java.util.function.Supplier;

import net.minecraft.core.Registry;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.inventory.AbstractContainerMenu;
import net.minecraft.world.inventory.MenuType;

public interface RegistryRegistrar {
    <R, T extends R> RegistryHandle<T> register(
            Registry<R> registry,
            ResourceLocation id,
            Supplier<? extends T> factory
    );

    <T extends AbstractContainerMenu> RegistryHandle<MenuType<T>> registerMenu(
            ResourceLocation id,
            MenuFactory<T> factory
    );
}
