/*
 * Runs the Alchemist's Journal through a Fabric client start: the grant on first join, opening
 * from the item and from the mortar screen, browsing tabs and rows, pinning a recipe, the settings
 * screen and fallbacks for unusable saved values. Each test gets its Game from game(crafted),
 * which sets the number of base potions crafted before a tick, so the journal opened later shows
 * that progress. The screen's private state (active section, per-section selected rows and scroll
 * offsets, unlocked pages, pinned index) is read by reflection through field, tab and row. All
 * clicks are offsets from the book's corner BX, BY, and Recorder captures what a render draws for
 * assertions about page contents.
 */
package dev.melvazo;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import dev.melvazo.client.AlchemistJournalScreen;
import dev.melvazo.client.ClientNetworkBridge;
import dev.melvazo.client.JournalSettingsScreen;
import dev.melvazo.client.MortarScreen;
import dev.melvazo.client.config.MelvaZoClientConfig;
import dev.melvazo.client.config.MelvaZoClientConfig.FlaskTextures;
import dev.melvazo.client.config.MelvaZoClientConfig.JournalFont;
import dev.melvazo.item.ModItems;
import dev.melvazo.journal.JournalPinnedRecipe;
import dev.melvazo.journal.JournalPlayerData;
import dev.melvazo.journal.JournalProgress;
import dev.melvazo.journal.JournalSection;
import dev.melvazo.mastery.PotionMasteryPlayerData;
import dev.melvazo.network.JournalPinPayload;

import java.lang.reflect.Field;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.components.AbstractWidget;
import net.minecraft.client.renderer.item.ItemProperties;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.item.alchemy.PotionContents;
import net.minecraft.world.item.alchemy.Potions;
import net.minecraft.world.level.GameType;
import org.junit.jupiter.api.Test;
import standin.Game;

/** The journal jobs (J2-J6) through the Fabric client start: receive, open, browse, pin, settings. */
class FabricJournalTest {
    // The stand-in window is 427x240: the book (318x210) sits at scale 1 with its corner at (55, 15),
    // the settings panel (208x116) at (110, 62).
    private static final int BX = 55;
    /**
     * Every click helper below adds its offsets to this corner and BX, so moving the book moves
     * all of them.
     */
    private static final int BY = 15;
    /**
     * The tests expect this id at catalog index 0 of the journal and use it for both mastery and
     * pins.
     */
    private static final ResourceLocation HEALING = ResourceLocation.withDefaultNamespace("healing");

    /** Records the text and items a screen draws. */
    private static final class Recorder extends GuiGraphics {
        final List<String> texts = new ArrayList<>();
        final List<ItemStack> items = new ArrayList<>();

        @Override
        public int drawString(Font font, Component text, int x, int y, int color, boolean dropShadow) {
            // Calling super keeps the returned width the real one, which a caller may use to place
            // the next text.
            texts.add(text.getString());
            return super.drawString(font, text, x, y, color, dropShadow);
        }

        @Override
        public void renderItem(ItemStack stack, int x, int y) {
            // super is not called, so items are recorded but never drawn.
            items.add(stack);
        }
    }

    private static Game game(int crafted) throws Exception {
        Game game = Game.start(Game.Loader.FABRIC, true);
        // Clears any screen left from the start so each test opens its journal from nothing.
        game.client.setScreen(null);
        // Survival makes the unlocks follow the crafted count; creative opens every page, as the
        // last pin test shows.
        game.player.setGameMode(GameType.SURVIVAL);
        ((JournalPlayerData) game.player).melvaZo$setBasePotionsCrafted(crafted);
        game.tick();
        return game;
    }

    private static Object field(Object screen, String name) throws Exception {
        // getDeclaredField looks only at fields declared on the screen's own runtime class, not
        // inherited ones.
        Field field = screen.getClass().getDeclaredField(name);
        field.setAccessible(true);
        return field.get(screen);
    }

    private static JournalSection tab(AlchemistJournalScreen screen) throws Exception {
        return (JournalSection) field(screen, "activeSection");
    }

    @SuppressWarnings("unchecked")
    private static int row(AlchemistJournalScreen screen, String map) throws Exception {
        // Each tab keeps its own selected row and scroll offset in maps keyed by section; this
        // reads the active tab's entry, and a missing entry would fail when the Integer is
        // unboxed.
        return ((Map<JournalSection, Integer>) field(screen, map)).get(tab(screen));
    }

