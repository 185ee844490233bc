// Stand-in for Minecraft's HumanoidModel: a biped model; only its body part is used.
package net.minecraft.client.model;

import net.minecraft.client.model.geom.ModelPart;
import net.minecraft.world.entity.LivingEntity;

public class HumanoidModel<T extends LivingEntity> extends EntityModel<T> {
    public final ModelPart body = new ModelPart();
}
