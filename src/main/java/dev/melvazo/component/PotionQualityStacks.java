/*
 * get and set mirror each other: a missing component reads as COMMON, and setting COMMON removes
 * the component. The tooltip check is therefore true only for CRUDE, UNCOMMON and RARE.
 */
package dev.melvazo.component;

import net.minecraft.world.item.ItemStack;

/** Reads and writes the potion quality component; common quality is stored as no component. */
public final class PotionQualityStacks {
    private PotionQualityStacks() {
    }

    public static PotionQuality get(ItemStack stack) {
        return stack.getOrDefault(ModComponents.POTION_QUALITY.get(), PotionQuality.COMMON);
    }

    public static boolean shouldShowTooltip(ItemStack stack) {
        return get(stack) != PotionQuality.COMMON;
    }

    public static void set(ItemStack stack, PotionQuality quality) {
        if (quality == PotionQuality.COMMON) {
            stack.remove(ModComponents.POTION_QUALITY.get());
        } else {
            stack.set(ModComponents.POTION_QUALITY.get(), quality);
        }
    }
}