    private static Recorder render(Game game) {
        Recorder graphics = new Recorder();
        // The pointer is at (0, 0), outside the book, so nothing on the page is drawn as hovered.
        game.client.screen.render(graphics, 0, 0, 0.0F);
        return graphics;
    }

    private static void clickTab(AlchemistJournalScreen screen, int index) {
        // Tabs run down the book's left edge, 27 pixels apart from 17 below its top; index 0 to 5
        // follows JournalSection.values(), as the browsing test checks.
        screen.mouseClicked(BX + 10, BY + 17 + index * 27, 0);
    }

    private static void clickRow(AlchemistJournalScreen screen, int visibleRow) {
        // Rows are 25 pixels apart from 42 below the top; visibleRow counts from the first row on
        // screen, so the list row is visibleRow plus the scroll offset, e.g. offset 3 and visible
        // row 1 give row 4.
        screen.mouseClicked(BX + 100, BY + 42 + visibleRow * 25, 0);
    }

    private static void scrollUp(AlchemistJournalScreen screen, int times) {
        for (int i = 0; i < times; i++) {
            // Each call is one scroll step up over the list, lowering the offset by one row, e.g.
            // 11 becomes 3 after eight calls.
            screen.mouseScrolled(BX + 100, BY + 60, 0, 1);
        }
    }

    private static void click(AbstractWidget widget, Game game) {
        // One pixel in from the widget's corner keeps the click inside its bounds; it goes through
        // the current screen, so the widget must belong to that screen.
        game.client.screen.mouseClicked(widget.getX() + 1, widget.getY() + 1, 0);
    }

    /** The player holds the item in the main hand and uses it (on the server). */
    private static void use(Game game, Item item) {
        game.player.setItemInHand(InteractionHand.MAIN_HAND, new ItemStack(item));
        // The item is used on the server level directly; openJournal checks the client screen
        // right after this call without a tick, so the server's progress answer must reach the
        // client within it.
        item.use(game.level(), game.player, InteractionHand.MAIN_HAND);
    }

    private static AlchemistJournalScreen openJournal(Game game) {
        use(game, ModItems.ALCHEMIST_JOURNAL.get());
        return assertInstanceOf(AlchemistJournalScreen.class, game.client.screen);
    }

    private static int journals(ServerPlayer player) {
        // Only the main item list is searched, and counts of separate stacks add up, so two
        // granted journals would show as 2.
        return player.getInventory().items.stream().filter(s -> s.is(ModItems.ALCHEMIST_JOURNAL.get()))
                .mapToInt(ItemStack::getCount).sum();
    }

    @Test
    void theFirstJoinGivesOneJournalAndTheSavedFlagStopsTheNext() throws Exception {
        Game game = Game.start(Game.Loader.FABRIC, true);
        // The first start grants exactly one journal and reports it in a chat message.
        assertEquals(1, journals(game.player));
        assertEquals("You received an Alchemist's Journal.", game.player.lastDisplayedMessage.getString());

        ServerPlayer again = new ServerPlayer(game.server, game.level(), "Player");
        // A fresh player loaded from the first player's saved data carries its granted flag, so
        // joining again grants nothing.
        again.load(game.player.saveWithoutId(new CompoundTag()));
        game.server.getPlayerList().placeNewPlayer(again);
        assertEquals(0, journals(again));
        // The second player is removed again so it does not stay in the server's player list.
        game.server.getPlayerList().remove(again);
    }

    @Test
    void theItemAndTheMortarButtonOpenTheJournalWithTheServerProgress() throws Exception {
        Game game = game(7);
        ((JournalPlayerData) game.player).melvaZo$setPinnedRecipeId(ResourceLocation.withDefaultNamespace("swiftness"));
        ((PotionMasteryPlayerData) game.player).melvaZo$setPotionMastery(HEALING, 12);

        AlchemistJournalScreen journal = openJournal(game);
        // With 7 crafted, 3 pages are open; the first mastery count is Healing's 12, and the
        // swiftness pin maps to catalog index 1.
        assertEquals(3, field(journal, "unlockedPages"));
        assertEquals(7, field(journal, "basePotionsCrafted"));
        assertEquals(false, field(journal, "creativeAccess"));
        assertEquals(12, ((List<?>) field(journal, "masteryCounts")).get(0));
        assertEquals(1, field(journal, "pinnedRecipeIndex"));
        // A second payload updates the open journal.
        ((JournalPlayerData) game.player).melvaZo$setBasePotionsCrafted(9);
        // Using the item again updates the open screen in place rather than opening a new one, and
        // 9 crafted raises the pages to 4.
        assertSame(journal, openJournal(game));
        assertEquals(4, field(journal, "unlockedPages"));

        game.client.setScreen(null);
        use(game, ModItems.MORTAR_AND_PESTLE.get());
        MortarScreen mortar = assertInstanceOf(MortarScreen.class, game.client.screen);
        click(mortar.children().stream().filter(w -> w.getMessage().getString().equals("Open journal"))
                .findFirst().orElseThrow(), game);
        // Pressing the mortar's button closes the mortar menu, leaving the player's own inventory
        // menu, before the journal opens.
        assertSame(game.player.inventoryMenu, game.player.containerMenu);
        // The journal opened from the mortar gets the same server progress, 4 pages.
        assertEquals(4, field(assertInstanceOf(AlchemistJournalScreen.class, game.client.screen), "unlockedPages"));
        ((JournalPlayerData) game.player).melvaZo$setPinnedRecipeId(null);
    }

