/*
 * Per-player store of catalog potion counts keyed by potion id; PotionMastery reads and writes
 * single counts and replaces the whole map on NBT load.
 */
package dev.melvazo.mastery;

import java.util.Map;

import net.minecraft.resources.ResourceLocation;

/** Per-player potion mastery storage. */
public interface PotionMasteryPlayerData {
    int melvaZo$getPotionMastery(ResourceLocation potionId);

    void melvaZo$setPotionMastery(ResourceLocation potionId, int count);

    Map<ResourceLocation, Integer> melvaZo$getPotionMasterySnapshot();

    void melvaZo$replacePotionMastery(Map<ResourceLocation, Integer> counts);
}
