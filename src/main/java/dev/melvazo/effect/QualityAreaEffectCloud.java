/*
 * Declares getters and setters that attach a potion quality and an integer infusion value to an
 * implementing object.
 */
package dev.melvazo.effect;

import dev.melvazo.component.PotionQuality;

public interface QualityAreaEffectCloud {
	PotionQuality melvaZo$getQuality ();

	void melvaZo$setQuality (PotionQuality quality);

	int melvaZo$getInfusion ();

	void melvaZo$setInfusion (int infusion);
}