    @Test
    void browsingTheTabsRowsAndPages() throws Exception {
        Game game = game(84);
        // The page expects 13 for the carried sugar, 0 for daisies since none are carried, and a 3
        // that matches the three water bottles in slot 2.
        game.player.getInventory().setItem(1, new ItemStack(Items.SUGAR, 13));
        game.player.getInventory().setItem(2, PotionContents.createItemStack(Items.POTION, Potions.WATER).copyWithCount(3));
        game.tick();
        AlchemistJournalScreen journal = openJournal(game);
        // All 29 unlocked: the newest (wind charged, row 15 of 19 classic) is selected and scrolled into view.
        assertEquals(JournalSection.CLASSIC, tab(journal));
        assertEquals(15, row(journal, "selectedRows"));
        // The offset of 11 puts the selected row 15 last among five visible rows (15 minus 11 is
        // 4), the same five rows clickRow reaches with 0 to 4.
        assertEquals(11, row(journal, "scrollOffsets"));

        // One press of key 265 moves the selection up from row 15 to 14.
        journal.keyPressed(265, 0, 0);
        assertEquals(14, row(journal, "selectedRows"));
        scrollUp(journal, 8);
        assertEquals(3, row(journal, "scrollOffsets"));
        // Visible row 1 is now row 4, Healing (daisy + sugar): both shown with what the player carries.
        clickRow(journal, 1);
        assertEquals(4, row(journal, "selectedRows"));
        Recorder page = render(game);
        assertTrue(page.items.stream().anyMatch(s -> s.is(Items.OXEYE_DAISY)));
        assertTrue(page.items.stream().anyMatch(s -> s.is(Items.SUGAR)));
        assertTrue(page.texts.containsAll(List.of("3", "0", "13")), page.texts.toString());
        // Twenty presses of key 264 stop on the last row, 18 of the 19, rather than wrapping, and
        // the offset 14 (18 minus 4) keeps it last in view.
        for (int i = 0; i < 20; i++) {
            journal.keyPressed(264, 0, 0);
        }
        assertEquals(18, row(journal, "selectedRows"));
        assertEquals(14, row(journal, "scrollOffsets"));

        // Two presses of 263 move from CLASSIC to MASTERY, and one press of 262 moves from MASTERY
        // to BASICS.
        journal.keyPressed(263, 0, 0);
        journal.keyPressed(263, 0, 0);
        assertEquals(JournalSection.MASTERY, tab(journal));
        journal.keyPressed(262, 0, 0);
        assertEquals(JournalSection.BASICS, tab(journal));
        // Every tab is drawn with each of its first five visible rows selected, so a page that
        // fails to draw makes the test fail.
        for (int index = 0; index < 6; index++) {
            clickTab(journal, index);
            assertEquals(JournalSection.values()[index], tab(journal));
            for (int visible = 0; visible < 5; visible++) {
                clickRow(journal, visible);
                render(game);
            }
        }
        // The mastery guide toggles with the "?" button and replaces the page.
        journal.mouseClicked(BX + 295, BY + 36, 0);
        assertEquals(true, field(journal, "masteryGuideVisible"));
        assertTrue(render(game).texts.contains("50"));
    }

