/*
 * Draws the preview mesh for item rendering, shifted to a fixed center point and animated by a
 * time in seconds that loops.
 */
package dev.melvazo.client.render;

import com.mojang.blaze3d.vertex.PoseStack;

import net.minecraft.Util;
import net.minecraft.client.Minecraft;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.world.item.ItemDisplayContext;
import net.minecraft.world.item.ItemStack;

public final class AlchemyTablePreviewItemRenderer {
	private static final double ITEM_CENTER_X = 0.5;
	private static final double ITEM_CENTER_Y = -0.228191181274414;
	private static final double ITEM_CENTER_Z = 0.5;
	/**
	 * This is 100 / 60, about 1.667 seconds; while a level is loaded, the animation time wraps at
	 * this value.
	 */
	private static final double ANIMATION_DURATION_SECONDS = 100.0 / 60.0;

	private AlchemyTablePreviewItemRenderer() {
	}

	public static void render(ItemStack stack, ItemDisplayContext displayContext, PoseStack matrices,
			MultiBufferSource vertexConsumers, int light, int overlay) {
		// The push and pop keep the centering translation from leaking into the caller's pose
		// stack.
		matrices.pushPose();
		matrices.translate(ITEM_CENTER_X, ITEM_CENTER_Y, ITEM_CENTER_Z);
		AlchemyTablePreviewMesh.render(matrices, vertexConsumers, light, overlay, animationSeconds());
		matrices.popPose();
	}

	private static float animationSeconds() {
		Minecraft client = Minecraft.getInstance();
		if (client.level != null) {
			// Game time advances 20 ticks per second, and adding the partial tick gives smooth
			// time between ticks. For example, tick 1010 plus 0.5 is 50.525 s, and 50.525 % 1.667
			// is about 0.525.
			double partialTick = client.getTimer().getGameTimeDeltaPartialTick(true);
			double seconds = (client.level.getGameTime() + partialTick) / 20.0;
			return (float) (seconds % ANIMATION_DURATION_SECONDS);
		}
		// Without a level, wall-clock milliseconds loop every 5 seconds instead, a different
		// period from the in-level one.
		return (Util.getMillis() % 5000L) / 1000.0F;
	}
}
