// Stand-in for Minecraft's InteractionResult: outcome of using an item or entity.
package net.minecraft.world;

public enum InteractionResult {
    SUCCESS,
    CONSUME,
    PASS,
    FAIL
}
