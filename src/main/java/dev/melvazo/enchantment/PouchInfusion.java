/*
 * Stores an infusion level from 0 to 3 as a component on a stack, and turns it into a multiplier
 * of 1 plus 0.05 per level.
 */
package dev.melvazo.enchantment;

import dev.melvazo.component.ModComponents;

import net.minecraft.world.item.ItemStack;

public final class PouchInfusion {
    private PouchInfusion() {
    }

    public static int level(ItemStack stack) {
        return Math.max(0, Math.min(3,
                stack.getOrDefault(ModComponents.POUCH_INFUSION.get(), 0)));
    }

    public static double multiplier(ItemStack stack) {
        return 1.0D + level(stack) * 0.05D;
    }

    /**
     * Levels above 3 are stored as 3; zero or a negative level removes the component instead of
     * storing 0.
     */
    public static void apply(ItemStack stack, int level) {
        if (level > 0) {
            stack.set(ModComponents.POUCH_INFUSION.get(), Math.min(3, level));
        } else {
            stack.remove(ModComponents.POUCH_INFUSION.get());
        }
    }
}
