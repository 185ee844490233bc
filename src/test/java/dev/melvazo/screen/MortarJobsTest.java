/*
 * Drives the mortar and pestle through a Game running Fabric with a client, acting the way a
 * player would. Each test opens the mortar from hotbar slot 0. It then moves items with client
 * clicks or screen buttons that reach the server on the next tick, and checks the server menu, the
 * client screen's state and the player's inventory, mastery and journal. Helpers map inventory
 * slots to menu slots, press buttons by their position, and count items and potions. One test
 * calls MortarRecipeResolver directly to cover pairs in any slots, modifiers and faulty bases.
 */
package dev.melvazo.screen;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import dev.melvazo.client.ClientNetworkBridge;
import dev.melvazo.client.MortarScreen;
import dev.melvazo.component.PotionQuality;
import dev.melvazo.component.PotionQualityStacks;
import dev.melvazo.item.ModItems;
import dev.melvazo.journal.JournalPlayerData;
import dev.melvazo.mastery.PotionMastery;
import dev.melvazo.mastery.PotionMasteryPlayerData;
import dev.melvazo.network.JournalPinPayload;
import dev.melvazo.potion.ModPotions;
import dev.melvazo.recipe.MortarRecipeResolver;
import dev.melvazo.recipe.MortarRecipeResolver.Kind;
import dev.melvazo.recipe.MortarRecipeResolver.State;

import java.util.EnumSet;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.Set;

import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.components.AbstractWidget;
import net.minecraft.core.Holder;
import net.minecraft.core.component.DataComponents;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.inventory.ClickType;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.item.alchemy.Potion;
import net.minecraft.world.item.alchemy.PotionContents;
import net.minecraft.world.item.alchemy.Potions;
import net.minecraft.world.level.GameType;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import standin.Game;

/** J7-J9 and J13 under Fabric with the client: the mortar as a player works it. */
class MortarJobsTest {
    /**
     * Indices into the screen's children list used by press; they rely on Craft being added before
     * Fill pinned.
     */
    private static final int CRAFT = 0;
    private static final int FILL = 1;
    /**
     * Stands for an unoccupied ingredient slot in resolve calls, since List.of rejects null.
     */
    private static final ItemStack NONE = ItemStack.EMPTY;
    private Game game;
    private ServerPlayer player;

    @BeforeEach
    void reset() throws Exception {
        game = Game.start(Game.Loader.FABRIC, true);
        player = game.player;
        // Returns to the inventory menu so openMortar's check sees only the menu it opens.
        if (player.containerMenu != player.inventoryMenu) player.closeContainer();
        player.getInventory().clearContent();
        // Survival matters because creative crafts take no inputs and count no mastery or journal
        // progress, as the grinding test shows.
        player.setGameMode(GameType.SURVIVAL);
        ((PotionMasteryPlayerData) player).melvaZo$replacePotionMastery(Map.of());
        // Zero base crafts keeps every journal recipe locked; tests that need the swiftness recipe
        // set this to 3.
        journal().melvaZo$setBasePotionsCrafted(0);
        journal().melvaZo$setPinnedRecipeId(null);
        // One tick lets the reset be processed before the test acts.
        game.tick();
    }

    JournalPlayerData journal() {
        return (JournalPlayerData) player;
    }

    /**
     * How many times the player has made this potion, as PotionMastery counts it.
     */
    int mastery(Holder<Potion> potion) {
        return PotionMastery.count((PotionMasteryPlayerData) player, potion);
    }

    static ItemStack potion(Item bottle, Holder<Potion> potion) {
        return PotionContents.createItemStack(bottle, potion);
    }

    static ItemStack stack(Item item) {
        return new ItemStack(item);
    }

    static Holder<Potion> potionOf(ItemStack stack) {
        // Throws for a stack with no potion; count(Holder) filters to potion bottles before
        // calling it.
        return stack.getOrDefault(DataComponents.POTION_CONTENTS, PotionContents.EMPTY).potion().orElseThrow();
    }

