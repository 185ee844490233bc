// Stand-in for Minecraft's BlockBehaviour: block base with its Properties builder.
package net.minecraft.world.level.block.state;

import net.minecraft.world.level.block.RenderShape;
import net.minecraft.world.level.block.SoundType;

/**
 * Block base holding its Properties, of which only the air flag changes anything.
 */
public abstract class BlockBehaviour {
    protected final BlockBehaviour.Properties properties;

    protected BlockBehaviour(BlockBehaviour.Properties properties) {
        this.properties = properties;
    }

    protected RenderShape getRenderShape(BlockState state) { return RenderShape.MODEL; }

    /** Strength, sound and occlusion go unused here. */
    public static class Properties {
        boolean isAir;

        public static Properties of() { return new Properties(); }

        public Properties strength(float strength) { return this; }

        public Properties sound(SoundType soundType) { return this; }

        public Properties noOcclusion() { return this; }

        public Properties air() {
            isAir = true;
            return this;
        }
    }
}
