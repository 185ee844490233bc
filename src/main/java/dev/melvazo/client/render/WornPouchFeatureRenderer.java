package dev.melvazo.client.render;

import com.mojang.blaze3d.vertex.PoseStack;

import dev.melvazo.inventory.PouchPlayerData;

import net.minecraft.client.model.PlayerModel;
import net.minecraft.client.player.AbstractClientPlayer;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.entity.LivingEntityRenderer;
import net.minecraft.client.renderer.entity.RenderLayerParent;
import net.minecraft.client.renderer.entity.layers.RenderLayer;

/**
 * Draws the worn pouch on players who wear one.
 */
public final class WornPouchFeatureRenderer extends RenderLayer<AbstractClientPlayer, PlayerModel<AbstractClientPlayer>> {
    public WornPouchFeatureRenderer(RenderLayerParent<AbstractClientPlayer, PlayerModel<AbstractClientPlayer>> context) {
        super(context);
    }

    @Override
    public void render(PoseStack matrices, MultiBufferSource vertexConsumers, int light, AbstractClientPlayer player,
            float limbAngle, float limbDistance, float tickDelta, float animationProgress, float headYaw, float headPitch) {
        // The synced flag is read because the pouch stack itself is not sent to other clients.
        if (!((PouchPlayerData) player).melvaZo$isPouchEquippedForRender()) {
            return;
        }

        matrices.pushPose();
        // Follows the body part's current pose, so the pouch turns and crouches with the body.
        this.getParentModel().body.translateAndRotate(matrices);
        WornPouchMesh.render(matrices, vertexConsumers, light, LivingEntityRenderer.getOverlayCoords(player, 0.0F));
        matrices.popPose();
    }
}