    /** Puts the mortar in the selected hotbar slot 0 and uses it; returns the server's menu. */
    MortarScreenHandler openMortar() {
        player.getInventory().setItem(0, stack(ModItems.MORTAR_AND_PESTLE.get()));
        player.getInventory().selected = 0;
        // The item is used on the server side; the tick after it brings the opened screen to the
        // client.
        ModItems.MORTAR_AND_PESTLE.get().use(game.level(), player, InteractionHand.MAIN_HAND);
        game.tick();
        return assertInstanceOf(MortarScreenHandler.class, player.containerMenu);
    }

    MortarScreen screen() {
        return assertInstanceOf(MortarScreen.class, game.client.screen);
    }

    MortarScreenHandler clientMenu() {
        return screen().getMenu();
    }

    void click(int menuSlot, int button, ClickType type) {
        // Goes through the client's game mode, so the click is applied as a real one would be and
        // reaches the server on the tick that follows.
        game.client.gameMode.handleInventoryMouseClick(clientMenu().containerId, menuSlot, button, type, game.client.player);
        game.tick();
    }

    /** Shift-click on an inventory slot: the hotbar is menu slot 32 + i, the rows i - 4. */
    void shiftClick(int inventorySlot) {
        // The mortar menu has five slots ahead of the inventory rows. For example, inventory slot
        // 9 becomes menu slot 5, slot 35 becomes 31, and hotbar slot 0 becomes 32.
        click(inventorySlot < 9 ? 32 + inventorySlot : inventorySlot - 4, 0, ClickType.QUICK_MOVE);
    }

    /** Clicks one of the screen's buttons (0 Craft, 1 Fill pinned) as the mouse would. */
    void press(int button) {
        AbstractWidget widget = screen().children().get(button);
        // A left click one pixel inside the widget's top-left corner, so the screen routes it to
        // that button.
        screen().mouseClicked(widget.getX() + 1, widget.getY() + 1, 0);
        game.tick();
    }

    /** Draws the screen (background, ghosts, labels) and gives the state the client shows. */
    State render() {
        // Draws with the mouse at (0, 0) and partial tick 0. Only the state the client menu then
        // reports is checked.
        screen().render(new GuiGraphics(), 0, 0, 0f);
        return clientMenu().validationState();
    }

    int count(Item item) {
        // Sums counts over the 36 main slots, hotbar included.
        return player.getInventory().items.stream().filter(s -> s.is(item)).mapToInt(ItemStack::getCount).sum();
    }

    int count(Holder<Potion> potion) {
        // Counts only plain potion bottles, so splash potions of the same kind are left out.
        return player.getInventory().items.stream().filter(s -> s.is(Items.POTION) && potionOf(s).equals(potion))
                .mapToInt(ItemStack::getCount).sum();
    }

    @Test
    void usingTheMortarOpensItsMenuAndScreenUntilItLeavesTheHand() {
        MortarScreenHandler menu = openMortar();
        assertEquals(InteractionHand.MAIN_HAND, menu.sourceHand());
        assertEquals(menu.containerId, clientMenu().containerId);
        assertSame(clientMenu(), game.client.player.containerMenu);
        assertEquals(State.EMPTY, render());
        // Three more ticks with the mortar still in hand leave the same menu open.
        game.tick(3);
        assertSame(menu, player.containerMenu);

        player.getInventory().setItem(9, new ItemStack(Items.SUGAR, 2));
        shiftClick(9);
        // The sugar from slot 9 goes to the first ingredient slot, input 1, not to the base at
        // input 0.
        assertEquals(2, menu.inputs().getItem(1).getCount());
        // Number key 2 over the mortar's hotbar slot swaps it out of the hand: the server closes the menu.
        click(32, 1, ClickType.SWAP);
        assertSame(player.inventoryMenu, player.containerMenu);
        assertNull(game.client.screen);
        // Closing the menu hands the sugar back to the inventory.
        assertEquals(2, count(Items.SUGAR));
    }

