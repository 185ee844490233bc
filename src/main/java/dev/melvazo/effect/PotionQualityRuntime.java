/*
 * Scales potion effects by quality. The combined multiplier comes from the stack's quality and its
 * pouch infusion. scale stretches duration by quality and an extra factor, and raises the
 * amplifier for rare effects in the pocket_alchemy namespace. It keeps the ambient, visible and
 * icon flags.
 */
package dev.melvazo.effect;

import dev.melvazo.component.PotionQuality;
import dev.melvazo.component.PotionQualityStacks;
import dev.melvazo.enchantment.PouchInfusion;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.core.Holder;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.effect.MobEffect;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.item.ItemStack;

public final class PotionQualityRuntime {
	private PotionQualityRuntime () {
	}

	public static float multiplier (ItemStack stack) {
		return (float) combinedMultiplier (stack);
	}

	public static double combinedMultiplier (ItemStack stack) {
		// For example, a quality multiplier of 1.5 and an infusion multiplier of 1.2 give 1.8.
		return PotionQualityStacks.get (stack).multiplier () * PouchInfusion.multiplier (stack);
	}

	public static MobEffectInstance scale (MobEffectInstance source, PotionQuality quality) {
		return scale (source, quality, 1);
	}

	public static MobEffectInstance scale (MobEffectInstance source, PotionQuality quality, double extraMultiplier) {
		// Instant effects keep their duration. Others are rounded and never drop below 1 tick, so
		// 3600 ticks × 1.5 becomes 5400.
		int duration = source.getEffect ().value ().isInstantenous ()
				? source.getDuration ()
				: Math.max (1, (int) Math.round (source.getDuration () * quality.multiplier () * extraMultiplier));
		int amplifier = rareAmplifier (source.getEffect (), source.getAmplifier (), quality);
		return new MobEffectInstance (source.getEffect (), duration, amplifier, source.isAmbient (), source.isVisible (), source.showIcon ());
	}

	public static Iterable<MobEffectInstance> scaleAll (Iterable<MobEffectInstance> effects, PotionQuality quality) {
		return scaleAll (effects, quality, 1);
	}

	public static Iterable<MobEffectInstance> scaleAll (Iterable<MobEffectInstance> effects, PotionQuality quality, double extraMultiplier) {
		List<MobEffectInstance> result = new ArrayList<> ();
		// Builds a new list eagerly and leaves the input untouched.
		for (MobEffectInstance effect : effects) result.add (scale (effect, quality, extraMultiplier));
		return result;
	}

	public static int rareAmplifier (Holder<MobEffect> effect, int original, PotionQuality quality) {
		ResourceLocation id = BuiltInRegistries.MOB_EFFECT.getKey (effect.value ());
		// Only RARE quality on a pocket_alchemy effect lifts the amplifier, to at least 1, and a
		// higher amplifier is kept as is.
		return quality == PotionQuality.RARE
				&& id != null
				&& id.getNamespace ().equals ("pocket_alchemy")
				? Math.max (1, original) : original;
	}
}
