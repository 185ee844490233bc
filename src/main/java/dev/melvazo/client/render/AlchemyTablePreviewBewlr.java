/*
 * Adapts the static preview item renderer to the BlockEntityWithoutLevelRenderer hook. The
 * superclass is built from the given dispatcher and model set, and each renderByItem call is
 * forwarded with all its arguments.
 */
package dev.melvazo.client.render;

import com.mojang.blaze3d.vertex.PoseStack;

import net.minecraft.client.model.geom.EntityModelSet;
import net.minecraft.client.renderer.BlockEntityWithoutLevelRenderer;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.blockentity.BlockEntityRenderDispatcher;
import net.minecraft.world.item.ItemDisplayContext;
import net.minecraft.world.item.ItemStack;

public final class AlchemyTablePreviewBewlr extends BlockEntityWithoutLevelRenderer {
	public AlchemyTablePreviewBewlr(BlockEntityRenderDispatcher blockEntityRenderDispatcher, EntityModelSet entityModelSet) {
		super(blockEntityRenderDispatcher, entityModelSet);
	}

	@Override
	public void renderByItem(ItemStack stack, ItemDisplayContext displayContext, PoseStack matrices,
			MultiBufferSource vertexConsumers, int light, int overlay) {
		// The forwarded renderer reads neither the stack nor the display context, so every stack
		// in every context draws the same animated mesh.
		AlchemyTablePreviewItemRenderer.render(stack, displayContext, matrices, vertexConsumers, light, overlay);
	}
}
