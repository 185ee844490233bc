/*
 * Registers the mod's four items and its creative tab through the platform registry layer, each as
 * a supplier, so the objects are built when the registry invokes it rather than when this class
 * loads. The tab's display callback reads the item handles back through get(), so it relies on
 * those registrations having resolved first. The empty init() exists so that calling it triggers
 * class initialization, which runs every static registration below.
 */
package dev.melvazo.item;

import dev.melvazo.MelvaZo;
import dev.melvazo.block.ModBlocks;
import dev.melvazo.component.FlaskVariantStacks;
import dev.melvazo.component.ModComponents;
import dev.melvazo.platform.registry.RegistryHandle;
import dev.melvazo.platform.registry.RegistryPlatform;
import dev.melvazo.potion.ModPotions;
import dev.melvazo.recipe.FlaskVariants;

import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.network.chat.Component;
import net.minecraft.world.item.BlockItem;
import net.minecraft.world.item.CreativeModeTab;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.item.component.CustomData;

public final class ModItems {
    /**
     * The block is looked up only inside the supplier, so the preview block has to be registered
     * before this supplier runs.
     */
    public static final RegistryHandle<Item> ALCHEMY_TABLE_PREVIEW = RegistryPlatform.register(
        BuiltInRegistries.ITEM,
        MelvaZo.id("alchemy_table_preview"),
        () -> new BlockItem(ModBlocks.ALCHEMY_TABLE_PREVIEW.get(), new Item.Properties().stacksTo(1))
    );

    public static final RegistryHandle<Item> MORTAR_AND_PESTLE = RegistryPlatform.register(
        BuiltInRegistries.ITEM,
        MelvaZo.id("mortar_and_pestle"),
        () -> new MortarAndPestleItem(new Item.Properties().stacksTo(1))
    );

    public static final RegistryHandle<Item> ALCHEMIST_JOURNAL = RegistryPlatform.register(
        BuiltInRegistries.ITEM,
        MelvaZo.id("alchemist_journal"),
        () -> new AlchemistJournalItem(new Item.Properties().stacksTo(1))
    );

    /**
     * Both pouch components are set as item defaults of CustomData.EMPTY, so every new pouch stack
     * starts with them present and empty.
     */
    public static final RegistryHandle<Item> POTION_POUCH = RegistryPlatform.register(
        BuiltInRegistries.ITEM,
        MelvaZo.id("potion_pouch"),
        () -> new PotionPouchItem(new Item.Properties()
            .stacksTo(1)
            .component(ModComponents.POUCH_CONTENTS.get(), CustomData.EMPTY)
            .component(ModComponents.POUCH_REFILL_STATE.get(), CustomData.EMPTY))
    );

    /**
     * The icon is also a supplier, so the pouch item is only resolved when the tab icon is first
     * needed.
     */
    public static final RegistryHandle<CreativeModeTab> ITEM_GROUP = RegistryPlatform.register(
        BuiltInRegistries.CREATIVE_MODE_TAB,
        MelvaZo.id("main"),
        () -> CreativeModeTab.builder(CreativeModeTab.Row.TOP, 0)
            .icon(() -> new ItemStack(ModItems.POTION_POUCH.get()))
            .title(Component.translatable("itemGroup.pocket_alchemy.main"))
            .displayItems((displayContext, entries) -> {
                entries.accept(ALCHEMY_TABLE_PREVIEW.get());
                entries.accept(MORTAR_AND_PESTLE.get());
                entries.accept(ALCHEMIST_JOURNAL.get());
                entries.accept(POTION_POUCH.get());
                // Adds one glass bottle per flask variant index from 0 to COUNT minus 1, each
                // tagged by setSingle. PARENT_TAB_ONLY keeps these bottles out of the creative
                // search tab.
                for (int variant = 0; variant < FlaskVariants.COUNT; variant++) {
                    ItemStack bottle = new ItemStack(Items.GLASS_BOTTLE);
                    FlaskVariantStacks.setSingle(bottle, variant);
                    entries.accept(bottle, CreativeModeTab.TabVisibility.PARENT_TAB_ONLY);
                }
                // Potion entries are added after the bottles, so they appear after them in the
                // tab.
                ModPotions.addToItemGroup(entries);
            })
            .build()
    );

    private ModItems() {
    }

    /**
     * Intentionally empty: calling any static method forces the static fields above to be
     * initialized.
     */
    public static void init() {
    }
}