    @Test
    void grindingAPotionPreviewsEachStateThenCraftsCountsMasteryAndUnlocksAPage() {
        // Three base crafts unlock the swiftness recipe; three more in this test bring the count
        // to 6, which opens the next page.
        journal().melvaZo$setBasePotionsCrafted(3);
        MortarScreenHandler menu = openMortar();
        for (int slot = 1; slot <= 4; slot++) player.getInventory().setItem(slot, potion(Items.POTION, Potions.WATER));
        player.getInventory().setItem(9, new ItemStack(Items.SUGAR, 4));
        player.getInventory().setItem(10, stack(Items.STONE));
        player.getInventory().setItem(11, new ItemStack(Items.FEATHER, 4));
        assertEquals(State.EMPTY, render());
        shiftClick(9);
        // Sugar alone, and then water plus sugar, is still incomplete because a pair needs two
        // ingredients.
        assertEquals(State.INCOMPLETE, render());
        shiftClick(1);
        assertEquals(State.INCOMPLETE, render());
        shiftClick(10);
        assertEquals(State.INVALID, render());
        // Stage 1 is the ingredient index of the stone, input slot 2, counted from the first
        // ingredient.
        assertEquals(1, clientMenu().invalidStage());
        // Quick-moving menu slot 2 sends the stone back out, freeing the slot for the feathers.
        click(2, 0, ClickType.QUICK_MOVE);
        shiftClick(11);
        assertEquals(State.VALID, render());
        assertEquals(Potions.SWIFTNESS, potionOf(clientMenu().preview()));
        // No swiftness has been crafted yet, so the preview shows mastery level 0.
        assertEquals(0, clientMenu().masteryLevel());

        press(CRAFT);
        assertEquals(1, count(Potions.SWIFTNESS));
        // One craft uses up the water base and one sugar and one feather, leaving 3 of each.
        assertTrue(menu.inputs().getItem(0).isEmpty());
        assertEquals(List.of(3, 3), List.of(menu.inputs().getItem(1).getCount(), menu.inputs().getItem(2).getCount()));
        assertEquals(1, mastery(Potions.SWIFTNESS));
        assertEquals("Mastery level I!", player.lastDisplayedMessage.getString());
        // With the base gone, the mortar falls back to incomplete.
        assertEquals(State.INCOMPLETE, render());

        // Hotbar slots 2 and 3 refill the base for the second and third crafts.
        shiftClick(2);
        press(CRAFT);
        shiftClick(3);
        press(CRAFT);
        assertEquals(3, count(Potions.SWIFTNESS));
        assertEquals(6, journal().melvaZo$getBasePotionsCrafted());
        // The page message is shown as an overlay, and it is the last message after the sixth base
        // craft.
        assertTrue(player.lastDisplayedOverlay);
        assertTrue(player.lastDisplayedMessage.getString().endsWith("New journal page: Potion of Warmth"));

        // In creative the same craft takes nothing and counts nothing.
        // (Earlier survival crafts may have kept an ingredient by mastery, so the counts are compared.)
        player.setGameMode(GameType.CREATIVE);
        shiftClick(4);
        List<Integer> inputs = List.of(menu.inputs().getItem(0).getCount(), menu.inputs().getItem(1).getCount());
        press(CRAFT);
        assertEquals(4, count(Potions.SWIFTNESS));
        assertEquals(inputs, List.of(menu.inputs().getItem(0).getCount(), menu.inputs().getItem(1).getCount()));
        // Mastery stays at the three survival crafts.
        assertEquals(3, mastery(Potions.SWIFTNESS));
        assertEquals(6, journal().melvaZo$getBasePotionsCrafted());
    }

