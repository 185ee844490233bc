/*
 * Draws the preview mesh for a placed block, centered on one block edge chosen by facing, rotated
 * toward that facing, and animated by game time.
 */
package dev.melvazo.client.render;

import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.math.Axis;

import dev.melvazo.block.AlchemyTablePreviewBlock;
import dev.melvazo.block.entity.AlchemyTablePreviewBlockEntity;

import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.blockentity.BlockEntityRenderer;
import net.minecraft.client.renderer.blockentity.BlockEntityRendererProvider;
import net.minecraft.core.Direction;

public final class AlchemyTablePreviewRenderer implements BlockEntityRenderer<AlchemyTablePreviewBlockEntity> {
	public AlchemyTablePreviewRenderer(BlockEntityRendererProvider.Context context) {
	}

	@Override
	public void render(AlchemyTablePreviewBlockEntity blockEntity, float partialTick, PoseStack matrices,
			MultiBufferSource vertexConsumers, int light, int overlay) {
		Direction facing = blockEntity.getBlockState().getValue(AlchemyTablePreviewBlock.FACING);
		// A north or south facing (Z axis) centers the mesh on the block's east edge at x = 1.0.
		// An east or west facing centers it on the south edge at z = 1.0.
		boolean alongX = facing.getAxis() == Direction.Axis.Z;
		double centerX = alongX ? 1.0 : 0.5;
		double centerZ = alongX ? 0.5 : 1.0;

		matrices.pushPose();
		matrices.translate(centerX, 0.0, centerZ);
		// The turn is 180 minus the facing's yaw, so south (yaw 0) turns 180 degrees and north
		// (yaw 180) turns 0.
		matrices.mulPose(Axis.YP.rotationDegrees(180.0F - facing.toYRot()));
		// Without a level, time is just the partial tick; unlike the item path, these seconds are
		// not wrapped to a period.
		long gameTime = blockEntity.getLevel() == null ? 0L : blockEntity.getLevel().getGameTime();
		float animationSeconds = (float) ((gameTime + (double) partialTick) / 20.0);
		AlchemyTablePreviewMesh.render(matrices, vertexConsumers, light, overlay, animationSeconds);
		matrices.popPose();
	}

	/**
	 * Rendering continues even when the block's own box leaves view, which matters because the
	 * mesh sits on an edge rather than the block's middle.
	 */
	@Override
	public boolean shouldRenderOffScreen(AlchemyTablePreviewBlockEntity blockEntity) {
		return true;
	}
}
