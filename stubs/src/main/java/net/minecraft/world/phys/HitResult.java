// Stand-in for Minecraft's HitResult: what a projectile struck; a block unless it is an EntityHitResult.
package net.minecraft.world.phys;

public class HitResult {
    public enum Type { MISS, BLOCK, ENTITY }

    public Type getType() { return Type.BLOCK; }
}