    @Test
    void masteryKeepsAPairIngredientAndRaisesTheOutputsQuality() {
        ((PotionMasteryPlayerData) player).melvaZo$setPotionMastery(PotionMastery.potionId(Potions.SWIFTNESS), 50);
        ((Random) player.getRandom()).setSeed(7);
        MortarScreenHandler menu = openMortar();
        Set<PotionQuality> qualities = EnumSet.noneOf(PotionQuality.class);
        boolean kept = false;
        // Crafts until an ingredient has been kept and all three qualities seen, but stops after
        // 100 tries.
        for (int craft = 0; craft < 100 && !(kept && qualities.size() == 3); craft++) {
            // Both ingredient slots are reset to 4 each craft, so a normal craft leaves 3 + 3 = 6
            // and a kept ingredient leaves 7.
            menu.inputs().setItem(1, new ItemStack(Items.SUGAR, 4));
            menu.inputs().setItem(2, new ItemStack(Items.FEATHER, 4));
            player.getInventory().setItem(1, potion(Items.POTION, Potions.WATER));
            shiftClick(1);
            assertEquals(State.VALID, render());
            // Fifty crafts of swiftness give mastery level 5.
            assertEquals(5, clientMenu().masteryLevel());
            press(CRAFT);
            // The output lands in hotbar slot 1, which the shift-clicked water just emptied;
            // taking it out frees the slot for the next bottle.
            ItemStack made = player.getInventory().removeItemNoUpdate(1);
            assertEquals(Potions.SWIFTNESS, potionOf(made));
            qualities.add(PotionQualityStacks.get(made));
            int left = menu.inputs().getItem(1).getCount() + menu.inputs().getItem(2).getCount();
            assertTrue(left == 6 || left == 7);
            if (left == 7) {
                kept = true;
                assertTrue(player.lastDisplayedMessage.getString().contains("was kept."));
            }
        }
        assertTrue(kept);
        assertEquals(EnumSet.of(PotionQuality.COMMON, PotionQuality.UNCOMMON, PotionQuality.RARE), qualities);
    }

    @Test
    void fillPinnedMovesWaterAndIngredientsInAndGhostsShowWhatIsMissing() {
        journal().melvaZo$setBasePotionsCrafted(3);
        // Pins journal entry 1 from the client. The ghosts below show it is the water, sugar and
        // feather swiftness recipe, unlocked by the three base crafts.
        ClientNetworkBridge.send(new JournalPinPayload(1));
        game.tick();
        MortarScreenHandler menu = openMortar();
        assertTrue(clientMenu().isPinnedRecipeAvailable());
        List<ItemStack> ghosts = clientMenu().pinnedRecipeGhosts();
        assertEquals(Potions.WATER, potionOf(ghosts.get(0)));
        // Ghost 0 is the base and ghosts 1 to 3 are the ingredient slots; the third ingredient
        // slot has no ghost because the recipe is a pair.
        assertTrue(ghosts.get(1).is(Items.SUGAR) && ghosts.get(2).is(Items.FEATHER) && ghosts.get(3).isEmpty());
        // Only drawn, to exercise the ghost rendering; no state is asserted.
        render();

        player.getInventory().setItem(20, new ItemStack(Items.FEATHER, 5));
        player.getInventory().setItem(5, potion(Items.POTION, Potions.WATER));
        player.getInventory().setItem(12, new ItemStack(Items.SUGAR, 2));
        // The items lie spread over the main rows and the hotbar; the fill finds each one.
        press(FILL);
        assertEquals(Potions.WATER, potionOf(menu.inputs().getItem(0)));
        assertTrue(menu.inputs().getItem(1).is(Items.SUGAR) && menu.inputs().getItem(2).is(Items.FEATHER));
        // The fill takes one of each: feathers go from 5 to 4, sugar from 2 to 1, and the water
        // bottle is used up.
        assertEquals(List.of(4, 1, 0), List.of(count(Items.FEATHER), count(Items.SUGAR), count(Items.POTION)));
        assertEquals(State.VALID, render());
        // Once the recipe is in place, no ghost is left to show.
        assertTrue(clientMenu().pinnedRecipeGhosts().stream().allMatch(ItemStack::isEmpty));
        press(CRAFT);
        assertEquals(1, count(Potions.SWIFTNESS));
    }

