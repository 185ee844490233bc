package dev.melvazo.effect;

import net.minecraft.core.Holder;
import net.minecraft.world.effect.MobEffect;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.entity.LivingEntity;

/**
 * Rare strength checks for the mod's effects. Rare quality raises them to amplifier 1 or more.
 */
public final class EffectTuning {
	private EffectTuning () {
	}

	/**
	 * False when the effect is absent, so callers may use it without a hasEffect check.
	 */
	public static boolean rare (LivingEntity entity, Holder<MobEffect> effect) {
		MobEffectInstance instance = entity.getEffect (effect);
		return instance != null && instance.getAmplifier () >= 1;
	}
}
