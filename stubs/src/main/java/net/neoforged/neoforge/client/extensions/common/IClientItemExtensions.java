// Stand-in for NeoForge's IClientItemExtensions: client-side rendering hooks for an item.
package net.neoforged.neoforge.client.extensions.common;

import net.minecraft.client.renderer.BlockEntityWithoutLevelRenderer;

public interface IClientItemExtensions {
    /** The renderer for the item's builtin/entity model (the stand-in has no vanilla one). */
    default BlockEntityWithoutLevelRenderer getCustomRenderer() {
        return null;
    }
}
