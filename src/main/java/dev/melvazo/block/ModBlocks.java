/*
 * Registers the alchemy table preview block through the platform registry as a side effect of
 * loading this class, since the registration sits in a static field.
 */
package dev.melvazo.block;

import dev.melvazo.MelvaZo;
import dev.melvazo.platform.registry.RegistryHandle;
import dev.melvazo.platform.registry.RegistryPlatform;

import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.SoundType;
import net.minecraft.world.level.block.state.BlockBehaviour;

public final class ModBlocks {
    /**
     * Wood sound and 1.5 strength; noOcclusion stops the block from hiding neighbouring faces.
     */
    public static final RegistryHandle<Block> ALCHEMY_TABLE_PREVIEW = RegistryPlatform.register(
            BuiltInRegistries.BLOCK,
            MelvaZo.id("alchemy_table_preview"),
            () -> new AlchemyTablePreviewBlock(BlockBehaviour.Properties.of()
                    .strength(1.5F)
                    .sound(SoundType.WOOD)
                    .noOcclusion())
    );

    private ModBlocks() {
    }

    /**
     * Calling this empty method loads the class, which runs the register call above.
     */
    public static void init() {
    }
}
