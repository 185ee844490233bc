// Stand-in for Fabric API's BuiltinItemRendererRegistry: nothing draws here, so registration only accepts.
package net.fabricmc.fabric.api.client.rendering.v1;

import com.mojang.blaze3d.vertex.PoseStack;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.world.item.ItemDisplayContext;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.ItemLike;

public interface BuiltinItemRendererRegistry {
    BuiltinItemRendererRegistry INSTANCE = (item, renderer) -> {
    };

    void register(ItemLike item, DynamicItemRenderer renderer);

    @FunctionalInterface
    interface DynamicItemRenderer {
        void render(ItemStack stack, ItemDisplayContext mode, PoseStack matrices, MultiBufferSource vertexConsumers,
                int light, int overlay);
    }
}
