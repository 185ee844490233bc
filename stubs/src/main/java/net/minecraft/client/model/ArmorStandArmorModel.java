// Stand-in for Minecraft's ArmorStandArmorModel: the armor stand's humanoid model.
package net.minecraft.client.model;

import net.minecraft.world.entity.decoration.ArmorStand;

public class ArmorStandArmorModel extends HumanoidModel<ArmorStand> {
}
