// Stand-in for Minecraft's BlockPlaceContext: a use-on context aimed at the block space in front of the clicked face.
package net.minecraft.world.item.context;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;

public class BlockPlaceContext extends UseOnContext {
    public BlockPlaceContext(UseOnContext context) {
        // Always steps off the clicked face; vanilla keeps the clicked position itself when that
        // block is replaceable.
        super(context.getPlayer(), context.getHand(), offset(context.getClickedPos(), context.getClickedFace()), context.getClickedFace());
    }

    private static BlockPos offset(BlockPos pos, Direction face) {
        return switch (face) {
            case DOWN -> new BlockPos(pos.getX(), pos.getY() - 1, pos.getZ());
            case UP -> pos.above();
            case NORTH -> new BlockPos(pos.getX(), pos.getY(), pos.getZ() - 1);
            case SOUTH -> new BlockPos(pos.getX(), pos.getY(), pos.getZ() + 1);
            case WEST -> new BlockPos(pos.getX() - 1, pos.getY(), pos.getZ());
            case EAST -> new BlockPos(pos.getX() + 1, pos.getY(), pos.getZ());
        };
    }
}
