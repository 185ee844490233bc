// Stand-in for Minecraft's KeyMapping: a named key binding with held state and a queue of presses.
package net.minecraft.client;

import java.util.HashMap;
import java.util.Map;

import com.mojang.blaze3d.platform.InputConstants;

public class KeyMapping {
    private static final Map<Integer, KeyMapping> MAP = new HashMap<>();
    private final InputConstants.Type type;
    private final int key;
    private boolean isDown;

    /**
     * The name and category are ignored here. Minecraft's KeyMapping keeps both for the controls
     * list.
     */
    public KeyMapping(String name, InputConstants.Type type, int keyCode, String category) {
        this.type = type;
        this.key = keyCode;
        MAP.put(keyCode, this);
    }

    static void set(int keyCode, boolean down) {
        KeyMapping mapping = MAP.get(keyCode);
        if (mapping != null) {
            mapping.isDown = down;
        }
    }

    static void releaseAll() {
        for (KeyMapping mapping : MAP.values()) {
            mapping.isDown = false;
        }
    }

    public boolean matches(int keyCode, int scanCode) {
        return type == InputConstants.Type.SCANCODE ? key == scanCode : type == InputConstants.Type.KEYSYM && key == keyCode;
    }

    public boolean isDown() {
        return isDown;
    }
}
