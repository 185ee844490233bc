/*
 * Defines the mod's namespace, logger and identifier helper, and runs startup setup in a fixed
 * order from initialize.
 */
package dev.melvazo;

import dev.melvazo.block.ModBlocks;
import dev.melvazo.block.entity.ModBlockEntities;
import dev.melvazo.component.ModComponents;
import dev.melvazo.effect.EffectRuntime;
import dev.melvazo.effect.ModEffects;
import dev.melvazo.enchantment.PouchEnchantmentRuntime;
import dev.melvazo.inventory.PouchEquipment;
import dev.melvazo.item.ModItems;
import dev.melvazo.journal.JournalProgress;
import dev.melvazo.network.ModNetworking;
import dev.melvazo.potion.ModPotions;
import dev.melvazo.recipe.ModRecipes;
import dev.melvazo.screen.ModScreenHandlers;

import net.minecraft.resources.ResourceLocation;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public final class MelvaZo {
    public static final String MOD_ID = "pocket_alchemy";
    public static final Logger LOGGER = LoggerFactory.getLogger(MOD_ID);

    private MelvaZo() {
    }

    /**
     * Prefixes a path with the mod namespace, so id("alchemy_table_preview") yields
     * pocket_alchemy:alchemy_table_preview.
     */
    public static ResourceLocation id(String path) {
        return ResourceLocation.fromNamespaceAndPath(MOD_ID, path);
    }

    public static void initialize() {
        ModComponents.init();
        ModEffects.init();
        ModPotions.init();
        // ModBlocks.init and ModBlockEntities.init have empty bodies, so calling them loads each
        // class and runs its static register call. Blocks go first because the block entity
        // builder looks up the block handle.
        ModBlocks.init();
        ModBlockEntities.init();
        ModItems.init();
        ModScreenHandlers.init();
        PouchEquipment.init();
        ModRecipes.init();
        ModNetworking.init();
        JournalProgress.init();
        PouchEnchantmentRuntime.init();
        EffectRuntime.init();
        LOGGER.info("Pocket Alchemy initialized");
    }
}
