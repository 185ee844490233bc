// Stand-in for NeoForge's RegisterKeyMappingsEvent: mods register their key mappings here.
package net.neoforged.neoforge.client.event;

import net.minecraft.client.KeyMapping;
import net.neoforged.bus.api.Event;
import net.neoforged.fml.event.IModBusEvent;

public class RegisterKeyMappingsEvent extends Event implements IModBusEvent {
    // A stand-in KeyMapping is live once built; there is no options list to join.
    public void register(KeyMapping key) {
    }
}
