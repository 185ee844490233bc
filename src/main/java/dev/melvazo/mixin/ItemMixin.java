/*
 * Adds a gray tooltip line to any item stack that FlaskVariantStacks reports as holding variant
 * data. The line shows four variant counts.
 */
package dev.melvazo.mixin;

import dev.melvazo.component.FlaskVariantStacks;

import java.util.List;

import net.minecraft.ChatFormatting;
import net.minecraft.network.chat.Component;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.TooltipFlag;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

@Mixin(Item.class)
public abstract class ItemMixin {
    @Inject(method = "appendHoverText", at = @At("TAIL"))
    private void melvaZo$appendFlaskVariants(
        ItemStack stack,
        Item.TooltipContext context,
        List<Component> tooltip,
        TooltipFlag type,
        CallbackInfo ci
    ) {
        if (!FlaskVariantStacks.hasVariantData(stack)) {
            return;
        }

        // The first four entries of the counts array fill the four arguments of the translation
        // key, so the array must hold at least four entries. The line is added at the tail, after
        // the item's other lines.
        int[] counts = FlaskVariantStacks.counts(stack);
        tooltip.add(
            Component.translatable(
                "tooltip.pocket_alchemy.flask_variants",
                counts[0],
                counts[1],
                counts[2],
                counts[3]
            ).withStyle(ChatFormatting.GRAY)
        );
    }
}
