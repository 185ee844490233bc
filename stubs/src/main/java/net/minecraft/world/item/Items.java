// Stand-in for Minecraft's Items: the vanilla items the mod names, registered in BuiltInRegistries.ITEM.
package net.minecraft.world.item;

import net.minecraft.core.Registry;
import net.minecraft.core.component.DataComponents;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.item.alchemy.PotionContents;

public class Items {
    public static final Item AIR = register("air", new Item(new Item.Properties()));
    public static final Item POTION = register("potion", new PotionItem(potion()));
    public static final Item SPLASH_POTION = register("splash_potion", new ThrowablePotionItem(potion()));
    public static final Item LINGERING_POTION = register("lingering_potion", new ThrowablePotionItem(potion()));
    public static final Item GLASS_BOTTLE = register("glass_bottle", new BottleItem(new Item.Properties()));
    /**
     * Enchanted books here lack the stored-enchantments and glint defaults that Minecraft gives
     * them.
     */
    public static final Item ENCHANTED_BOOK = register("enchanted_book", new Item(new Item.Properties().stacksTo(1)));
    /**
     * Honey bottles and snowballs are plain items in the stub, so use passes, while in Minecraft
     * one is drunk and the other thrown.
     */
    public static final Item HONEY_BOTTLE = register("honey_bottle", new Item(new Item.Properties().stacksTo(16)));
    public static final Item SNOWBALL = register("snowball", new Item(new Item.Properties().stacksTo(16)));
    /**
     * The crossbow here has no durability or charged-projectile defaults, only a stack size of 1.
     */
    public static final Item CROSSBOW = register("crossbow", new CrossbowItem(new Item.Properties().stacksTo(1)));
    public static final Item NAME_TAG = plain("name_tag");
    public static final Item BARRIER = plain("barrier");
    public static final Item FERN = plain("fern");
    public static final Item NETHER_STAR = plain("nether_star");
    public static final Item REDSTONE = plain("redstone");
    public static final Item GLOWSTONE_DUST = plain("glowstone_dust");
    public static final Item GUNPOWDER = plain("gunpowder");
    public static final Item DRAGON_BREATH = plain("dragon_breath");
    public static final Item STICK = plain("stick");
    /**
     * Blocks such as stone, glass, obsidian and white wool are plain items in this stub, so their
     * description ids start with item rather than block and using them places nothing, unlike
     * Minecraft's block items.
     */
    public static final Item STONE = plain("stone");
    public static final Item GLASS = plain("glass");
    public static final Item LEATHER = plain("leather");
    public static final Item STRING = plain("string");
    public static final Item BOOK = plain("book");
    public static final Item AMETHYST_SHARD = plain("amethyst_shard");
    public static final Item ARROW = plain("arrow");
    public static final Item BLAZE_POWDER = plain("blaze_powder");
    public static final Item BONE_MEAL = plain("bone_meal");
    public static final Item BREEZE_ROD = plain("breeze_rod");
    public static final Item BROWN_MUSHROOM = plain("brown_mushroom");
    public static final Item CARROT = plain("carrot");
    public static final Item CHARCOAL = plain("charcoal");
    public static final Item CLAY_BALL = plain("clay_ball");
    public static final Item COBWEB = plain("cobweb");
    public static final Item COD = plain("cod");
    public static final Item COMPASS = plain("compass");
    public static final Item DRIED_KELP = plain("dried_kelp");
    public static final Item FEATHER = plain("feather");
    public static final Item FERMENTED_SPIDER_EYE = plain("fermented_spider_eye");
    public static final Item FLINT = plain("flint");
    public static final Item GHAST_TEAR = plain("ghast_tear");
    public static final Item GLASS_PANE = plain("glass_pane");
    public static final Item GLOW_BERRIES = plain("glow_berries");
    public static final Item GLOW_INK_SAC = plain("glow_ink_sac");
    public static final Item HONEYCOMB = plain("honeycomb");
    public static final Item IRON_NUGGET = plain("iron_nugget");
    public static final Item KELP = plain("kelp");
    public static final Item MAGMA_CREAM = plain("magma_cream");
    public static final Item OBSIDIAN = plain("obsidian");
    public static final Item OXEYE_DAISY = plain("oxeye_daisy");
    public static final Item PHANTOM_MEMBRANE = plain("phantom_membrane");
    public static final Item RABBIT_HIDE = plain("rabbit_hide");
    public static final Item SLIME_BALL = plain("slime_ball");
    public static final Item SPIDER_EYE = plain("spider_eye");
    public static final Item SUGAR = plain("sugar");
    public static final Item TURTLE_SCUTE = plain("turtle_scute");
    public static final Item VINE = plain("vine");
    public static final Item WHITE_WOOL = plain("white_wool");

    private static Item.Properties potion() {
        return new Item.Properties().stacksTo(1).component(DataComponents.POTION_CONTENTS, PotionContents.EMPTY);
    }

    private static Item plain(String path) {
        return register(path, new Item(new Item.Properties()));
    }

    private static Item register(String path, Item item) {
        return Registry.register(BuiltInRegistries.ITEM, ResourceLocation.fromNamespaceAndPath("minecraft", path), item);
    }
}
