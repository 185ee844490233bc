/*
 * Registers ten beneficial status effects, each a PocketStatusEffect with its own color, through
 * the platform registry. Each handle is stored in ALL in declaration order under its short id.
 * Miner, Agility and Concentration get fixed attribute modifiers here, and the other effects get
 * none.
 */
package dev.melvazo.effect;

import dev.melvazo.MelvaZo;
import dev.melvazo.platform.registry.RegistryPlatform;

import java.util.LinkedHashMap;
import java.util.Map;

import net.minecraft.core.Holder;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.world.effect.MobEffect;
import net.minecraft.world.entity.ai.attributes.AttributeModifier;
import net.minecraft.world.entity.ai.attributes.Attributes;

public final class ModEffects {
	/**
	 * Must be declared before the effect fields, because register writes into it during static
	 * initialization.
	 */
	public static final Map<String, Holder<MobEffect>> ALL = new LinkedHashMap<> ();
	public static final Holder<MobEffect> MAGNETISM = register ("magnetism", 0xD84B61);
	public static final Holder<MobEffect> SILENCE = register ("silence", 0x46536D);
	public static final Holder<MobEffect> MINER = register ("miner", 0xD9A441);
	public static final Holder<MobEffect> AGILITY = register ("agility", 0x5FC56B);
	public static final Holder<MobEffect> ENDURANCE = register ("endurance", 0xB87333);
	public static final Holder<MobEffect> CONCENTRATION = register ("concentration", 0x5276D6);
	public static final Holder<MobEffect> PARRYING = register ("parrying", 0xA9BBCB);
	public static final Holder<MobEffect> WARMTH = register ("warmth", 0xF06C32);
	public static final Holder<MobEffect> TRACKER = register ("tracker", 0x9958C9);
	public static final Holder<MobEffect> INERTIA = register ("inertia", 0x42BBC7);

	private ModEffects () {
	}

	private static Holder<MobEffect> register (String id, int color) {
		// Construction and configuration are passed to the registry as a supplier, rather than
		// being done here.
		Holder<MobEffect> effect = RegistryPlatform.<MobEffect, MobEffect>register (BuiltInRegistries.MOB_EFFECT, MelvaZo.id (id), () -> configure (id, new PocketStatusEffect (color))).holder ();
		ALL.put (id, effect);
		return effect;
	}

	private static PocketStatusEffect configure (String id, PocketStatusEffect effect) {
		switch (id) {
			case "miner" ->
					effect.addAttributeModifier (Attributes.SUBMERGED_MINING_SPEED, MelvaZo.id ("miner_submerged_speed"), 0.8, AttributeModifier.Operation.ADD_VALUE);
			case "agility" -> {
				effect.addAttributeModifier (Attributes.STEP_HEIGHT, MelvaZo.id ("agility_step_height"), 0.4, AttributeModifier.Operation.ADD_VALUE);
				// ADD_MULTIPLIED_TOTAL with -0.4 scales fall damage by 0.6, so a base multiplier
				// of 1.0 becomes 0.6.
				effect.addAttributeModifier (Attributes.FALL_DAMAGE_MULTIPLIER, MelvaZo.id ("agility_fall_damage"), -0.4, AttributeModifier.Operation.ADD_MULTIPLIED_TOTAL);
			}
			case "concentration" -> {
				effect.addAttributeModifier (Attributes.BLOCK_INTERACTION_RANGE, MelvaZo.id ("concentration_block_range"), 0.5, AttributeModifier.Operation.ADD_VALUE);
				effect.addAttributeModifier (Attributes.ENTITY_INTERACTION_RANGE, MelvaZo.id ("concentration_entity_range"), 0.5, AttributeModifier.Operation.ADD_VALUE);
			}
		}
		return effect;
	}

	/**
	 * Calling this loads the class, which runs the static registrations above.
	 */
	public static void init () {
	}
}
