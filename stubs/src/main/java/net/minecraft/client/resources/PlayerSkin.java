// Stand-in for Minecraft's PlayerSkin: a player's skin; only its model variant is kept.
package net.minecraft.client.resources;

public record PlayerSkin(PlayerSkin.Model model) {
    public enum Model {
        SLIM,
        WIDE
    }
}
