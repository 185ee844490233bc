/*
 * Follows each bottle's look through glass bottles and potions on Fabric: FlaskVariantStacks keeps
 * an ordered list of look numbers on a stack, and the tests track that list through crafting,
 * filling, drinking, brewing, grinding, menu clicks, inventory insertion, stack operations and
 * item entities merging on the ground. The helpers flasks and potions build stacks whose count
 * equals the number of looks given, so list and count agree at the start of each case. Removing
 * bottles takes them from the front of the list and adding appends, which is why most assertions
 * compare ordered lists. The last test covers the bottle tooltip and the potion stack size of
 * eight.
 */
package dev.melvazo;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertTrue;

import dev.melvazo.component.FlaskVariantStacks;
import dev.melvazo.item.ModItems;
import dev.melvazo.potion.ModPotions;
import dev.melvazo.recipe.RandomFlaskRecipe;
import dev.melvazo.screen.MortarScreenHandler;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;
import java.util.stream.IntStream;

import net.minecraft.core.component.DataComponents;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.inventory.AbstractContainerMenu;
import net.minecraft.world.inventory.ClickType;
import net.minecraft.world.inventory.InventoryMenu;
import net.minecraft.world.item.BottleItem;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.item.TooltipFlag;
import net.minecraft.world.item.alchemy.PotionContents;
import net.minecraft.world.item.alchemy.Potions;
import net.minecraft.world.item.crafting.CraftingInput;
import net.minecraft.world.item.crafting.RecipeManager;
import net.minecraft.world.item.crafting.RecipeType;
import net.minecraft.world.phys.Vec3;
import org.junit.jupiter.api.Test;
import standin.Game;

/** J10 random flasks, J11 flask looks, J12 potion stack size, on Fabric. */
class FlaskJobsTest {
    private static ItemStack flasks(Item item, Integer... variants) {
        // The count is the number of looks given, so no looks gives an empty stack.
        ItemStack stack = new ItemStack(item, variants.length);
        FlaskVariantStacks.set(stack, List.of(variants));
        return stack;
    }

    private static ItemStack potions(Integer... variants) {
        ItemStack stack = flasks(Items.POTION, variants);
        // Magnetism's normal potion is used so brewing can turn it into the extended one.
        stack.set(DataComponents.POTION_CONTENTS, new PotionContents(ModPotions.MAGNETISM.normal()));
        return stack;
    }

    private static ServerPlayer emptyHanded(Game game) {
        // Hotbar slot 0 is selected and everything is cleared, so the main hand is slot 0 and
        // items given back land from slot 1 on.
        game.player.getInventory().clearContent();
        game.player.getInventory().selected = 0;
        return game.player;
    }

    @Test
    void threeGlassInAVCraftThreeRandomFlasksFromTheShippedRecipes() throws Exception {
        Game game = Game.start(Game.Loader.FABRIC, false);
        RecipeManager recipes = game.server.getRecipeManager();
        ItemStack glass = new ItemStack(Items.GLASS);
        ItemStack none = ItemStack.EMPTY;
        // Glass at indices 3, 5 and 7 of the row-major 3x3 grid forms a V: both sides of the
        // middle row and the bottom centre.
        CraftingInput v = CraftingInput.of(3, 3, List.of(none, none, none, glass, none, glass, none, glass, none));

        // The result is three glass bottles with one look each, every look between 0 and 3.
        ItemStack bottles = recipes.getRecipeFor(RecipeType.CRAFTING, v, game.level()).orElseThrow().value().assemble(v, game.level().registryAccess());
        assertTrue(bottles.is(Items.GLASS_BOTTLE));
        assertEquals(3, bottles.getCount());
        assertEquals(3, FlaskVariantStacks.variants(bottles).size());
        assertTrue(FlaskVariantStacks.variants(bottles).stream().allMatch(variant -> variant >= 0 && variant <= 3));
        // The mod's recipe and its glass_bottle override both read into the flask recipe.
        for (String id : List.of("pocket_alchemy:random_flask", "minecraft:glass_bottle")) {
            assertInstanceOf(RandomFlaskRecipe.class, recipes.byKey(ResourceLocation.parse(id)).orElseThrow().value());
        }
        // Three glass in a straight row matches no recipe at all.
        CraftingInput row = CraftingInput.of(3, 1, List.of(glass, glass, glass));
        assertTrue(recipes.getRecipeFor(RecipeType.CRAFTING, row, game.level()).isEmpty());
    }

