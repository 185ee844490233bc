/*
 * Armor stand render layer that draws the worn pouch mesh on the stand's body, but only when the
 * stand's pouch value is not empty.
 */
package dev.melvazo.client.render;

import com.mojang.blaze3d.vertex.PoseStack;

import dev.melvazo.inventory.PouchArmorStandData;

import net.minecraft.client.model.ArmorStandArmorModel;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.entity.LivingEntityRenderer;
import net.minecraft.client.renderer.entity.RenderLayerParent;
import net.minecraft.client.renderer.entity.layers.RenderLayer;
import net.minecraft.world.entity.decoration.ArmorStand;

public final class WornPouchArmorStandFeatureRenderer extends RenderLayer<ArmorStand, ArmorStandArmorModel> {
	public WornPouchArmorStandFeatureRenderer(RenderLayerParent<ArmorStand, ArmorStandArmorModel> context) {
		super(context);
	}

	@Override
	public void render(PoseStack matrices, MultiBufferSource vertexConsumers, int light, ArmorStand stand,
			float limbAngle, float limbDistance, float tickDelta, float animationProgress, float headYaw, float headPitch) {
		// The cast requires every armor stand to implement PouchArmorStandData; an empty pouch
		// draws nothing.
		if (((PouchArmorStandData) stand).melvaZo$getArmorStandPouch().isEmpty()) {
			return;
		}

		matrices.pushPose();
		// Applies the body part's pivot and rotation so the mesh follows the body pose. The
		// surrounding push and pop keep this transform out of later layers.
		this.getParentModel().body.translateAndRotate(matrices);
		// The white-flash progress is 0, so the overlay can only carry the stand's hurt or death
		// tint.
		WornPouchMesh.render(matrices, vertexConsumers, light, LivingEntityRenderer.getOverlayCoords(stand, 0.0F));
		matrices.popPose();
	}
}
