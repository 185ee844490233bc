/*
 * Passes state between injection points of one PotionItem call through two thread-local values.
 * For drinking and for use on a block, a HEAD hook reads the potion's next flask variant. A
 * ModifyArg hook stamps that variant onto the glass bottle as it is handed out, and a RETURN hook
 * clears it. For tooltips, a HEAD hook stores the stack's quality multiplier, a ModifyArg hook
 * substitutes it for the duration scale given to addPotionTooltip, and the TAIL hook appends
 * quality and effect lines before clearing it.
 */
package dev.melvazo.mixin;

import dev.melvazo.component.FlaskVariantStacks;
import dev.melvazo.component.PotionQuality;
import dev.melvazo.component.PotionQualityStacks;
import dev.melvazo.effect.PotionQualityRuntime;

import java.util.List;
import java.util.Locale;

import net.minecraft.ChatFormatting;
import net.minecraft.core.component.DataComponents;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.item.PotionItem;
import net.minecraft.world.item.TooltipFlag;
import net.minecraft.world.item.alchemy.PotionContents;
import net.minecraft.world.item.context.UseOnContext;
import net.minecraft.world.level.Level;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Unique;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.ModifyArg;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

/**
 * Carries the flask variant of a drunk or used potion over to the glass bottle it leaves behind,
 * and adds quality details and scaled durations to the potion tooltip.
 */
@Mixin(PotionItem.class)
public abstract class PotionItemMixin {
    /**
     * Variant waiting to be put on the bottle, or null when there is nothing to apply. ThreadLocal
     * keeps calls on separate threads, such as the client and server threads in one process, from
     * seeing each other's value.
     */
    @Unique
    private static final ThreadLocal<Integer> melvaZo$variant = new ThreadLocal<>();

    /**
     * Duration multiplier for the tooltip being built on this thread; it is null outside an
     * appendHoverText call.
     */
    @Unique
    private static final ThreadLocal<Float> melvaZo$tooltipScale = new ThreadLocal<>();

    @Inject(method = "appendHoverText", at = @At("HEAD"))
    private void melvaZo$captureTooltipQuality(ItemStack stack, Item.TooltipContext context,
            List<Component> tooltip, TooltipFlag type, CallbackInfo callback) {
        melvaZo$tooltipScale.set(PotionQualityRuntime.multiplier(stack));
    }

    @Inject(method = "finishUsingItem", at = @At("HEAD"))
    private void melvaZo$captureDrinkVariant(ItemStack stack, Level level, LivingEntity entity,
            CallbackInfoReturnable<ItemStack> callback) {
        melvaZo$variant.set(FlaskVariantStacks.next(stack));
    }

    @ModifyArg(method = "finishUsingItem",
            at = @At(value = "INVOKE",
                    target = "Lnet/minecraft/world/entity/player/Inventory;add(Lnet/minecraft/world/item/ItemStack;)Z"),
            index = 0)
    private ItemStack melvaZo$copyInsertedBottleVariant(ItemStack bottle) {
        return melvaZo$applyVariant(bottle);
    }

    /**
     * The bottle can also come back as the return value instead of going through Inventory.add, so
     * a glass bottle result is stamped too; any other returned item is left as is.
     */
    @Inject(method = "finishUsingItem",
            at = @At("RETURN"),
            cancellable = true)
    private void melvaZo$copyReturnedBottleVariant(ItemStack stack, Level level,
            LivingEntity entity, CallbackInfoReturnable<ItemStack> callback) {
        ItemStack returned = callback.getReturnValue();
        if (returned.is(Items.GLASS_BOTTLE)) {
            callback.setReturnValue(melvaZo$applyVariant(returned));
        }
        // The variant is cleared on return so it cannot reach a later, unrelated bottle on this
        // thread.
        melvaZo$variant.remove();
    }

    @Inject(method = "useOn", at = @At("HEAD"))
    private void melvaZo$captureMudVariant(UseOnContext context,
            CallbackInfoReturnable<InteractionResult> callback) {
        melvaZo$variant.set(FlaskVariantStacks.next(context.getItemInHand()));
    }

