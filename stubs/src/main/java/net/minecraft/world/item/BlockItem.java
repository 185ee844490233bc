// Stand-in for Minecraft's BlockItem: the item form of a block.
package net.minecraft.world.item;

import net.minecraft.world.InteractionResult;
import net.minecraft.world.item.context.BlockPlaceContext;
import net.minecraft.world.item.context.UseOnContext;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.state.BlockState;

public class BlockItem extends Item {
    private final Block block;

    public BlockItem(Block block, Properties properties) {
        super(properties);
        this.block = block;
    }

    public Block getBlock() {
        return block;
    }

    /** Places the block in front of the clicked face when that space is free. */
    @Override
    public InteractionResult useOn(UseOnContext context) {
        BlockPlaceContext place = new BlockPlaceContext(context);
        Level level = place.getLevel();
        BlockState state = block.getStateForPlacement(place);
        // Only an air target passes here, while Minecraft also places into replaceable blocks and
        // checks for entities in the way.
        if (state == null || !level.getBlockState(place.getClickedPos()).isAir()) return InteractionResult.FAIL;
        if (!level.isClientSide) {
            level.setBlockAndUpdate(place.getClickedPos(), state);
            place.getItemInHand().consume(1, place.getPlayer());
        }
        return InteractionResult.SUCCESS;
    }

    @Override
    protected String descriptionPrefix() {
        return "block";
    }
}
