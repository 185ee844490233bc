/*
 * Stateless block entity for the alchemy table preview; its constructor reads the type handle from
 * ModBlockEntities, so that type must already be registered.
 */
package dev.melvazo.block.entity;

import net.minecraft.core.BlockPos;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockState;

public final class AlchemyTablePreviewBlockEntity extends BlockEntity {
    public AlchemyTablePreviewBlockEntity(BlockPos pos, BlockState state) {
        super(ModBlockEntities.ALCHEMY_TABLE_PREVIEW.get(), pos, state);
    }
}
