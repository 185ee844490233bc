// Stand-in for Minecraft's KeyboardHandler: turns key events into screen input or key mapping state.
package net.minecraft.client;

import java.util.HashSet;
import java.util.Set;

import org.lwjgl.glfw.GLFW;

public class KeyboardHandler {
    private final Minecraft minecraft;
    private final Set<Integer> held = new HashSet<>();

    public KeyboardHandler(Minecraft minecraft) {
        this.minecraft = minecraft;
    }

    /** action: GLFW_PRESS (1), GLFW_REPEAT (2) or GLFW_RELEASE (0), as GLFW reports it. */
    public void keyPress(long window, int key, int scanCode, int action, int modifiers) {
        if (action == GLFW.GLFW_RELEASE) {
            held.remove(key);
            KeyMapping.set(key, false);
            if (minecraft.screen != null) {
                minecraft.screen.keyReleased(key, scanCode, modifiers);
            }
            return;
        }
        held.add(key);
        if (minecraft.screen != null) {
            // An open screen takes the key; mappings only see keys pressed in the world.
            minecraft.screen.keyPressed(key, scanCode, modifiers);
        } else if (action == GLFW.GLFW_PRESS) {
            KeyMapping.set(key, true);
        }
    }

    public boolean isHeld(int key) {
        return held.contains(key);
    }
}
