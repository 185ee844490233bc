/*
 * A pouch item that can only be enchanted as a single stack and whose tooltip reports fill level,
 * per-sector capacity and the effects of its enchantments. Every value is read through
 * PouchStorage and PouchEnchantments using the tooltip context's registries, so the text follows
 * the stack's current components.
 */
package dev.melvazo.item;

import dev.melvazo.enchantment.PouchEnchantments;
import dev.melvazo.inventory.PouchStorage;

import java.util.List;

import net.minecraft.ChatFormatting;
import net.minecraft.network.chat.Component;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.TooltipFlag;

public final class PotionPouchItem extends Item {
    public PotionPouchItem(Properties settings) {
        super(settings);
    }

    @Override
    public boolean isEnchantable(ItemStack stack) {
        // Items registered with this class use stacksTo(1), so this normally holds. A stack of
        // more than one is still rejected here.
        return stack.getCount() == 1;
    }

    @Override
    public int getEnchantmentValue() {
        // Enchantability used by the enchanting table; a larger value favours stronger enchantment
        // offers.
        return 15;
    }

    @Override
    public void appendHoverText(ItemStack stack, Item.TooltipContext context, List<Component> tooltip, TooltipFlag type) {
        // occupied counts across the whole pouch, while perSlot is the limit of one sector.
        int occupied = PouchStorage.count(stack, context.registries());
        int perSlot = PouchStorage.capacity(stack, context.registries());
        // The pouch has six sectors.
        int totalCapacity = PouchStorage.SIZE * perSlot;
        tooltip.add(Component.translatable(
            "item.pocket_alchemy.potion_pouch.capacity",
            occupied,
            totalCapacity
        ).withStyle(ChatFormatting.GOLD));
        tooltip.add(Component.translatable(
            "item.pocket_alchemy.potion_pouch.sector_capacity",
            perSlot
        ).withStyle(ChatFormatting.DARK_AQUA));
        // Only a strict excess is flagged, so a pouch filled exactly to totalCapacity shows no
        // warning.
        if (occupied > totalCapacity) {
            tooltip.add(Component.translatable("item.pocket_alchemy.potion_pouch.overfilled")
                .withStyle(ChatFormatting.RED));
        }

        // Describe the effects of the pouch's own enchantments.
        int infusion = PouchEnchantments.level(stack, context.registries(), PouchEnchantments.ALCHEMICAL_INFUSION);
        if (infusion > 0) {
            // The bonus shown is five per level, e.g. level 3 passes 15 to the translation.
            tooltip.add(Component.translatable(
                "item.pocket_alchemy.potion_pouch.infusion_bonus",
                infusion * 5
            ).withStyle(ChatFormatting.LIGHT_PURPLE));
        }
        int autoFeed = PouchEnchantments.level(stack, context.registries(), PouchEnchantments.AUTO_FEED);
        if (autoFeed > 0) {
            // The switch maps level 1 to 3, level 2 to 2 and any higher level to 1, e.g. level 5
            // also shows 1.
            tooltip.add(Component.translatable(
                "item.pocket_alchemy.potion_pouch.auto_feed_delay",
                switch (autoFeed) {
                    case 1 -> 3;
                    case 2 -> 2;
                    default -> 1;
                }
            ).withStyle(ChatFormatting.AQUA));
        }
        // These two enchantments only add a fixed description line; their level beyond being
        // positive does not change the text.
        if (PouchEnchantments.level(stack, context.registries(), PouchEnchantments.LAST_SIP) > 0) {
            tooltip.add(Component.translatable("item.pocket_alchemy.potion_pouch.last_sip_details")
                .withStyle(ChatFormatting.GOLD));
        }
        if (PouchEnchantments.level(stack, context.registries(), PouchEnchantments.PRESERVED_MIXTURE) > 0) {
            tooltip.add(Component.translatable("item.pocket_alchemy.potion_pouch.preserved_details")
                .withStyle(ChatFormatting.GREEN));
        }

        // The usage hint is always the last tooltip line.
        tooltip.add(Component.translatable("item.pocket_alchemy.potion_pouch.hint")
            .withStyle(ChatFormatting.GRAY));
    }
}
