// Stand-in for NeoForge's RegisterClientExtensionsEvent: attaches client extensions to items.
package net.neoforged.neoforge.client.extensions.common;

import net.minecraft.world.item.Item;
import net.neoforged.bus.api.Event;
import net.neoforged.fml.event.IModBusEvent;

public class RegisterClientExtensionsEvent extends Event implements IModBusEvent {
    // Nothing draws items in the stand-in, so the extensions are not kept.
    public void registerItem(IClientItemExtensions extensions, Item... items) {
    }
}