    @Test
    void eachBottleKeepsItsLookThroughFillingDrinkingBrewingAndGrinding() throws Exception {
        Game game = Game.start(Game.Loader.FABRIC, false);
        ServerPlayer player = emptyHanded(game);

        // Filling: the water bottle takes the first bottle's look, the rest keep theirs in order.
        ItemStack empties = flasks(Items.GLASS_BOTTLE, 2, 0, 1);
        player.setItemInHand(InteractionHand.MAIN_HAND, empties);
        // turnBottleIntoItem is not accessible from the test, so it is reached by reflection.
        Method fill = BottleItem.class.getDeclaredMethod("turnBottleIntoItem", ItemStack.class, Player.class, ItemStack.class);
        fill.setAccessible(true);
        // Looks 2, 0, 1: the leading look 2 goes to the water bottle in inventory slot 1, and the
        // held empties keep 0 and 1.
        fill.invoke(Items.GLASS_BOTTLE, empties, player, PotionContents.createItemStack(Items.POTION, Potions.WATER));
        assertEquals(List.of(0, 1), FlaskVariantStacks.variants(empties));
        assertEquals(List.of(2), FlaskVariantStacks.variants(player.getInventory().getItem(1)));

        // Drinking: each potion leaves its own bottle; the last one comes back in the hand.
        player.getInventory().clearContent();
        player.setItemInHand(InteractionHand.MAIN_HAND, potions(1, 2, 3));
        // completeUsingItem finishes each drink at once; looks 1 and 2 stack in slot 1 in order
        // and the last bottle, look 3, stays in the hand.
        for (int sip = 0; sip < 3; sip++) {
            Items.POTION.use(game.level(), player, InteractionHand.MAIN_HAND);
            player.completeUsingItem();
        }
        assertTrue(player.getItemInHand(InteractionHand.MAIN_HAND).is(Items.GLASS_BOTTLE));
        assertEquals(List.of(3), FlaskVariantStacks.variants(player.getItemInHand(InteractionHand.MAIN_HAND)));
        assertEquals(List.of(1, 2), FlaskVariantStacks.variants(player.getInventory().getItem(1)));

        // Redstone turns the Magnetism potion into the extended one, and its look 2 stays the
        // same.
        ItemStack brewed = game.server.potionBrewing().mix(new ItemStack(Items.REDSTONE), potions(2));
        assertTrue(brewed.get(DataComponents.POTION_CONTENTS).is(ModPotions.MAGNETISM.extended()));
        assertEquals(List.of(2), FlaskVariantStacks.variants(brewed));

        // Grinding: the mortar's potion takes the water bottle's look.
        player.getInventory().clearContent();
        player.setItemInHand(InteractionHand.MAIN_HAND, new ItemStack(ModItems.MORTAR_AND_PESTLE.get()));
        // Using the mortar item opens its menu, which becomes the player's container menu.
        ModItems.MORTAR_AND_PESTLE.get().use(game.level(), player, InteractionHand.MAIN_HAND);
        MortarScreenHandler mortar = (MortarScreenHandler) player.containerMenu;
        ItemStack water = flasks(Items.POTION, 3);
        water.set(DataComponents.POTION_CONTENTS, new PotionContents(Potions.WATER));
        mortar.getSlot(0).set(water);
        mortar.getSlot(1).set(new ItemStack(Items.SUGAR));
        mortar.getSlot(2).set(new ItemStack(Items.FEATHER));
        // The craft button takes water, sugar and feather; after the menu closes, the swiftness
        // potion is found among the inventory's items.
        assertTrue(mortar.clickMenuButton(player, MortarScreenHandler.CRAFT_BUTTON_ID));
        player.closeContainer();
        ItemStack swiftness = player.getInventory().items.stream().filter(s -> s.is(Items.POTION)).findFirst().orElseThrow();
        assertTrue(swiftness.get(DataComponents.POTION_CONTENTS).is(Potions.SWIFTNESS));
        assertEquals(List.of(3), FlaskVariantStacks.variants(swiftness));
    }

