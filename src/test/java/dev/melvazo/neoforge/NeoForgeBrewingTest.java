/*
 * For each of the ten mod potions, mixing redstone into its lingering normal form through the
 * level's brewing table must give the lingering extended form, so the mix also keeps the bottle
 * type.
 */
package dev.melvazo.neoforge;

import static org.junit.jupiter.api.Assertions.assertEquals;

import dev.melvazo.potion.ModPotions;

import net.minecraft.core.component.DataComponents;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.item.alchemy.PotionContents;
import org.junit.jupiter.api.Test;
import standin.Game;

/** J13 under NeoForge: the mod's RegisterBrewingRecipesEvent listener adds a redstone mix for each mod potion. */
class NeoForgeBrewingTest {
    @Test
    void redstoneMakesTheLongVersionOfEveryModPotion() throws Exception {
        Game game = Game.start(Game.Loader.NEOFORGE, true);
        for (ModPotions.Pair pair : ModPotions.ALL.values()) {
            // mix takes the ingredient first and the potion second.
            ItemStack brewed = game.level().potionBrewing().mix(new ItemStack(Items.REDSTONE),
                    PotionContents.createItemStack(Items.LINGERING_POTION, pair.normal()));
            assertEquals(Items.LINGERING_POTION, brewed.getItem());
            assertEquals(pair.extended(), brewed.get(DataComponents.POTION_CONTENTS).potion().orElseThrow());
        }
        // Checks that the loop covered all ten potions.
        assertEquals(10, ModPotions.ALL.size());
    }
}