    @Test
    void pinningARecipeIsStoredSavedAndShown() throws Exception {
        Game game = game(84);
        JournalPlayerData data = (JournalPlayerData) game.player;
        // The pin is cleared first so the test starts unpinned.
        data.melvaZo$setPinnedRecipeId(null);
        AlchemistJournalScreen journal = openJournal(game);
        // Seven steps up move the offset from 11 to 4, so visible row 0 is row 4, Healing.
        scrollUp(journal, 7);
        clickRow(journal, 0);
        render(game);
        // The test relies on the pin button being the screen's first child.
        AbstractWidget pin = journal.children().getFirst();

        // Row 4 of the classic list is Healing (catalog index 0).
        click(pin, game);
        assertEquals(HEALING, data.melvaZo$getPinnedRecipeId().orElseThrow());
        assertEquals(0, field(journal, "pinnedRecipeIndex"));
        render(game);
        // The label is read after a render, which is where the button's label reflects the new
        // pin.
        assertEquals("Pinned (click to unpin)", pin.getMessage().getString());
        // A second request in the same tick is ignored.
        click(pin, game);
        assertEquals(HEALING, data.melvaZo$getPinnedRecipeId().orElseThrow());
        ServerPlayer loaded = new ServerPlayer(game.server, game.level(), "Player");
        // A player loaded from the save has the same pin, so the pin is written to the player's
        // data.
        loaded.load(game.player.saveWithoutId(new CompoundTag()));
        assertEquals(HEALING, ((JournalPlayerData) loaded).melvaZo$getPinnedRecipeId().orElseThrow());

        // A locked recipe is refused and the journal is told the stored pin again.
        game.tick();
        data.melvaZo$setBasePotionsCrafted(0);
        // With 0 crafted only one page is open, so index 5 is locked: the pin stays Healing and
        // the journal is sent the stored pin and its one unlocked page.
        ClientNetworkBridge.send(new JournalPinPayload(5));
        assertEquals(HEALING, data.melvaZo$getPinnedRecipeId().orElseThrow());
        assertEquals(0, field(journal, "pinnedRecipeIndex"));
        assertEquals(1, field(journal, "unlockedPages"));

        // Another tick lets the click count; Healing at index 0 is still pinned, so the toggle
        // unpins and the index becomes -1.
        game.tick();
        render(game);
        click(pin, game);
        assertFalse(data.melvaZo$getPinnedRecipeId().isPresent());
        assertEquals(-1, field(journal, "pinnedRecipeIndex"));
    }

    @Test
    void settingsToggleTheFontAndFlasksKeepThemAndReturnToTheJournal() throws Exception {
        Game game = game(0);
        AlchemistJournalScreen journal = openJournal(game);
        // The settings button sits at the book's top right, (308, 10) from its corner.
        journal.mouseClicked(BX + 308, BY + 10, 0);
        JournalSettingsScreen settings = assertInstanceOf(JournalSettingsScreen.class, game.client.screen);
        // These clicks land 40 and 70 pixels below the settings panel's top, on the font and flask
        // buttons; one click each moves the font from BUNDLED to RESOURCE_PACK and the flasks from
        // POCKET_ALCHEMY to VANILLA.
        settings.mouseClicked(160, 102, 0);
        settings.mouseClicked(160, 132, 0);
        assertEquals(JournalFont.RESOURCE_PACK, MelvaZoClientConfig.instance().journalFont());
        assertEquals(FlaskTextures.VANILLA, MelvaZoClientConfig.instance().flaskTextures());
        ItemStack potion = new ItemStack(Items.POTION);
        // With vanilla flasks the item property custom_flask_textures reads 0 for a potion.
        assertEquals(0.0F, ItemProperties.getProperty(potion, MelvaZo.id("custom_flask_textures")).call(potion, null, null, 0));
        assertTrue(render(game).texts.containsAll(List.of("Resource Pack", "Vanilla")));

        // Progress that arrives meanwhile goes to the journal underneath.
        ((JournalPlayerData) game.player).melvaZo$setBasePotionsCrafted(3);
        // Using the journal while settings are open leaves settings on screen; 3 crafted still
        // raises the journal underneath to 2 pages.
        use(game, ModItems.ALCHEMIST_JOURNAL.get());
        assertSame(settings, game.client.screen);
        assertEquals(2, field(journal, "unlockedPages"));

        // The done button returns to the same journal instance, not a new one.
        settings.mouseClicked(210, 162, 0);
        assertSame(journal, game.client.screen);
        render(game);
        // Reading the config again from the game directory shows both choices reached the file.
        MelvaZoClientConfig next = MelvaZoClientConfig.load(game.client.gameDirectory.toPath());
        assertEquals(JournalFont.RESOURCE_PACK, next.journalFont());
        assertEquals(FlaskTextures.VANILLA, next.flaskTextures());
        // The two settings are put back to the values an empty config loads with.
        next.setJournalFont(JournalFont.BUNDLED);
        next.setFlaskTextures(FlaskTextures.POCKET_ALCHEMY);
    }

