/*
 * Refers to a registered value: get() supplies it, and id() and holder() give its registry id and
 * holder.
 */
package dev.melvazo.platform.registry;

import java.util.function.Supplier;

import net.minecraft.core.Holder;
import net.minecraft.resources.ResourceLocation;

public interface RegistryHandle<T> extends Supplier<T> {
    ResourceLocation id();

    Holder<T> holder();
}
