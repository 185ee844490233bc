// Stand-in for NeoForge's IClientItemExtensions: client-side rendering hooks for an item.
package net.neoforged.neoforge.client.extensions.common;

import net.minecraft.client.renderer.BlockEntityWithoutLevelRenderer;
import net.minecraft.world.item.Item;

public interface IClientItemExtensions {
    IClientItemExtensions DEFAULT = new IClientItemExtensions() {
    };

    /** The extensions registered for the item, else DEFAULT. */
    static IClientItemExtensions of(Item item) {
        return RegisterClientExtensionsEvent.ITEMS.getOrDefault(item, DEFAULT);
    }

    /** The renderer for the item's builtin/entity model (the stand-in has no vanilla one). */
    default BlockEntityWithoutLevelRenderer getCustomRenderer() {
        return null;
    }
}
