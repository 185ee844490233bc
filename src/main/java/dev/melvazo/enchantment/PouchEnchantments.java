/*
 * Defines the pouch enchantment keys under the mod's namespace and turns their levels on a pouch
 * into gameplay numbers: slot capacity, auto-feed delay and infusion multiplier, each read through
 * level.
 */
package dev.melvazo.enchantment;

import dev.melvazo.MelvaZo;
import dev.melvazo.inventory.PouchStorage;

import net.minecraft.core.HolderLookup;
import net.minecraft.core.registries.Registries;
import net.minecraft.resources.ResourceKey;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.enchantment.Enchantment;
import net.minecraft.world.item.enchantment.EnchantmentHelper;

/** Resource keys and effect readers for Potion Pouch enchantments. */
public final class PouchEnchantments {
    public static final ResourceKey<Enchantment> CAPACITY = key("capacity");
    public static final ResourceKey<Enchantment> AUTO_FEED = key("auto_feed");
    public static final ResourceKey<Enchantment> ALCHEMICAL_INFUSION = key("alchemical_infusion");
    public static final ResourceKey<Enchantment> LAST_SIP = key("last_sip");
    public static final ResourceKey<Enchantment> PRESERVED_MIXTURE = key("preserved_mixture");

    private PouchEnchantments() {
    }

    private static ResourceKey<Enchantment> key(String path) {
        return ResourceKey.create(Registries.ENCHANTMENT, MelvaZo.id(path));
    }

    /**
     * Returns 0 for an empty stack, a null lookup, or an enchantment missing from the registry, so
     * callers can treat 0 as not enchanted.
     */
    public static int level(ItemStack stack, HolderLookup.Provider lookup, ResourceKey<Enchantment> enchantment) {
        if (stack.isEmpty() || lookup == null) {
            return 0;
        }
        return lookup.lookup(Registries.ENCHANTMENT)
                .flatMap(wrapper -> wrapper.get(enchantment))
                .map(entry -> EnchantmentHelper.getItemEnchantmentLevel(entry, stack))
                .orElse(0);
    }

    public static int capacity(ItemStack pouch, HolderLookup.Provider lookup) {
        // Five potions a slot plus one per Capacity level, with at most 3 levels counted, giving 5
        // to 8.
        return PouchStorage.BASE_STACK_LIMIT + Math.min(3, level(pouch, lookup, CAPACITY));
    }

    /**
     * The delay in ticks shrinks as the level rises (1 → 60, 3 → 20). Level 0 or any level above 3
     * gives -1, which tickAutoFeed treats as disabled.
     */
    public static int autoFeedDelay(ItemStack pouch, HolderLookup.Provider lookup) {
        return switch (level(pouch, lookup, AUTO_FEED)) {
            case 1 -> 60;
            case 2 -> 40;
            case 3 -> 20;
            default -> -1;
        };
    }

    /**
     * Counts at most 3 levels, so level 2 gives 1.10 and level 5 still gives 1.15.
     */
    public static double infusionMultiplier(ItemStack pouch, HolderLookup.Provider lookup) {
        return 1.0D + 0.05D * Math.min(3, level(pouch, lookup, ALCHEMICAL_INFUSION));
    }
}
