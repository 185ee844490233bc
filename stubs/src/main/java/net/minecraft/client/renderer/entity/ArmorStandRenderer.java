// Stand-in for Minecraft's ArmorStandRenderer: the armor stand's renderer.
package net.minecraft.client.renderer.entity;

import net.minecraft.client.model.ArmorStandArmorModel;
import net.minecraft.world.entity.decoration.ArmorStand;

public class ArmorStandRenderer extends LivingEntityRenderer<ArmorStand, ArmorStandArmorModel> {
    public ArmorStandRenderer(EntityRendererProvider.Context context) {
        // Adds none of Minecraft's armor, held-item or head layers.
        super(context, new ArmorStandArmorModel());
    }
}
