/*
 * Registers game objects for the platform layer through NeoForge deferred registers. install must
 * be called with the mod event bus: it builds the registrar and publishes it through
 * RegistryPlatform.install. Each registry gets one DeferredRegister in the "pocket_alchemy"
 * namespace, created and attached to the bus the first time that registry is used. register
 * returns a handle that wraps the DeferredHolder and keeps the caller's id.
 */
package dev.melvazo.neoforge.registry;

import dev.melvazo.platform.registry.MenuFactory;
import dev.melvazo.platform.registry.RegistryHandle;
import dev.melvazo.platform.registry.RegistryPlatform;
import dev.melvazo.platform.registry.RegistryRegistrar;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.function.Supplier;

import net.minecraft.core.Holder;
import net.minecraft.core.Registry;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.inventory.AbstractContainerMenu;
import net.minecraft.world.inventory.MenuType;
import net.neoforged.bus.api.IEventBus;
import net.neoforged.neoforge.common.extensions.IMenuTypeExtension;
import net.neoforged.neoforge.registries.DeferredHolder;
import net.neoforged.neoforge.registries.DeferredRegister;

public final class NeoForgeRegistryPlatform implements RegistryRegistrar {
    private final IEventBus modBus;
    /**
     * One deferred register per registry key, kept in the order it was first requested; the map
     * has no locking of its own.
     */
    private final Map<ResourceKey<? extends Registry<?>>, DeferredRegister<?>> registers =
            new LinkedHashMap<>();

    private NeoForgeRegistryPlatform(IEventBus modBus) {
        this.modBus = modBus;
    }

    public static NeoForgeRegistryPlatform install(IEventBus modBus) {
        NeoForgeRegistryPlatform platform = new NeoForgeRegistryPlatform(modBus);
        RegistryPlatform.install(platform);
        return platform;
    }

    @Override
    public <R, T extends R> RegistryHandle<T> register(
            Registry<R> registry,
            ResourceLocation id,
            Supplier<? extends T> factory) {
        DeferredRegister<R> deferredRegister = registerFor(registry);
        // Only the id's path is passed, so the entry lands in the "pocket_alchemy" namespace
        // whatever the id's namespace is; for example an id "x:foo" is registered as
        // "pocket_alchemy:foo", while the handle keeps "x:foo".
        DeferredHolder<R, T> deferredHolder = deferredRegister.register(id.getPath(), factory);
        return new DeferredHandle<>(id, deferredHolder);
    }

    @Override
    public <T extends AbstractContainerMenu> RegistryHandle<MenuType<T>> registerMenu(
            ResourceLocation id,
            MenuFactory<T> factory) {
        // The menu type's extra buffer is ignored; the factory receives only the container id and
        // the player inventory.
        return register(BuiltInRegistries.MENU, id, () -> IMenuTypeExtension.create(
                (containerId, inventory, buffer) -> factory.create(containerId, inventory)));
    }

    @SuppressWarnings("unchecked")
    private <R> DeferredRegister<R> registerFor(Registry<R> registry) {
        // computeIfAbsent ensures each registry's register is created and attached to the mod bus
        // once, on first use; later calls reuse it.
        return (DeferredRegister<R>) registers.computeIfAbsent(registry.key(), ignored -> {
            DeferredRegister<R> created = DeferredRegister.create(registry, "pocket_alchemy");
            created.register(modBus);
            return created;
        });
    }

    /**
     * The cast is unchecked; it holds because the holder was registered for a value of type T.
     */
    @SuppressWarnings("unchecked")
    private static <R, T extends R> Holder<T> narrow(Holder<R> holder) {
        return (Holder<T>) holder;
    }

    /**
     * Stores the caller's id next to the deferred holder; get() reads its value through the
     * holder.
     */
    private record DeferredHandle<R, T extends R>(
            ResourceLocation id,
            DeferredHolder<R, T> delegate
    ) implements RegistryHandle<T> {
        @Override
        public T get() {
            return delegate.get();
        }

        @Override
        public Holder<T> holder() {
            // The DeferredHolder is a Holder<R> that holds a T, so it is narrowed to Holder<T>.
            return narrow(delegate);
        }
    }
}
