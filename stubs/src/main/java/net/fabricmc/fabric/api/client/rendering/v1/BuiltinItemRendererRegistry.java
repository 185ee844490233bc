// Stand-in for Fabric API's BuiltinItemRendererRegistry: the renderer kept for each item with a builtin/entity model.
package net.fabricmc.fabric.api.client.rendering.v1;

import java.util.HashMap;
import java.util.Map;

import com.mojang.blaze3d.vertex.PoseStack;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemDisplayContext;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.ItemLike;

public interface BuiltinItemRendererRegistry {
    BuiltinItemRendererRegistry INSTANCE = new BuiltinItemRendererRegistry() {
        private final Map<Item, DynamicItemRenderer> renderers = new HashMap<>();

        @Override
        public void register(ItemLike item, DynamicItemRenderer renderer) {
            if (renderers.putIfAbsent(item.asItem(), renderer) != null) {
                throw new IllegalArgumentException("Item " + item.asItem() + " already has a builtin renderer");
            }
        }

        @Override
        public DynamicItemRenderer get(ItemLike item) {
            return renderers.get(item.asItem());
        }
    };

    void register(ItemLike item, DynamicItemRenderer renderer);

    /** The renderer registered for the item, or null. */
    DynamicItemRenderer get(ItemLike item);

    interface DynamicItemRenderer {
        void render(ItemStack stack, ItemDisplayContext mode, PoseStack matrices, MultiBufferSource vertexConsumers,
                int light, int overlay);
    }
}
