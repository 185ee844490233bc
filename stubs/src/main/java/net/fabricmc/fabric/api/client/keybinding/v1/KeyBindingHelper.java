// Stand-in for Fabric API's KeyBindingHelper: every KeyMapping is already known to the client, so it is returned as is.
package net.fabricmc.fabric.api.client.keybinding.v1;

import net.minecraft.client.KeyMapping;

public final class KeyBindingHelper {
    private KeyBindingHelper() {
    }

    public static KeyMapping registerKeyBinding(KeyMapping key) {
        return key;
    }
}