    /** Journal state that changes under an open or closed journal, and pins across game modes. */
    @Test
    void stateChangesClampTheOpenJournalAndPinsFollowTheUnlocks() throws Exception {
        Game game = game(84);
        JournalPlayerData data = (JournalPlayerData) game.player;
        AlchemistJournalScreen journal = openJournal(game);
        // The selection is moved further down the classic list before progress shrinks.
        for (int i = 0; i < 5; i++) {
            journal.keyPressed(264, 0, 0);
        }
        // Back to one page (e.g. creative to survival) while deep in the list: rows are clamped, pages draw.
        data.melvaZo$setBasePotionsCrafted(0);
        openJournal(game);
        assertEquals(0, row(journal, "selectedRows"));
        assertEquals(0, row(journal, "scrollOffsets"));
        clickTab(journal, 2);
        render(game);
        // On tab 2 the pin button is hidden, and key 265 is reported as not handled.
        assertFalse(journal.children().getFirst().visible);
        assertFalse(journal.keyPressed(265, 0, 0));

        // The answer to a pin, after the journal was closed, opens nothing.
        game.client.setScreen(null);
        // A pin answer that arrives with no screen open leaves the screen null.
        ClientNetworkBridge.send(new JournalPinPayload(0));
        assertNull(game.client.screen);

        // Creative opens every page and may pin any; back in survival the pin is kept but not active.
        game.player.setGameMode(GameType.CREATIVE);
        // With 0 crafted in survival index 20 would be locked; in creative the request is
        // accepted.
        game.tick();
        ClientNetworkBridge.send(new JournalPinPayload(20));
        assertEquals(20, JournalProgress.activePinnedRecipeIndex(game.player));
        journal = openJournal(game);
        assertEquals(29, field(journal, "unlockedPages"));
        assertEquals(true, field(journal, "creativeAccess"));
        game.player.setGameMode(GameType.SURVIVAL);
        // Back in survival the stored index stays 20, but the active pin is NONE because 0 crafted
        // does not unlock it.
        assertEquals(20, JournalProgress.pinnedRecipeIndex(data));
        assertEquals(JournalPinnedRecipe.NONE, JournalProgress.activePinnedRecipeIndex(game.player));
        // The pin is cleared so it does not carry over.
        data.melvaZo$setPinnedRecipeId(null);
    }

    /** Saved values the game cannot use fall back: an unknown pinned potion, unknown or unreadable settings. */
    @Test
    void unusableSavedValuesFallBack() throws Exception {
        Game game = game(0);
        CompoundTag saved = game.player.saveWithoutId(new CompoundTag());
        // Water is not a journal recipe, so this saved pin is unusable.
        saved.putString(JournalPinnedRecipe.NBT_KEY, "minecraft:water");
        ServerPlayer loaded = new ServerPlayer(game.server, game.level(), "Player");
        ((JournalPlayerData) loaded).melvaZo$setPinnedRecipeId(HEALING);
        // Loading clears the HEALING pin set beforehand rather than keeping it, and saving
        // afterwards writes no pin key.
        loaded.load(saved);
        assertFalse(((JournalPlayerData) loaded).melvaZo$getPinnedRecipeId().isPresent());
        assertFalse(loaded.saveWithoutId(new CompoundTag()).contains(JournalPinnedRecipe.NBT_KEY));

        Path dir = Files.createTempDirectory("journal-config");
        // An empty directory has no config file, so the font falls back to BUNDLED.
        assertEquals(JournalFont.BUNDLED, MelvaZoClientConfig.load(dir).journalFont());
        Path file = Files.createDirectories(dir.resolve("config")).resolve("pocket_alchemy-client.properties");
        // The unknown flask value shiny falls back to POCKET_ALCHEMY while the valid font value is
        // kept.
        Files.writeString(file, "journal_font=RESOURCE_PACK\nflask_textures=shiny\n");
        MelvaZoClientConfig config = MelvaZoClientConfig.load(dir);
        assertEquals(JournalFont.RESOURCE_PACK, config.journalFont());
        assertEquals(FlaskTextures.POCKET_ALCHEMY, config.flaskTextures());
        Files.writeString(file, "journal_font=\\u12");
        assertEquals(JournalFont.BUNDLED, MelvaZoClientConfig.load(dir).journalFont());
        MelvaZoClientConfig.load(game.client.gameDirectory.toPath());
    }
}
