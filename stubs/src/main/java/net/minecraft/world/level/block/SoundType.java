// Stand-in for Minecraft's SoundType: a block's sound set (sounds play nothing here).
package net.minecraft.world.level.block;

public class SoundType {
    public static final SoundType WOOD = new SoundType();
}
