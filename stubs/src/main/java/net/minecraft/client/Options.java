// Stand-in for Minecraft's Options: the client's settings; here only the key mappings the controls list shows.
package net.minecraft.client;

public class Options {
    public KeyMapping[] keyMappings = new KeyMapping[0];
}
