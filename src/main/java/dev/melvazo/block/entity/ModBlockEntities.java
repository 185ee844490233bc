/*
 * Registers the block entity type for the alchemy table preview, bound to the preview block, when
 * this class loads.
 */
package dev.melvazo.block.entity;

import dev.melvazo.MelvaZo;
import dev.melvazo.block.ModBlocks;
import dev.melvazo.platform.registry.RegistryHandle;
import dev.melvazo.platform.registry.RegistryPlatform;

import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.world.level.block.entity.BlockEntityType;

public final class ModBlockEntities {
    /**
     * The supplier reads ModBlocks.ALCHEMY_TABLE_PREVIEW, so block registration must already have
     * happened when it runs; build(null) passes no data-fixer type.
     */
    public static final RegistryHandle<BlockEntityType<AlchemyTablePreviewBlockEntity>> ALCHEMY_TABLE_PREVIEW = RegistryPlatform.register(
            BuiltInRegistries.BLOCK_ENTITY_TYPE,
            MelvaZo.id("alchemy_table_preview"),
            () -> BlockEntityType.Builder.of(
                            AlchemyTablePreviewBlockEntity::new,
                            ModBlocks.ALCHEMY_TABLE_PREVIEW.get()
                    )
                    .build(null)
    );

    private ModBlockEntities() {
    }

    public static void init() {
    }
}
