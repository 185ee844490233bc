/*
 * Takes over finishUsingItem for potions with a non-common quality or a pouch infusion level,
 * applying their effects scaled and cancelling the vanilla method. It fires the consume trigger,
 * applies each effect on the server only, awards the use stat, consumes one potion and hands back
 * a glass bottle that carries the potion's next flask variant. Common potions with no infusion
 * fall through to the vanilla method.
 */
package dev.melvazo.mixin;

import dev.melvazo.component.FlaskVariantStacks;
import dev.melvazo.component.PotionQuality;
import dev.melvazo.component.PotionQualityStacks;
import dev.melvazo.effect.PotionQualityRuntime;
import dev.melvazo.enchantment.PouchInfusion;

import net.minecraft.advancements.CriteriaTriggers;
import net.minecraft.core.component.DataComponents;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.stats.Stats;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.item.PotionItem;
import net.minecraft.world.item.alchemy.PotionContents;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.gameevent.GameEvent;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

@Mixin(PotionItem.class)
public abstract class QualityPotionItemMixin {
    @Inject(method = "finishUsingItem",
            at = @At("HEAD"),
            cancellable = true)
    private void melvaZo$applyQuality(ItemStack stack, Level level, LivingEntity entity,
            CallbackInfoReturnable<ItemStack> callback) {
        PotionQuality quality = PotionQualityStacks.get(stack);
        int infusion = PouchInfusion.level(stack);
        if (quality == PotionQuality.COMMON && infusion == 0) {
            return;
        }

        // A non-player drinker still gets the effects but no stat, no consumption and no bottle,
        // and the potion stack is returned as it was.
        Player player = entity instanceof Player value ? value : null;
        if (player instanceof ServerPlayer serverPlayer) {
            CriteriaTriggers.CONSUME_ITEM.trigger(serverPlayer, stack);
        }
        if (!level.isClientSide) {
            PotionContents contents = stack.getOrDefault(
                    DataComponents.POTION_CONTENTS,
                    PotionContents.EMPTY);
            contents.forEachEffect(effect -> apply(effect, quality, infusion, player, entity));
        }

        // The variant is read from the potion before one item is consumed; the bottle built below
        // carries it.
        int variant = FlaskVariantStacks.next(stack);
        if (player != null) {
            player.awardStat(Stats.ITEM_USED.get((PotionItem) (Object) this));
            stack.consume(1, player);
        }
        // With infinite materials no bottle is produced, and the potion stack itself is returned.
        if (player != null && player.hasInfiniteMaterials()) {
            entity.gameEvent(GameEvent.DRINK);
            callback.setReturnValue(stack);
            return;
        }

        ItemStack bottle = new ItemStack(Items.GLASS_BOTTLE);
        FlaskVariantStacks.setSingle(bottle, variant);
        // An emptied stack is replaced in the hand by the bottle. Otherwise the bottle goes into
        // the inventory, or is dropped when it does not fit.
        if (stack.isEmpty()) {
            entity.gameEvent(GameEvent.DRINK);
            callback.setReturnValue(bottle);
            return;
        }
        if (player != null && !player.getInventory().add(bottle)) {
            player.drop(bottle, false);
        }
        entity.gameEvent(GameEvent.DRINK);
        callback.setReturnValue(stack);
    }

    private static void apply(MobEffectInstance base, PotionQuality quality, int infusion,
            Player player, LivingEntity entity) {
        // Each infusion level adds 5 percent, so level 3 gives 1.15.
        double infusionMultiplier = 1.0D + infusion * 0.05D;
        MobEffectInstance effect = PotionQualityRuntime.scale(
                base,
                quality,
                infusionMultiplier);
        // Instant effects act once, so the combined multiplier goes in as their strength argument:
        // a quality multiplier of 1.2 with infusion 2 gives 1.2 × 1.1 = 1.32. Any other effect is
        // added as the scaled instance.
        if (effect.getEffect().value().isInstantenous()) {
            effect.getEffect().value().applyInstantenousEffect(
                    player,
                    player,
                    entity,
                    effect.getAmplifier(),
                    quality.multiplier() * infusionMultiplier);
        } else {
            entity.addEffect(effect);
        }
    }
}