    /**
     * Argument 2 of createFilledResult is the stack handed back in exchange for the used potion,
     * so that bottle carries the potion's variant.
     */
    @ModifyArg(method = "useOn",
            at = @At(value = "INVOKE",
                    target = "Lnet/minecraft/world/item/ItemUtils;createFilledResult"
                            + "(Lnet/minecraft/world/item/ItemStack;"
                            + "Lnet/minecraft/world/entity/player/Player;"
                            + "Lnet/minecraft/world/item/ItemStack;)"
                            + "Lnet/minecraft/world/item/ItemStack;"),
            index = 2)
    private ItemStack melvaZo$copyMudBottleVariant(ItemStack bottle) {
        return melvaZo$applyVariant(bottle);
    }

    @Inject(method = "useOn", at = @At("RETURN"))
    private void melvaZo$clearMudVariant(UseOnContext context,
            CallbackInfoReturnable<InteractionResult> callback) {
        melvaZo$variant.remove();
    }

    @Unique
    private static ItemStack melvaZo$applyVariant(ItemStack stack) {
        Integer variant = melvaZo$variant.get();
        if (variant != null) {
            FlaskVariantStacks.setSingle(stack, variant);
        }
        return stack;
    }

    @Inject(method = "appendHoverText", at = @At("TAIL"))
    private void melvaZo$appendExactEffectDetails(ItemStack stack, Item.TooltipContext context,
            List<Component> tooltip, TooltipFlag type, CallbackInfo callback) {
        PotionContents contents = stack.get(DataComponents.POTION_CONTENTS);
        // Nothing is appended without potion contents, but the scale is still cleared so it cannot
        // leak into the next tooltip.
        if (contents == null) {
            melvaZo$tooltipScale.remove();
            return;
        }
        PotionQuality quality = PotionQualityStacks.get(stack);
        if (PotionQualityStacks.shouldShowTooltip(stack)) {
            // Locale.ROOT keeps a dot as the decimal separator whatever the default locale, so a
            // multiplier of 1.5 shows as 1.50. Rare quality is shown in gold, any other in grey.
            tooltip.add(Component.translatable(
                    "tooltip.pocket_alchemy.quality",
                    Component.translatable(quality.translationKey()),
                    String.format(Locale.ROOT, "%.2f", quality.multiplier()))
                    .withStyle(quality == PotionQuality.RARE ? ChatFormatting.GOLD : ChatFormatting.GRAY));
        }

        for (MobEffectInstance effect : contents.getAllEffects()) {
            ResourceLocation id = BuiltInRegistries.MOB_EFFECT.getKey(effect.getEffect().value());
            // Only effects registered under the pocket_alchemy namespace get a description line:
            // an id pocket_alchemy:x uses the key effect.pocket_alchemy.x.description, or
            // .rare_description for rare quality.
            if (id != null && id.getNamespace().equals("pocket_alchemy")) {
                String suffix = quality == PotionQuality.RARE
                        ? ".rare_description"
                        : ".description";
                tooltip.add(Component.translatable("effect.pocket_alchemy." + id.getPath() + suffix)
                        .withStyle(ChatFormatting.DARK_GRAY));
            }
        }
        melvaZo$tooltipScale.remove();
    }

    @ModifyArg(method = "appendHoverText",
            at = @At(value = "INVOKE",
                    target = "Lnet/minecraft/world/item/alchemy/PotionContents;addPotionTooltip"
                            + "(Ljava/util/function/Consumer;FF)V"),
            index = 1)
    private float melvaZo$scaleTooltipDuration(float original) {
        // The first float argument of addPotionTooltip is the duration scale. That call runs
        // between the HEAD and TAIL hooks, so the stored multiplier is present here; with none
        // stored, the original value passes through.
        return melvaZo$tooltipScale.get() == null
                ? original
                : melvaZo$tooltipScale.get();
    }
}