    @Test
    void redstoneMakesTheLongVersionOfEveryModPotionAndTheMortarUsesIt() {
        for (ModPotions.Pair pair : ModPotions.ALL.values()) {
            // Brewing redstone onto each mod potion's normal form must give its extended form.
            ItemStack brewed = game.level().potionBrewing().mix(stack(Items.REDSTONE), potion(Items.POTION, pair.normal()));
            assertEquals(pair.extended(), potionOf(brewed));
        }
        MortarScreenHandler menu = openMortar();
        // A splash base keeps its bottle type through the mortar.
        player.getInventory().setItem(9, potion(Items.SPLASH_POTION, ModPotions.TRACKER.normal()));
        player.getInventory().setItem(10, stack(Items.REDSTONE));
        shiftClick(9);
        shiftClick(10);
        assertEquals(State.VALID, render());
        press(CRAFT);
        ItemStack made = player.getInventory().items.stream().filter(s -> s.is(Items.SPLASH_POTION)).findFirst().orElseThrow();
        assertEquals(ModPotions.TRACKER.extended(), potionOf(made));
        // The base and the single redstone are both used up.
        assertTrue(menu.inputs().isEmpty());
    }

    MortarRecipeResolver.Result resolve(ItemStack base, ItemStack... ingredients) {
        return MortarRecipeResolver.resolve(game.level(), base, List.of(ingredients));
    }

    @Test
    void resolverTakesPairsInAnySlotsOneStandardModifierAndOnlyModifiersOnExistingPotions() {
        ItemStack water = potion(Items.POTION, Potions.WATER);
        // A pair with a gap is the first two occupied slots; the mastery context names them.
        var pair = resolve(water, stack(Items.FEATHER), NONE, stack(Items.SUGAR));
        assertEquals(Kind.BASE_PAIR, pair.kind());
        assertEquals(Potions.SWIFTNESS, potionOf(pair.output()));
        assertEquals(List.of(0, 2), List.of(pair.pairIngredientSlot(0), pair.pairIngredientSlot(1)));
        assertEquals(ModPotions.SILENCE.normal(), potionOf(resolve(water, stack(Items.WHITE_WOOL), stack(Items.FEATHER)).output()));
        // No such pair: the fault is on the second occupied slot.
        var wrong = resolve(water, NONE, stack(Items.SUGAR), stack(Items.STONE));
        // Stage 2 is the stone's ingredient index; the sugar at index 1 alone is not yet a fault.
        assertEquals(List.of(State.INVALID, 2), List.of(wrong.state(), wrong.invalidStage()));
        // Splash water + pair + redstone: the long splash potion; mastery counts the short one.
        var modified = resolve(potion(Items.SPLASH_POTION, Potions.WATER),
                stack(Items.IRON_NUGGET), stack(Items.REDSTONE), stack(Items.REDSTONE));
        assertTrue(modified.output().is(Items.SPLASH_POTION));
        assertEquals(ModPotions.MAGNETISM.extended(), potionOf(modified.output()));
        assertEquals(Kind.MODIFICATION, modified.kind());
        assertEquals(ModPotions.MAGNETISM.normal(), modified.masteryPotion().orElseThrow());
        // A third ingredient that is no modifier, or a modifier brewing has no mix for, is at fault.
        assertEquals(2, resolve(water, stack(Items.SUGAR), stack(Items.FEATHER), stack(Items.STRING)).invalidStage());
        // Glowstone counts as a modifier, but brewing has no glowstone mix for magnetism, so it
        // still faults at stage 2.
        assertEquals(2, resolve(water, stack(Items.IRON_NUGGET), stack(Items.REDSTONE), stack(Items.GLOWSTONE_DUST)).invalidStage());
        // An existing potion takes modifiers in slot order and gives no mastery; a second redstone has no mix.
        ItemStack swiftness = potion(Items.POTION, Potions.SWIFTNESS);
        // Redstone lengthens the swiftness, the gap is skipped, and gunpowder turns it into a
        // splash potion.
        var chained = resolve(swiftness, stack(Items.REDSTONE), NONE, stack(Items.GUNPOWDER));
        assertTrue(chained.output().is(Items.SPLASH_POTION));
        assertEquals(Potions.LONG_SWIFTNESS, potionOf(chained.output()));
        assertTrue(!chained.hasMasteryContext() && chained.kind() == Kind.MODIFICATION);
        // The second redstone is at fault, at stage 1, because long swiftness has no redstone mix.
        assertEquals(1, resolve(swiftness, stack(Items.REDSTONE), stack(Items.REDSTONE), NONE).invalidStage());
        // A bottle holding no potion, or no bottle, is a faulty base.
        assertEquals(-1, resolve(stack(Items.POTION), stack(Items.SUGAR), stack(Items.FEATHER), NONE).invalidStage());
        assertEquals(State.INVALID, resolve(stack(Items.STONE), stack(Items.SUGAR), stack(Items.FEATHER), NONE).state());
    }

