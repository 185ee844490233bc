/*
 * A beneficial status effect with a given color. Both modifier hooks pass amplifier 0, so
 * attribute bonuses keep their base amounts at any effect level.
 */
package dev.melvazo.effect;

import java.util.function.BiConsumer;

import net.minecraft.core.Holder;
import net.minecraft.world.effect.MobEffect;
import net.minecraft.world.effect.MobEffectCategory;
import net.minecraft.world.entity.ai.attributes.Attribute;
import net.minecraft.world.entity.ai.attributes.AttributeMap;
import net.minecraft.world.entity.ai.attributes.AttributeModifier;

public final class PocketStatusEffect extends MobEffect {
	public PocketStatusEffect (int color) {
		super (MobEffectCategory.BENEFICIAL, color);
	}

	@Override
    public void addAttributeModifiers(AttributeMap attributeMap, int amplifier) {
		// A raised amplifier, such as the 1 given to rare effects, does not scale these modifiers.
		super.addAttributeModifiers (attributeMap, 0);
	}

	@Override
	public void createModifiers (int amplifier, BiConsumer<Holder<Attribute>, AttributeModifier> consumer) {
		super.createModifiers (0, consumer);
	}
}
