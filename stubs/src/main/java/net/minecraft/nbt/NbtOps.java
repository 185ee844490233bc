// Stand-in for Minecraft's NbtOps: the NBT format codecs encode to (the only format here).
package net.minecraft.nbt;

public final class NbtOps {
    public static final NbtOps INSTANCE = new NbtOps();

    private NbtOps() {
    }
}