    /** The fill button as its packet reaches the server (the widget is inactive without an active pin). */
    String fill() {
        // Sends the button id directly, so the server's replies can be checked even while the
        // on-screen button is inactive.
        game.client.gameMode.handleInventoryButtonClick(clientMenu().containerId, MortarScreenHandler.FILL_PINNED_BUTTON_ID);
        game.tick();
        return player.lastDisplayedMessage.getString();
    }

    @Test
    void fillPinnedSaysWhyItCannotAndFillsAroundWhatIsInPlace() {
        MortarScreenHandler menu = openMortar();
        assertEquals("No recipe is pinned.", fill());
        // The pin is set on the server, while no base potions have been crafted yet.
        journal().melvaZo$setPinnedRecipeId(PotionMastery.potionId(Potions.SWIFTNESS));
        game.tick();
        // A locked pinned recipe shows no ghosts.
        assertTrue(clientMenu().pinnedRecipeGhosts().stream().allMatch(ItemStack::isEmpty));
        assertEquals("The pinned recipe is not unlocked yet.", fill());
        journal().melvaZo$setBasePotionsCrafted(3);
        player.getInventory().setItem(9, stack(Items.SUGAR));
        // Only sugar is on hand; the missing water base is reported first.
        assertEquals("You need a water bottle.", fill());
        player.getInventory().setItem(10, potion(Items.SPLASH_POTION, Potions.WATER));
        assertEquals(Component.translatable("message.pocket_alchemy.mortar.fill.missing_ingredient",
                stack(Items.FEATHER).getHoverName()).getString(), fill());
        // A fill that fails moves nothing.
        assertTrue(menu.inputs().isEmpty());
        // Sugar already in the middle slot stays; the feather goes before it, the splash water in the base.
        player.getInventory().setItem(11, stack(Items.FEATHER));
        // The sugar is taken out of the inventory and placed straight into the second ingredient
        // slot.
        menu.inputs().setItem(2, player.getInventory().removeItem(9, 1));
        fill();
        assertTrue(menu.inputs().getItem(0).is(Items.SPLASH_POTION));
        assertTrue(menu.inputs().getItem(1).is(Items.FEATHER) && menu.inputs().getItem(2).is(Items.SUGAR));
        assertEquals(State.VALID, render());
        assertEquals("The pinned recipe is already in place.", fill());
        // Something else in the first ingredient slot: nothing moves.
        menu.inputs().setItem(1, stack(Items.STONE));
        player.getInventory().setItem(11, stack(Items.FEATHER));
        assertEquals("Clear the mortar slots first.", fill());
        // The feather stays in the inventory.
        assertEquals(1, count(Items.FEATHER));
    }
}
