// Stand-in for Minecraft's CrossbowItem: only the charge time that a mixin adjusts.
package net.minecraft.world.item;

import net.minecraft.world.entity.LivingEntity;

public class CrossbowItem extends Item {
    private static final float BASE_CHARGE_SECONDS = 1.25F;

    public CrossbowItem(Properties properties) {
        super(properties);
    }

    public static int getChargeDuration(ItemStack stack, LivingEntity entity) {
        return (int) Math.floor(BASE_CHARGE_SECONDS * 20.0F);
    }
}