    @Test
    void stacksWithOtherLooksMergeAndSplitsKeepEachBottlesLook() throws Exception {
        Game game = Game.start(Game.Loader.FABRIC, false);
        ServerPlayer player = emptyHanded(game);
        Inventory inventory = player.getInventory();
        AbstractContainerMenu menu = player.inventoryMenu;

        // Menu: a carried stack dropped on bottles of another look merges; right-click takes half.
        inventory.setItem(9, flasks(Items.GLASS_BOTTLE, 3, 3));
        menu.setCarried(flasks(Items.GLASS_BOTTLE, 1, 0));
        // A left click drops the whole carried stack, and its looks 1, 0 are appended after the
        // existing 3, 3.
        menu.clicked(9, 0, ClickType.PICKUP, player);
        assertTrue(menu.getCarried().isEmpty());
        assertEquals(List.of(3, 3, 1, 0), FlaskVariantStacks.variants(inventory.getItem(9)));
        // A right click on the four bottles takes half, the leading two.
        menu.clicked(9, 1, ClickType.PICKUP, player);
        assertEquals(List.of(3, 3), FlaskVariantStacks.variants(menu.getCarried()));
        assertEquals(List.of(1, 0), FlaskVariantStacks.variants(inventory.getItem(9)));
        // Right-dragging three bottles over three slots leaves one in each, with its own look.
        menu.setCarried(flasks(Items.GLASS_BOTTLE, 0, 1, 2));
        // The low two bits of the button give the drag stage (0 starts, 1 adds a slot, 2 ends) and
        // the bits above give the drag kind, the same 1 for all three steps.
        menu.clicked(AbstractContainerMenu.SLOT_CLICKED_OUTSIDE, 0 | 1 << 2, ClickType.QUICK_CRAFT, player);
        for (int slot = 20; slot < 23; slot++) menu.clicked(slot, 1 | 1 << 2, ClickType.QUICK_CRAFT, player);
        menu.clicked(AbstractContainerMenu.SLOT_CLICKED_OUTSIDE, 2 | 1 << 2, ClickType.QUICK_CRAFT, player);
        assertTrue(menu.getCarried().isEmpty());
        // Which look lands in which slot is not asserted, so the three single bottles' looks are
        // sorted before comparing.
        assertEquals(List.of(0, 1, 2), IntStream.range(20, 23).mapToObj(slot -> FlaskVariantStacks.next(inventory.getItem(slot))).sorted().toList());

        // Clicking a slot that refuses placement (a result slot) again adds its bottles after the carried ones.
        menu.getSlot(InventoryMenu.RESULT_SLOT).set(flasks(Items.GLASS_BOTTLE, 1, 1, 0));
        menu.setCarried(flasks(Items.GLASS_BOTTLE, 2, 0, 3));
        // The result slot refuses placement, so the click picks its bottles up behind the carried
        // 2, 0, 3.
        menu.clicked(InventoryMenu.RESULT_SLOT, 0, ClickType.PICKUP, player);
        assertEquals(List.of(2, 0, 3, 1, 1, 0), FlaskVariantStacks.variants(menu.getCarried()));
        menu.setCarried(ItemStack.EMPTY);

        // Shift-click from the hotbar tops up the partial stack of another look.
        inventory.setItem(0, flasks(Items.GLASS_BOTTLE, 3));
        // Menu slot 36 is hotbar slot 0; shift-click moves its bottle onto the partial stack in
        // slot 9 and empties the hotbar slot.
        menu.clicked(36, 0, ClickType.QUICK_MOVE, player);
        assertEquals(List.of(1, 0, 3), FlaskVariantStacks.variants(inventory.getItem(9)));
        assertTrue(inventory.getItem(0).isEmpty());

        // Inventory: a picked-up bottle joins the partial stack, not a free slot.
        assertTrue(inventory.add(flasks(Items.GLASS_BOTTLE, 2)));
        assertEquals(List.of(1, 0, 3, 2), FlaskVariantStacks.variants(inventory.getItem(9)));
        assertTrue(inventory.getItem(0).isEmpty());

        // Put back one at a time, as the mortar's output is, potions of other looks fill one stack in order.
        for (int look : List.of(1, 1, 2, 0, 3, 2)) inventory.placeItemBackInInventory(potions(look));
        assertEquals(List.of(1, 1, 2, 0, 3, 2), FlaskVariantStacks.variants(inventory.getItem(0)));

        // Split and copy take the leading bottles, shrink drops them, grow repeats the first.
        ItemStack stack = potions(0, 1, 2, 3);
        // copyWithCount(2) keeps 0, 1; split(1) takes 0 and leaves 1, 2, 3; shrink(2) leaves 3 and
        // grow(1) repeats it to 3, 3.
        assertEquals(List.of(0, 1), FlaskVariantStacks.variants(stack.copyWithCount(2)));
        assertEquals(List.of(0), FlaskVariantStacks.variants(stack.split(1)));
        assertEquals(List.of(1, 2, 3), FlaskVariantStacks.variants(stack));
        stack.shrink(2);
        stack.grow(1);
        assertEquals(List.of(3, 3), FlaskVariantStacks.variants(stack));

        // On the ground, two bottle entities of other looks merge into one.
        ItemEntity first = new ItemEntity(game.level(), 100, 64, 100, flasks(Items.GLASS_BOTTLE, 0, 0));
        ItemEntity second = new ItemEntity(game.level(), 100, 64, 100, flasks(Items.GLASS_BOTTLE, 2));
        for (ItemEntity entity : List.of(first, second)) {
            entity.setDeltaMovement(Vec3.ZERO);
            game.level().addFreshEntity(entity);
        }
        game.tick(2);
        // Exactly one entity is removed; the survivor holds all three looks in an unasserted
        // order, so they are sorted.
        assertTrue(first.isRemoved() != second.isRemoved());
        ItemStack merged = (first.isRemoved() ? second : first).getItem();
        assertEquals(List.of(0, 0, 2), FlaskVariantStacks.variants(merged).stream().sorted().toList());
    }

    @Test
    void glassBottlesListTheirLooksAndPotionsStackToEight() throws Exception {
        Game.start(Game.Loader.FABRIC, false);
        List<Component> lines = new ArrayList<>();
        // Looks 0, 3, 3 count as one of look 0, none of 1 or 2 and two of 3; a bottle with no
        // looks adds no line, so only one line results.
        Items.GLASS_BOTTLE.appendHoverText(flasks(Items.GLASS_BOTTLE, 0, 3, 3), Item.TooltipContext.EMPTY, lines, TooltipFlag.NORMAL);
        Items.GLASS_BOTTLE.appendHoverText(new ItemStack(Items.GLASS_BOTTLE), Item.TooltipContext.EMPTY, lines, TooltipFlag.NORMAL);
        assertEquals(List.of("Flasks: 1 / 0 / 0 / 2"), lines.stream().map(Component::getString).toList());
        // Plain, splash and lingering potions all stack to 8.
        for (Item potion : List.of(Items.POTION, Items.SPLASH_POTION, Items.LINGERING_POTION)) {
            assertEquals(8, new ItemStack(potion).getMaxStackSize());
        }
    }
}
