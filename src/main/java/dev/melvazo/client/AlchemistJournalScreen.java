/*
 * Renders and drives the client-side alchemist journal, a fixed-size book scaled into the window
 * and drawn in book-local coordinates. Screen coordinates become book coordinates through bookX,
 * bookY and bookScale in render and in each input handler. Each section keeps its own selected row
 * and scroll offset in two EnumMaps, which the list and detail drawers clamp and write back while
 * drawing. Unlock, mastery and pin state arrive through the constructor or
 * applyAuthoritativeState, and pin toggles go back out as a JournalPinPayload. Text is fitted by
 * stepping down the font role's fallback chain, then ellipsizing, and drawn under a scissor clip.
 */
package dev.melvazo.client;

import dev.melvazo.MelvaZo;
import dev.melvazo.item.ModItems;
import dev.melvazo.journal.JournalCatalog;
import dev.melvazo.journal.JournalIngredientAvailability;
import dev.melvazo.journal.JournalLayout;
import dev.melvazo.journal.JournalSection;
import dev.melvazo.journal.JournalTextLayout;
import dev.melvazo.mastery.PotionMastery;
import dev.melvazo.network.JournalOpenPayload;
import dev.melvazo.network.JournalPinPayload;
import dev.melvazo.potion.ModPotions;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.EnumMap;
import java.util.List;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.components.AbstractButton;
import net.minecraft.client.gui.narration.NarrationElementOutput;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.core.component.DataComponents;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.item.alchemy.PotionContents;
import net.minecraft.world.item.alchemy.Potions;

import org.lwjgl.glfw.GLFW;

public final class AlchemistJournalScreen extends Screen {
    private static final ResourceLocation BOOK_TEXTURE = MelvaZo.id("textures/gui/alchemist_journal.png");
    private static final ResourceLocation HELP_TEXTURE = MelvaZo.id("textures/gui/alchemist_journal_help.png");
    private static final ResourceLocation RECIPE_TEXTURE = MelvaZo.id("textures/gui/alchemist_journal_recipe.png");
    private static final ResourceLocation DETAIL_TEXTURE = MelvaZo.id("textures/gui/alchemist_journal_detail.png");
    private static final ResourceLocation WIDGET_TEXTURE = MelvaZo.id("textures/gui/alchemist_journal_widgets.png");
    private static final ResourceLocation SETTINGS_GEAR_TEXTURE = MelvaZo.id("textures/gui/alchemist_journal_settings_gear.png");
    /**
     * Pixel size of the widget sheet. Every blit from WIDGET_TEXTURE passes these as the texture
     * size, so u and v offsets such as 124 for a selected tab are read in sheet pixels.
     */
    private static final int WIDGET_WIDTH = 256;
    private static final int WIDGET_HEIGHT = 160;
    /**
     * Colour ints handed unchanged to fill calls and to JournalTypography.draw. Each one is shared
     * by every drawer that names it, so changing one restyles all of those places.
     */
    private static final int SECTION_RULE_COLOR = -5536434;
    private static final int INK = 3942427;
    private static final int BODY_INK = 5322530;
    private static final int MUTED_INK = 7754807;
    private static final int TAB_TEXT = 15389861;
    private static final int MASTERY_BAR_BORDER = -9022409;
    private static final int MASTERY_BAR_EMPTY = -12834789;
    private static final int MASTERY_BAR_FILL = -3039153;
    private static final int MASTERY_GUIDE_ROW_ODD = 410407991;
    private static final int MASTERY_GUIDE_ROW_EVEN = 225858615;
    private static final int MASTERY_GUIDE_BUTTON = 1081496631;
    private static final int MASTERY_GUIDE_BUTTON_HOVERED = 1890288974;
    private static final int AVAILABLE_COUNT = 3108666;
    private static final int MISSING_COUNT = 10825262;
    private static final int COUNT_BACKGROUND = -571416640;
    private static final int BOOKMARK_BORDER = -10864350;
    private static final int BOOKMARK_IDLE = -5673146;
    private static final int BOOKMARK_IDLE_HOVERED = -3765675;
    private static final int BOOKMARK_PINNED = -2644931;
    private static final int BOOKMARK_PINNED_HOVERED = -998566;
    /**
     * Clamped to the range 1 to JournalCatalog.size() wherever it is assigned. It sets which
     * catalog entries the potion lists show and how many rows the mastery list has.
     */
    private int unlockedPages;
    private int basePotionsCrafted;
    private boolean creativeAccess;
    /**
     * After normalization this list has exactly PotionMastery.RECIPE_COUNT immutable entries and
     * is indexed by a catalog entry's index(), not by a list row.
     */
    private List<Integer> masteryCounts;
    /**
     * Row position inside the section's current menu list, not a catalog index. It may go stale
     * when lists shrink and is clamped lazily by clampSelected or clampNavigationState.
     */
    private final EnumMap<JournalSection, Integer> selectedRows = new EnumMap<>(JournalSection.class);
    /**
     * Index of the first visible list row per section. Drawing and scrolling pass it through
     * JournalLayout.clampScroll before using it.
     */
    private final EnumMap<JournalSection, Integer> scrollOffsets = new EnumMap<>(JournalSection.class);
    /**
     * Chosen in the constructor from the newest unlocked entry, then changed by tab clicks and the
     * left and right arrow keys. Nothing resets it when state is reapplied.
     */
    private JournalSection activeSection;
    /**
     * Set in init and read by render, enableBookScissor and the mouse handlers to map between
     * screen and book coordinates.
     */
    private float bookScale;
    private int bookX;
    private int bookY;
    /**
     * Cleared at the start of each render. It holds the last item whose allocation the cursor was
     * over in that frame, so item tooltips never outlive the hover.
     */
    private ItemStack hoveredStack = ItemStack.EMPTY;
    /**
     * Toggled only by the mastery help button. It is not reset on tab changes, so the guide
     * reappears when the mastery tab is reopened.
     */
    private boolean masteryGuideVisible;
    /**
     * Catalog index of the pinned recipe, or -1 when nothing is pinned. It is normalized on input
     * and updated right away when toggled.
     */
    private int pinnedRecipeIndex;
    /**
     * Null until init runs, which is why refreshRecipePinButton and render check it first.
     */
    private RecipePinButton recipePinButton;

    /**
     * Opens with no mastery counts, which normalize to all zeros, and with -1 meaning no pinned
     * recipe.
     */
    public AlchemistJournalScreen(final int unlockedPages, final int basePotionsCrafted, final boolean creativeAccess) {
        this(unlockedPages, basePotionsCrafted, creativeAccess, List.of(), -1);
    }

    public AlchemistJournalScreen(
            final int unlockedPages,
            final int basePotionsCrafted,
            final boolean creativeAccess,
            final List<Integer> masteryCounts
    ) {
        this(unlockedPages, basePotionsCrafted, creativeAccess, masteryCounts, -1);
    }

    public AlchemistJournalScreen(
            final int unlockedPages,
            final int basePotionsCrafted,
            final boolean creativeAccess,
            final List<Integer> masteryCounts,
            final int pinnedRecipeIndex
    ) {
        super(Component.translatable("screen.pocket_alchemy.journal"));
        // For example, 0 unlocked pages becomes 1, and a value above the catalog size becomes the
        // catalog size. At least one page is therefore always unlocked, which the newest-entry
        // lookup below relies on.
        this.unlockedPages = Math.max(1, Math.min(unlockedPages, JournalCatalog.size()));
        this.basePotionsCrafted = Math.max(0, Math.min(basePotionsCrafted, JournalCatalog.MAX_CRAFTS));
        this.creativeAccess = creativeAccess;
        this.pinnedRecipeIndex = normalizePinnedRecipeIndex(pinnedRecipeIndex);
        this.masteryCounts = normalizeMasteryCounts(masteryCounts);
        for (final JournalSection section : JournalSection.values()) {
            this.selectedRows.put(section, 0);
            this.scrollOffsets.put(section, 0);
        }
        // The mastery list holds one row per unlocked page in catalog order, so the last row is
        // the newest unlock. keepVisible is then asked for a scroll offset that shows it, starting
        // from 0.
        final int newestMastery = this.unlockedPages - 1;
        this.selectedRows.put(JournalSection.MASTERY, newestMastery);
        this.scrollOffsets.put(JournalSection.MASTERY, JournalLayout.keepVisible(newestMastery, 0, this.unlockedPages));
        // The newest unlocked catalog entry picks the opening tab, so the journal opens on
        // whatever was unlocked most recently.
        final JournalCatalog.Entry newest = JournalCatalog.entry(this.unlockedPages - 1);
        this.activeSection = newest.section();
        final List<JournalCatalog.Entry> entries = JournalCatalog.visibleEntries(this.activeSection, this.unlockedPages);
        // The section list is filtered, so the newest entry's row must be searched for by catalog
        // index. If it is not found, that section's selection stays at row 0.
        for (int index = 0; index < entries.size(); index++) {
            if (entries.get(index).index() == newest.index()) {
                this.selectedRows.put(this.activeSection, index);
                this.scrollOffsets.put(this.activeSection, JournalLayout.keepVisible(index, 0, entries.size()));
                break;
            }
        }
    }

    @Override
    protected void init() {
        // The scale is capped at 1 so the book is never enlarged. The window only shrinks it, with
        // 2 pixels of horizontal and 8 of vertical slack. If (width - 2) / WIDTH were 0.8 and the
        // height ratio 0.9, the book draws at 0.8.
        this.bookScale = Math.min(1.0F, Math.min((this.width - 2.0F) / JournalLayout.WIDTH, (this.height - 8.0F) / JournalLayout.HEIGHT));
        // Centres the scaled book. A 400-wide window with WIDTH times scale equal to 300 gives
        // bookX = 50.
        this.bookX = Math.round((this.width - JournalLayout.WIDTH * this.bookScale) / 2.0F);
        this.bookY = Math.round((this.height - JournalLayout.HEIGHT * this.bookScale) / 2.0F);
        // The pin button is a real widget and so lives in screen coordinates. Its book-local box
        // is converted with the same offset and scale used for drawing. init runs again on resize,
        // so the button is rebuilt to match.
        final JournalLayout.Box button = JournalLayout.toScreen(
                JournalLayout.RECIPE_PIN_BUTTON,
                this.bookX,
                this.bookY,
                this.bookScale
        );
        this.recipePinButton = this.addRenderableWidget(new RecipePinButton(
                button.x(),
                button.y(),
                button.width(),
                button.height(),
                Component.empty(),
                this::toggleSelectedRecipePin
        ));
        // Sets visibility and label at once so the first frame does not show a stale button.
        this.refreshRecipePinButton();
    }

    @Override
    public void render(final GuiGraphics context, final int mouseX, final int mouseY, final float delta) {
        // Translucent full-screen dim drawn before the book, in unscaled screen space.
        context.fill(0, 0, this.width, this.height, 0x40000000);
        // Cleared here so only drawCenteredItem calls made during this frame can set an item
        // tooltip.
        this.hoveredStack = ItemStack.EMPTY;
        // Inverse of the pose transform below. Hit tests in the drawers compare these against
        // book-local boxes from JournalLayout.
        final float localMouseX = (mouseX - this.bookX) / this.bookScale;
        final float localMouseY = (mouseY - this.bookY) / this.bookScale;
        // Everything until popPose is drawn in book-local units: translated to bookX/bookY, then
        // scaled by bookScale.
        context.pose().pushPose();
        context.pose().translate(this.bookX, this.bookY, 0.0F);
        context.pose().scale(this.bookScale, this.bookScale, 1.0F);
        context.blit(
                BOOK_TEXTURE,
                0,
                0,
                0.0F,
                0.0F,
                JournalLayout.WIDTH,
                JournalLayout.HEIGHT,
                JournalLayout.WIDTH,
                JournalLayout.HEIGHT
        );
        // The base book texture comes first, then a section-specific page overlay of the same full
        // size. The switch is exhaustive over the sections.
        final ResourceLocation overlay = switch (this.activeSection) {
            case BASICS -> HELP_TEXTURE;
            case CLASSIC, SPECIAL -> RECIPE_TEXTURE;
            case TOOLS, ENCHANTMENTS, MASTERY -> DETAIL_TEXTURE;
        };
        context.blit(
                overlay,
                0,
                0,
                0.0F,
                0.0F,
                JournalLayout.WIDTH,
                JournalLayout.HEIGHT,
                JournalLayout.WIDTH,
                JournalLayout.HEIGHT
        );
        // Tabs are drawn before the section body. Later drawCenteredItem calls overwrite
        // hoveredStack, so when boxes overlap the last item drawn supplies the tooltip.
        this.drawTabs(context, localMouseX, localMouseY);
        switch (this.activeSection) {
            case BASICS -> this.drawBasics(context, localMouseX, localMouseY);
            case CLASSIC, SPECIAL -> this.drawPotionSection(context, localMouseX, localMouseY);
            case TOOLS -> this.drawTools(context, localMouseX, localMouseY);
            case ENCHANTMENTS -> this.drawEnchantments(context, localMouseX, localMouseY);
            case MASTERY -> this.drawMastery(context, localMouseX, localMouseY);
        }
        this.drawProgress(context);
        // Hover flags are worked out in book space here, but the tooltips are drawn after popPose
        // in screen space with the raw mouse position.
        final boolean settingsHovered = JournalLayout.SETTINGS_BUTTON.contains(localMouseX, localMouseY);
        final boolean masteryHelpHovered = this.activeSection == JournalSection.MASTERY
                && JournalLayout.MASTERY_HELP_BUTTON.contains(localMouseX, localMouseY);
        // Only counts as hovered while a recipe is selected, mirroring the button's own visibility
        // rule in refreshRecipePinButton.
        final boolean recipePinHovered = this.selectedRecipeIndex() >= 0
                && JournalLayout.RECIPE_PIN_BUTTON.contains(localMouseX, localMouseY);
        this.drawSettingsButton(context, settingsHovered);
        // The pose is popped before the pin widget renders, because the widget's bounds are
        // already in screen coordinates.
        context.pose().popPose();
        // Refreshed every frame because selection, tab or pin state may have changed through
        // clicks, keys or applyAuthoritativeState since the last frame.
        this.refreshRecipePinButton();
        if (this.recipePinButton != null) {
            this.recipePinButton.render(context, mouseX, mouseY, delta);
        }
        // Only one tooltip is drawn per frame, in this order: hovered item, then pin button, then
        // settings gear, then mastery help.
        if (!this.hoveredStack.isEmpty()) {
            context.renderTooltip(this.font, this.hoveredStack, mouseX, mouseY);
        } else if (recipePinHovered) {
            context.renderTooltip(this.font, this.recipePinMessage(), mouseX, mouseY);
        } else if (settingsHovered) {
            context.renderTooltip(
                    this.font,
                    Component.translatable("screen.pocket_alchemy.journal.settings.open"),
                    mouseX,
                    mouseY
            );
        } else if (masteryHelpHovered) {
            context.renderTooltip(this.font, Component.translatable(this.masteryGuideVisible
                    ? "journal.pocket_alchemy.mastery.guide.close"
                    : "journal.pocket_alchemy.mastery.guide.open"), mouseX, mouseY);
        }
    }

    /**
     * The gear sheet is 36 by 12. The frame offset is u 0 when idle and u 12 when hovered, with
     * the box's size as the frame size.
     */
    private void drawSettingsButton(final GuiGraphics context, final boolean hovered) {
        final JournalLayout.Box box = JournalLayout.SETTINGS_BUTTON;
        context.blit(
                SETTINGS_GEAR_TEXTURE,
                box.x(),
                box.y(),
                hovered ? 12.0F : 0.0F,
                0.0F,
                box.width(),
                box.height(),
                36,
                12
        );
    }

    /**
     * Tab boxes depend on whether the tab is selected, so mouseClicked must call JournalLayout.tab
     * with the same selected flag for hit tests to match what is drawn.
     */
    private void drawTabs(final GuiGraphics context, final float mouseX, final float mouseY) {
        final List<JournalSection> sections = JournalCatalog.sections();
        for (int index = 0; index < sections.size(); index++) {
            final JournalSection section = sections.get(index);
            final boolean selected = section == this.activeSection;
            final JournalLayout.Box box = JournalLayout.tab(index, selected);
            final boolean hovered = box.contains(mouseX, mouseY);
            // Horizontal frame on the widget sheet: 124 selected, 62 hovered, 0 idle. Selection
            // wins over hover.
            final int u = selected ? 124 : hovered ? 62 : 0;
            context.blit(WIDGET_TEXTURE, box.x(), box.y(), u, 0.0F, box.width(), box.height(), WIDGET_WIDTH, WIDGET_HEIGHT);
            final ItemStack icon = this.tabIcon(section);
            // Passes tooltip false, so hovering a tab icon does not set hoveredStack.
            this.drawCenteredItem(context, icon, JournalLayout.tabIconBox(box), 16, false, false, mouseX, mouseY);
            this.drawTabLabel(context, Component.translatable(section.translationKey()), box, selected ? INK : TAB_TEXT);
        }
    }

    /**
     * Splits a tab label over at most two lines. The first whitespace run is the break point and
     * everything after it stays on the second line.
     */
    private void drawTabLabel(final GuiGraphics context, final Component label, final JournalLayout.Box tab, final int color) {
        final JournalLayout.Box textBox = JournalLayout.tabTextBox(tab);
        // Trims, then splits once: "Potion Mastery Guide" gives "Potion" and "Mastery Guide",
        // while a one-word label uses the full text box.
        final String[] words = label.getString().trim().split("\\s+", 2);
        if (words.length == 1) {
            this.drawSingleLine(context, Component.literal(words[0]).setStyle(label.getStyle()), textBox, color, false, JournalFontRole.LIST);
        } else {
            this.drawSingleLine(context, Component.literal(words[0]).setStyle(label.getStyle()), JournalLayout.tabTextLineBox(tab, 0), color, false, JournalFontRole.LIST);
            this.drawSingleLine(context, Component.literal(words[1]).setStyle(label.getStyle()), JournalLayout.tabTextLineBox(tab, 1), color, false, JournalFontRole.LIST);
        }
    }

    private ItemStack tabIcon(final JournalSection section) {
        return switch (section) {
            case BASICS -> Items.FERN.getDefaultInstance();
            case CLASSIC -> PotionContents.createItemStack(Items.POTION, Potions.SWIFTNESS);
            case SPECIAL -> PotionContents.createItemStack(Items.POTION, ModPotions.MAGNETISM.normal());
            case TOOLS -> ModItems.MORTAR_AND_PESTLE.get().getDefaultInstance();
            case ENCHANTMENTS -> Items.ENCHANTED_BOOK.getDefaultInstance();
            case MASTERY -> Items.NETHER_STAR.getDefaultInstance();
        };
    }

    /**
     * Static help page: an intro, the base recipe of water, daisy and sugar with plus signs
     * between, a formula line, and four modifier rows on the right page.
     */
    private void drawBasics(final GuiGraphics context, final float mouseX, final float mouseY) {
        this.drawHeader(context, Component.translatable(this.activeSection.translationKey()), JournalLayout.LEFT_HEADER);
        this.drawHeader(context, Component.translatable("journal.pocket_alchemy.help.modifiers"), JournalLayout.RIGHT_HEADER);
        this.drawWrappedBox(
                context,
                Component.translatable("journal.pocket_alchemy.help.intro"),
                JournalLayout.BASICS_INTRO,
                BODY_INK,
                false,
                JournalFontRole.BODY,
                4
        );
        this.drawSingleLine(
                context,
                Component.translatable("journal.pocket_alchemy.help.base_recipe"),
                JournalLayout.BASICS_RECIPE_TITLE,
                INK,
                true,
                JournalFontRole.LIST
        );

        final ItemStack water = PotionContents.createItemStack(Items.POTION, Potions.WATER);
        // Ingredient slots 0 to 2 and plus positions 0 to 1 index fixed JournalLayout lists, so
        // adding an ingredient here needs matching layout entries.
        this.drawLabeledItem(context, water, Component.translatable("journal.pocket_alchemy.help.water"), JournalLayout.BASICS_INGREDIENTS.get(0), mouseX, mouseY);
        this.drawCentered(context, Component.literal("+"), JournalLayout.BASICS_PLUS_X.get(0), JournalLayout.BASICS_PLUS_Y, MUTED_INK, JournalFontRole.LIST);
        this.drawLabeledItem(context, Items.OXEYE_DAISY.getDefaultInstance(), Component.translatable("journal.pocket_alchemy.help.daisy"), JournalLayout.BASICS_INGREDIENTS.get(1), mouseX, mouseY);
        this.drawCentered(context, Component.literal("+"), JournalLayout.BASICS_PLUS_X.get(1), JournalLayout.BASICS_PLUS_Y, MUTED_INK, JournalFontRole.LIST);
        this.drawLabeledItem(context, Items.SUGAR.getDefaultInstance(), Component.translatable("journal.pocket_alchemy.help.sugar"), JournalLayout.BASICS_INGREDIENTS.get(2), mouseX, mouseY);
        this.drawWrappedBox(
                context,
                Component.translatable("journal.pocket_alchemy.help.formula"),
                JournalLayout.BASICS_FORMULA,
                INK,
                true,
                JournalFontRole.BODY,
                3,
                VerticalAlignment.CENTER
        );

        // Each key picks two translations, "journal.pocket_alchemy.help.<key>.name" for the title
        // and "journal.pocket_alchemy.help.<key>" for the description.
        this.drawModifier(context, Items.REDSTONE.getDefaultInstance(), "redstone", JournalLayout.MODIFIER_ROWS.get(0), mouseX, mouseY);
        this.drawModifier(context, Items.GLOWSTONE_DUST.getDefaultInstance(), "glowstone", JournalLayout.MODIFIER_ROWS.get(1), mouseX, mouseY);
        this.drawModifier(context, Items.GUNPOWDER.getDefaultInstance(), "gunpowder", JournalLayout.MODIFIER_ROWS.get(2), mouseX, mouseY);
        this.drawModifier(context, Items.DRAGON_BREATH.getDefaultInstance(), "dragon_breath", JournalLayout.MODIFIER_ROWS.get(3), mouseX, mouseY);
    }

    /**
     * Draws an icon, a title and a one-line description inside a row box. The description is
     * squeezed by fitSingleLine's role fallback and ellipsis, not wrapped.
     */
    private void drawModifier(final GuiGraphics context, final ItemStack stack, final String key, final JournalLayout.Box row, final float mouseX, final float mouseY) {
        this.drawCenteredItem(
                context,
                stack,
                JournalLayout.modifierIconBox(row),
                16,
                false,
                mouseX,
                mouseY
        );
        this.drawSingleLine(context, Component.translatable("journal.pocket_alchemy.help." + key + ".name"), JournalLayout.modifierTitleBox(row), INK, false, JournalFontRole.LIST);
        this.drawSingleLine(context, Component.translatable("journal.pocket_alchemy.help." + key), JournalLayout.modifierDescriptionBox(row), BODY_INK, false, JournalFontRole.BODY);
    }

    /**
     * Left page lists the unlocked potions of this section. Right page shows the selected one's
     * recipe with live inventory counts, its first effect and a researcher note.
     */
    private void drawPotionSection(final GuiGraphics context, final float mouseX, final float mouseY) {
        this.drawHeader(context, Component.translatable(this.activeSection.translationKey()), JournalLayout.LEFT_HEADER);
        final List<MenuEntry> entries = this.menuEntries(this.activeSection);
        this.drawMenuList(context, entries, mouseX, mouseY);

        // Returns before selectedMenuEntry, which calls get on the list and cannot work on an
        // empty one.
        if (entries.isEmpty()) {
            this.drawHeader(context, Component.translatable("journal.pocket_alchemy.list.empty"), JournalLayout.RIGHT_HEADER);
            this.drawWrappedBox(context, Component.translatable("journal.pocket_alchemy.list.empty"), JournalLayout.EMPTY_DETAIL, MUTED_INK, true, JournalFontRole.BODY, 4);
            return;
        }

        // In potion sections every MenuEntry is built by MenuEntry.potion, so potion() is non-null
        // here.
        final JournalCatalog.Entry entry = this.selectedMenuEntry(entries).potion();
        final ItemStack potion = entry.potionStack();
        this.drawHeader(context, potion.getHoverName(), JournalLayout.RIGHT_HEADER);
        this.drawLargeItem(context, potion, JournalLayout.DETAIL_ICON, mouseX, mouseY);
        // Visual only. The click is handled by the RecipePinButton widget, which
        // refreshRecipePinButton places over the same RECIPE_PIN_BUTTON box.
        this.drawRecipePinButton(
                context,
                entry.index() == this.pinnedRecipeIndex,
                JournalLayout.RECIPE_PIN_BUTTON.contains(mouseX, mouseY)
        );

        this.drawSectionTitle(context, Component.translatable("journal.pocket_alchemy.recipe"), JournalLayout.POTION_COMPOSITION_RULE_Y);
        final ItemStack water = PotionContents.createItemStack(Items.POTION, Potions.WATER);
        // Each count scans the player's main inventory: water through countWater, the two
        // ingredients through count with the recipe's matching part.
        this.drawAvailableLabeledItem(
                context,
                water,
                Component.translatable("journal.pocket_alchemy.help.water"),
                JournalLayout.compositionItem(0),
                JournalLayout.compositionCount(0),
                JournalIngredientAvailability.countWater(this.playerInventoryItems()),
                mouseX,
                mouseY
        );
        // The plus signs sit at fixed book-local positions (x 235 and 269, y 87) rather than
        // layout constants, so moving the composition boxes means editing these too.
        this.drawCentered(context, Component.literal("+"), 235, 87, MUTED_INK, JournalFontRole.LIST);
        this.drawAvailableLabeledItem(
                context,
                entry.firstIngredient(),
                this.journalIngredientName(entry.firstIngredient()),
                JournalLayout.compositionItem(1),
                JournalLayout.compositionCount(1),
                JournalIngredientAvailability.count(this.playerInventoryItems(), entry.recipe().first()),
                mouseX,
                mouseY
        );
        this.drawCentered(context, Component.literal("+"), 269, 87, MUTED_INK, JournalFontRole.LIST);
        this.drawAvailableLabeledItem(
                context,
                entry.secondIngredient(),
                this.journalIngredientName(entry.secondIngredient()),
                JournalLayout.compositionItem(2),
                JournalLayout.compositionCount(2),
                JournalIngredientAvailability.count(this.playerInventoryItems(), entry.recipe().second()),
                mouseX,
                mouseY
        );

        this.drawSectionTitle(context, Component.translatable("journal.pocket_alchemy.effect"), JournalLayout.POTION_EFFECT_RULE_Y);
        final PotionContents contents = potion.getOrDefault(DataComponents.POTION_CONTENTS, PotionContents.EMPTY);
        this.drawFirstEffectIcon(context, contents, JournalLayout.EFFECT_ICON);
        // Effect text keys are numbered from 1: catalog index 0 reads
        // "journal.pocket_alchemy.action.1".
        this.drawWrappedBox(context, Component.translatable("journal.pocket_alchemy.action." + (entry.index() + 1)), JournalLayout.EFFECT_TEXT, BODY_INK, false, JournalFontRole.BODY_SMALL, 3);

        this.drawSectionTitle(context, Component.translatable("journal.pocket_alchemy.researcher_note"), JournalLayout.POTION_NOTE_RULE_Y);
        this.drawWrappedBox(context, Component.translatable(entry.noteKey()), JournalLayout.NOTE, BODY_INK, false, JournalFontRole.NOTE, 4);
    }

    /**
     * ToolPage has four constants, so this list is never empty and needs no empty check before
     * selectedMenuEntry.
     */
    private void drawTools(final GuiGraphics context, final float mouseX, final float mouseY) {
        this.drawHeader(context, Component.translatable(this.activeSection.translationKey()), JournalLayout.LEFT_HEADER);
        final List<MenuEntry> entries = this.menuEntries(this.activeSection);
        this.drawMenuList(context, entries, mouseX, mouseY);
        final ToolPage tool = this.selectedMenuEntry(entries).tool();
        this.drawHeader(context, Component.translatable(tool.titleKey()), JournalLayout.RIGHT_HEADER);
        this.drawLargeItem(context, tool.icon(), JournalLayout.DETAIL_ICON, mouseX, mouseY);
        this.drawWideSectionTitle(context, Component.translatable("journal.pocket_alchemy.creation"), JournalLayout.TOOL_CREATION_RULE_Y);
        this.drawCraftingRecipe(context, tool, mouseX, mouseY);
        this.drawWideSectionTitle(context, Component.translatable("journal.pocket_alchemy.usage"), JournalLayout.TOOL_USAGE_RULE_Y);
        this.drawWrappedBox(context, Component.translatable(tool.usageKey()), JournalLayout.TOOL_USAGE, BODY_INK, false, JournalFontRole.BODY, 7);
    }

    /**
     * EnchantmentPage has five constants, so as with tools the list is never empty. Every page
     * shows the same enchanted-book icon and the same compatibility text.
     */
    private void drawEnchantments(final GuiGraphics context, final float mouseX, final float mouseY) {
        this.drawHeader(context, Component.translatable(this.activeSection.translationKey()), JournalLayout.LEFT_HEADER);
        final List<MenuEntry> entries = this.menuEntries(this.activeSection);
        this.drawMenuList(context, entries, mouseX, mouseY);
        final EnchantmentPage enchantment = this.selectedMenuEntry(entries).enchantment();
        this.drawHeader(context, Component.translatable(enchantment.titleKey()), JournalLayout.RIGHT_HEADER);
        this.drawLargeItem(context, Items.ENCHANTED_BOOK.getDefaultInstance(), JournalLayout.DETAIL_ICON, mouseX, mouseY);
        this.drawWideSectionTitle(context, Component.translatable("journal.pocket_alchemy.levels"), JournalLayout.ENCHANT_LEVELS_RULE_Y);
        this.drawWrappedBox(
                context,
                Component.translatable(enchantment.levelsKey()),
                JournalLayout.ENCHANT_LEVELS,
                BODY_INK,
                true,
                JournalFontRole.BODY,
                4,
                VerticalAlignment.CENTER
        );
        this.drawWideSectionTitle(context, Component.translatable("journal.pocket_alchemy.effect"), JournalLayout.ENCHANT_EFFECT_RULE_Y);
        this.drawWrappedBox(context, Component.translatable(enchantment.descriptionKey()), JournalLayout.ENCHANT_EFFECT, BODY_INK, false, JournalFontRole.BODY, 4);
        this.drawWideSectionTitle(context, Component.translatable("journal.pocket_alchemy.compatibility"), JournalLayout.ENCHANT_COMPATIBILITY_RULE_Y);
        this.drawWrappedBox(
                context,
                Component.translatable("journal.pocket_alchemy.enchantment.compatibility_all"),
                JournalLayout.ENCHANT_COMPATIBILITY,
                BODY_INK,
                true,
                JournalFontRole.BODY,
                4,
                VerticalAlignment.CENTER
        );
    }

    /**
     * The left page lists every unlocked recipe with its mastery level. When the guide is visible
     * it replaces the whole right page, and the detail view is skipped.
     */
    private void drawMastery(final GuiGraphics context, final float mouseX, final float mouseY) {
        this.drawHeader(context, Component.translatable(this.activeSection.translationKey()), JournalLayout.LEFT_HEADER);
        final List<MenuEntry> entries = this.menuEntries(this.activeSection);
        this.drawMasteryMenuList(context, entries, mouseX, mouseY);
        this.drawMasteryHelpButton(context, JournalLayout.MASTERY_HELP_BUTTON.contains(mouseX, mouseY));
        // Checked before the empty-list case, so the guide can show even when there are no
        // entries.
        if (this.masteryGuideVisible) {
            this.drawMasteryGuide(context);
            return;
        }

        if (entries.isEmpty()) {
            this.drawHeader(context, Component.translatable(this.activeSection.translationKey()), JournalLayout.RIGHT_HEADER);
            this.drawWrappedBox(
                    context,
                    Component.translatable("journal.pocket_alchemy.list.empty"),
                    JournalLayout.EMPTY_DETAIL,
                    MUTED_INK,
                    true,
                    JournalFontRole.BODY,
                    4
            );
            return;
        }

        // The count is looked up by catalog index in the normalized list, which has RECIPE_COUNT
        // entries.
        final JournalCatalog.Entry entry = this.selectedMenuEntry(entries).potion();
        final int crafts = this.masteryCounts.get(entry.index());
        final int level = PotionMastery.levelForCrafts(crafts);
        final int nextThreshold = PotionMastery.nextThreshold(level);
        // Start of the current level's band of crafts: 0 for level 0, otherwise the threshold that
        // reached this level.
        final int segmentStart = level <= 0 ? 0 : PotionMastery.nextThreshold(level - 1);
        // Fraction of the current band. With band edges 5 and 15, 9 crafts give (9 - 5) / 10 =
        // 0.4. Max level shows a full bar, and Math.max(1, …) avoids dividing by zero when the
        // edges are equal.
        final double progress = level >= PotionMastery.MAX_LEVEL
                ? 1.0
                : (double) (crafts - segmentStart) / Math.max(1, nextThreshold - segmentStart);
        final ItemStack potion = entry.potionStack();
        this.drawHeader(context, potion.getHoverName(), JournalLayout.RIGHT_HEADER);
        this.drawLargeItem(context, potion, JournalLayout.DETAIL_ICON, mouseX, mouseY);

        this.drawSectionTitle(
                context,
                Component.translatable("journal.pocket_alchemy.mastery.progress"),
                JournalLayout.MASTERY_LEVEL_RULE_Y
        );
        this.drawSingleLine(
                context,
                Component.translatable("journal.pocket_alchemy.mastery.level_value", PotionMastery.levelLabel(level)),
                JournalLayout.MASTERY_LEVEL_VALUE,
                INK,
                true,
                JournalFontRole.LIST
        );
        this.drawSingleLine(
                context,
                Component.translatable("journal.pocket_alchemy.mastery.craft_count", crafts, nextThreshold),
                JournalLayout.MASTERY_CRAFT_COUNT,
                BODY_INK,
                true,
                JournalFontRole.BODY
        );
        this.drawMasteryProgressBar(context, progress);

        this.drawSectionTitle(
                context,
                Component.translatable("journal.pocket_alchemy.mastery.bonuses"),
                JournalLayout.MASTERY_BONUSES_RULE_Y
        );
        this.drawWrappedBox(
                context,
                Component.translatable(
                        "journal.pocket_alchemy.mastery.preservation",
                        percent(PotionMastery.preservationChance(level))
                ),
                JournalLayout.MASTERY_PRESERVATION,
                BODY_INK,
                false,
                JournalFontRole.BODY,
                2,
                VerticalAlignment.CENTER
        );
        // The raw rare chance picks the two-value text whenever it is above zero, even if it
        // rounds to 0 percent.
        final Component quality = PotionMastery.rareChance(level) > 0.0
                ? Component.translatable(
                        "journal.pocket_alchemy.mastery.quality_rare",
                        percent(PotionMastery.uncommonChance(level)),
                        percent(PotionMastery.rareChance(level))
                )
                : Component.translatable(
                        "journal.pocket_alchemy.mastery.quality_uncommon",
                        percent(PotionMastery.uncommonChance(level))
                );
        this.drawWrappedBox(context, quality, JournalLayout.MASTERY_QUALITY, BODY_INK, false, JournalFontRole.BODY, 3, VerticalAlignment.CENTER);

        // Creative access takes precedence over the max-level and next-level messages.
        final Component footer = this.creativeAccess
                ? Component.translatable("journal.pocket_alchemy.mastery.creative_disabled")
                : level >= PotionMastery.MAX_LEVEL
                        ? Component.translatable("journal.pocket_alchemy.mastery.maximum")
                        : Component.translatable(
                                "journal.pocket_alchemy.mastery.next_level",
                                PotionMastery.levelLabel(level + 1)
                        );
        this.drawWrappedBox(context, footer, JournalLayout.MASTERY_CREATIVE_NOTICE, MUTED_INK, true, JournalFontRole.BODY_SMALL, 2, VerticalAlignment.CENTER);
    }

    /**
     * A filled square with a one-pixel border on each edge. The "?" darkens to INK while the guide
     * is open.
     */
    private void drawMasteryHelpButton(final GuiGraphics context, final boolean hovered) {
        final JournalLayout.Box button = JournalLayout.MASTERY_HELP_BUTTON;
        context.fill(
                button.x(),
                button.y(),
                button.right(),
                button.bottom(),
                hovered ? MASTERY_GUIDE_BUTTON_HOVERED : MASTERY_GUIDE_BUTTON
        );
        // Four one-pixel strips: top, bottom, left and right edges, each inside the button box.
        context.fill(button.x(), button.y(), button.right(), button.y() + 1, SECTION_RULE_COLOR);
        context.fill(button.x(), button.bottom() - 1, button.right(), button.bottom(), SECTION_RULE_COLOR);
        context.fill(button.x(), button.y(), button.x() + 1, button.bottom(), SECTION_RULE_COLOR);
        context.fill(button.right() - 1, button.y(), button.right(), button.bottom(), SECTION_RULE_COLOR);
        this.drawSingleLine(
                context,
                Component.literal("?"),
                button,
                this.masteryGuideVisible ? INK : BODY_INK,
                true,
                JournalFontRole.LIST
        );
    }

    /**
     * Draws the bookmark ribbon from fills in book-local space. The fill colour depends on both
     * pinned and hovered state.
     */
    private void drawRecipePinButton(
            final GuiGraphics context,
            final boolean pinned,
            final boolean hovered
    ) {
        final JournalLayout.Box button = JournalLayout.RECIPE_PIN_BUTTON;
        final int fill = pinned
                ? hovered ? BOOKMARK_PINNED_HOVERED : BOOKMARK_PINNED
                : hovered ? BOOKMARK_IDLE_HOVERED : BOOKMARK_IDLE;
        // The border body covers y + 0 to y + 9, one pixel in from each side. The inner fill is
        // inset two pixels, and the rows from y + 9 down to the bottom form two narrow legs.
        context.fill(button.x() + 1, button.y(), button.right() - 1, button.y() + 1, BOOKMARK_BORDER);
        context.fill(button.x() + 1, button.y() + 1, button.right() - 1, button.y() + 9, BOOKMARK_BORDER);
        context.fill(button.x() + 2, button.y() + 1, button.right() - 2, button.y() + 9, fill);
        context.fill(button.x() + 2, button.y() + 9, button.x() + 6, button.y() + 10, BOOKMARK_BORDER);
        context.fill(button.right() - 6, button.y() + 9, button.right() - 2, button.y() + 10, BOOKMARK_BORDER);
        context.fill(button.x() + 3, button.y() + 10, button.x() + 5, button.bottom(), BOOKMARK_BORDER);
        context.fill(button.right() - 5, button.y() + 10, button.right() - 3, button.bottom(), BOOKMARK_BORDER);
        // A one-pixel translucent column along the inner left edge, drawn over the fill.
        context.fill(
                button.x() + 2,
                button.y() + 1,
                button.x() + 3,
                button.y() + 8,
                0x55FFFFFF
        );
        // Only pinned recipes get the extra band across the ribbon.
        if (pinned) {
            context.fill(
                    button.x() + 5,
                    button.y() + 3,
                    button.right() - 5,
                    button.y() + 5,
                    0xFFFFE29A
            );
        }
    }

    /**
     * Table of mastery levels: a header row of four columns, then one row per level from 0 to
     * MAX_LEVEL with its craft range, preservation percent and quality chances.
     */
    private void drawMasteryGuide(final GuiGraphics context) {
        this.drawHeader(
                context,
                Component.translatable("journal.pocket_alchemy.mastery.guide.title"),
                JournalLayout.RIGHT_HEADER
        );
        final List<Component> headers = List.of(
                Component.translatable("journal.pocket_alchemy.mastery.guide.level"),
                Component.translatable("journal.pocket_alchemy.mastery.guide.crafts"),
                Component.translatable("journal.pocket_alchemy.mastery.guide.preservation"),
                Component.translatable("journal.pocket_alchemy.mastery.guide.quality")
        );
        for (int column = 0; column < headers.size(); column++) {
            this.drawSingleLine(
                    context,
                    headers.get(column),
                    JournalLayout.masteryGuideCell(JournalLayout.MASTERY_GUIDE_HEADER, column),
                    MUTED_INK,
                    true,
                    JournalFontRole.BODY_SMALL
            );
        }

        // Indexed by level, so it must hold MAX_LEVEL + 1 strings. The craft ranges are literal
        // text here and are not derived from PotionMastery's thresholds.
        final String[] ranges = {"0", "1–4", "5–14", "15–29", "30–49", "50"};
        for (int level = 0; level <= PotionMastery.MAX_LEVEL; level++) {
            final JournalLayout.Box row = JournalLayout.masteryGuideRow(level);
            context.fill(
                    row.x(),
                    row.y(),
                    row.right(),
                    row.bottom(),
                    level % 2 == 0 ? MASTERY_GUIDE_ROW_EVEN : MASTERY_GUIDE_ROW_ODD
            );
            context.fill(row.x(), row.bottom() - 1, row.right(), row.bottom(), MASTERY_GUIDE_BUTTON);
            // Level 0 is labelled "0" directly instead of going through PotionMastery.levelLabel.
            final String levelLabel = level == 0 ? "0" : PotionMastery.levelLabel(level);
            final List<Component> values = List.of(
                    Component.literal(levelLabel),
                    Component.literal(ranges[level]),
                    Component.literal(percent(PotionMastery.preservationChance(level)) + "%"),
                    this.masteryGuideQuality(level)
            );
            // The max-level row uses INK instead of BODY_INK.
            for (int column = 0; column < values.size(); column++) {
                this.drawSingleLine(
                        context,
                        values.get(column),
                        JournalLayout.masteryGuideCell(row, column),
                        level == PotionMastery.MAX_LEVEL ? INK : BODY_INK,
                        true,
                        JournalFontRole.BODY_SMALL
                );
            }
        }

        this.drawWrappedBox(
                context,
                Component.translatable("journal.pocket_alchemy.mastery.guide.note"),
                JournalLayout.MASTERY_GUIDE_NOTE,
                MUTED_INK,
                true,
                JournalFontRole.BODY_SMALL,
                3,
                VerticalAlignment.CENTER
        );
    }

    /**
     * Tests the rounded rare percentage, so a rare chance under half a percent counts as none here
     * and the one-value text is used. drawMastery tests the raw chance instead.
     */
    private Component masteryGuideQuality(final int level) {
        final int uncommon = percent(PotionMastery.uncommonChance(level));
        final int rare = percent(PotionMastery.rareChance(level));
        if (rare > 0) {
            return Component.translatable(
                    "journal.pocket_alchemy.mastery.guide.quality_rare",
                    uncommon,
                    rare
            );
        }
        return Component.translatable(
                "journal.pocket_alchemy.mastery.guide.quality_uncommon",
                uncommon
        );
    }

    /**
     * Same row drawing as drawMenuList, but the name box is narrower and each row adds a
     * right-aligned mastery level label.
     */
    private void drawMasteryMenuList(final GuiGraphics context, final List<MenuEntry> entries, final float mouseX, final float mouseY) {
        if (entries.isEmpty()) {
            this.drawWrappedBox(context, Component.translatable("journal.pocket_alchemy.list.empty"), JournalLayout.LIST_EMPTY, MUTED_INK, true, JournalFontRole.BODY, 4);
            return;
        }

        // Both clamps are written back, so a selection or scroll left out of range by a smaller
        // list is corrected during drawing.
        final int selected = this.clampSelected(this.activeSection, entries.size());
        final int scroll = JournalLayout.clampScroll(this.scrollOffsets.get(this.activeSection), entries.size());
        this.scrollOffsets.put(this.activeSection, scroll);
        for (int visible = 0; visible < JournalLayout.VISIBLE_ROWS; visible++) {
            final int entryIndex = scroll + visible;
            if (entryIndex >= entries.size()) {
                break;
            }
            final JournalLayout.Box row = JournalLayout.row(visible);
            final boolean hovered = row.contains(mouseX, mouseY);
            if (entryIndex == selected) {
                context.blit(WIDGET_TEXTURE, row.x(), row.y(), 0.0F, 25.0F, 95, 25, WIDGET_WIDTH, WIDGET_HEIGHT);
            } else if (hovered) {
                context.blit(WIDGET_TEXTURE, row.x(), row.y(), 95.0F, 25.0F, 95, 25, WIDGET_WIDTH, WIDGET_HEIGHT);
            }
            final MenuEntry entry = entries.get(entryIndex);
            this.drawCenteredItem(context, entry.icon(), JournalLayout.rowIconBox(row), 16, false, mouseX, mouseY);
            this.drawWrappedBox(
                    context,
                    entry.name(),
                    JournalLayout.masteryRowNameBox(row),
                    INK,
                    false,
                    JournalFontRole.LIST,
                    2,
                    VerticalAlignment.CENTER
            );
            // Levels are recomputed from counts on every frame. Nothing caches them.
            final int level = PotionMastery.levelForCrafts(
                    this.masteryCounts.get(entry.potion().index())
            );
            this.drawSingleLineRight(
                    context,
                    Component.literal(PotionMastery.levelLabel(level)),
                    JournalLayout.masteryRowLevelBox(row),
                    MUTED_INK,
                    JournalFontRole.LIST
            );
        }
    }

    /**
     * Three layers: border box, empty inner box, then the fill box that JournalLayout sizes from
     * the progress fraction. A zero-width fill is skipped.
     */
    private void drawMasteryProgressBar(final GuiGraphics context, final double progress) {
        final JournalLayout.Box bar = JournalLayout.MASTERY_PROGRESS_BAR;
        final JournalLayout.Box inner = JournalLayout.MASTERY_PROGRESS_INNER;
        final JournalLayout.Box fill = JournalLayout.masteryProgressFill(progress);
        context.fill(bar.x(), bar.y(), bar.right(), bar.bottom(), MASTERY_BAR_BORDER);
        context.fill(inner.x(), inner.y(), inner.right(), inner.bottom(), MASTERY_BAR_EMPTY);
        if (fill.width() > 0) {
            context.fill(fill.x(), fill.y(), fill.right(), fill.bottom(), MASTERY_BAR_FILL);
        }
    }

    /**
     * Clamps to 0–1 and rounds to a whole percent: 0.125 gives 13, 1.7 gives 100 and -0.2 gives 0.
     */
    private static int percent(final double chance) {
        return (int) Math.round(Math.max(0.0, Math.min(1.0, chance)) * 100.0);
    }

    /**
     * Draws up to VISIBLE_ROWS rows starting at the clamped scroll offset, stopping early at the
     * end of the list.
     */
    private void drawMenuList(final GuiGraphics context, final List<MenuEntry> entries, final float mouseX, final float mouseY) {
        if (entries.isEmpty()) {
            this.drawWrappedBox(context, Component.translatable("journal.pocket_alchemy.list.empty"), JournalLayout.LIST_EMPTY, MUTED_INK, true, JournalFontRole.BODY, 4);
            return;
        }
        final int selected = this.clampSelected(this.activeSection, entries.size());
        final int scroll = JournalLayout.clampScroll(this.scrollOffsets.get(this.activeSection), entries.size());
        this.scrollOffsets.put(this.activeSection, scroll);
        for (int visible = 0; visible < JournalLayout.VISIBLE_ROWS; visible++) {
            final int entryIndex = scroll + visible;
            if (entryIndex >= entries.size()) {
                break;
            }
            final JournalLayout.Box row = JournalLayout.row(visible);
            final boolean hovered = row.contains(mouseX, mouseY);
            // The selected row's background takes precedence over the hover background. Both are
            // 95 by 25 frames at v 25 on the widget sheet.
            if (entryIndex == selected) {
                context.blit(WIDGET_TEXTURE, row.x(), row.y(), 0.0F, 25.0F, 95, 25, WIDGET_WIDTH, WIDGET_HEIGHT);
            } else if (hovered) {
                context.blit(WIDGET_TEXTURE, row.x(), row.y(), 95.0F, 25.0F, 95, 25, WIDGET_WIDTH, WIDGET_HEIGHT);
            }
            final MenuEntry entry = entries.get(entryIndex);
            this.drawCenteredItem(context, entry.icon(), JournalLayout.rowIconBox(row), 16, false, mouseX, mouseY);
            this.drawWrappedBox(
                    context,
                    entry.name(),
                    JournalLayout.rowTextBox(row),
                    INK,
                    false,
                    JournalFontRole.LIST,
                    2,
                    VerticalAlignment.CENTER
            );
        }
    }

    /**
     * Shows unlocked pages against the catalog total on every section.
     */
    private void drawProgress(final GuiGraphics context) {
        final Component unlocked = Component.translatable(
                "journal.pocket_alchemy.unlocked",
                this.unlockedPages,
                JournalCatalog.size()
        );
        this.drawSingleLine(context, unlocked, JournalLayout.PROGRESS, BODY_INK, true, JournalFontRole.LIST);
    }

    /**
     * Rebuilt on each call, from rendering, clicks, scrolling and keys, so it always reflects the
     * current unlockedPages. menuEntryCount must give the same sizes.
     */
    private List<MenuEntry> menuEntries(final JournalSection section) {
        return switch (section) {
            case BASICS -> List.of();
            case CLASSIC, SPECIAL -> JournalCatalog.visibleEntries(section, this.unlockedPages).stream()
                    .map(MenuEntry::potion)
                    .toList();
            case TOOLS -> Arrays.stream(ToolPage.values()).map(MenuEntry::tool).toList();
            case ENCHANTMENTS -> Arrays.stream(EnchantmentPage.values()).map(MenuEntry::enchantment).toList();
            // Unlike the potion sections, mastery lists every unlocked catalog entry, from index 0
            // to unlockedPages - 1, regardless of section.
            case MASTERY -> {
                final List<MenuEntry> entries = new ArrayList<>(this.unlockedPages);
                for (int index = 0; index < this.unlockedPages; index++) {
                    entries.add(MenuEntry.potion(JournalCatalog.entry(index)));
                }
                yield List.copyOf(entries);
            }
        };
    }

    /**
     * Requires a non-empty list. It also writes the clamped selection back through clampSelected.
     */
    private MenuEntry selectedMenuEntry(final List<MenuEntry> entries) {
        return entries.get(this.clampSelected(this.activeSection, entries.size()));
    }

    /**
     * Clamps to 0 to size - 1, or 0 for an empty list, and stores the result. A stored 7 with 3
     * entries becomes 2.
     */
    private int clampSelected(final JournalSection section, final int size) {
        final int selected = size <= 0 ? 0 : Math.max(0, Math.min(this.selectedRows.get(section), size - 1));
        this.selectedRows.put(section, selected);
        return selected;
    }

    /**
     * Draws the nine slot backgrounds, the non-empty ingredients at 12 pixels, the arrow, and the
     * result at 16 pixels with its count.
     */
    private void drawCraftingRecipe(final GuiGraphics context, final ToolPage tool, final float mouseX, final float mouseY) {
        final ItemStack[] grid = tool.grid();
        for (int index = 0; index < grid.length; index++) {
            final JournalLayout.Box cell = JournalLayout.craftCell(index);
            // Slot background frame at u 224, v 50 on the widget sheet, sized to the cell.
            context.blit(WIDGET_TEXTURE, cell.x(), cell.y(), 224.0F, 50.0F, cell.width(), cell.height(), WIDGET_WIDTH, WIDGET_HEIGHT);
            final ItemStack stack = grid[index];
            if (!stack.isEmpty()) {
                this.drawCenteredItem(context, stack, cell, 12, false, mouseX, mouseY);
            }
        }
        context.blit(
                WIDGET_TEXTURE,
                JournalLayout.CRAFT_ARROW.x(),
                JournalLayout.CRAFT_ARROW.y(),
                80.0F,
                109.0F,
                JournalLayout.CRAFT_ARROW.width(),
                JournalLayout.CRAFT_ARROW.height(),
                WIDGET_WIDTH,
                WIDGET_HEIGHT
        );
        // drawCount is true only here, so the flasks page's result shows its count of 3.
        this.drawCenteredItem(context, tool.result(), JournalLayout.CRAFT_RESULT, 16, true, mouseX, mouseY);
    }

    /**
     * Needs the client instance for the effect sprite atlas. Without one it draws nothing.
     */
    private void drawFirstEffectIcon(final GuiGraphics context, final PotionContents contents, final JournalLayout.Box box) {
        final Minecraft instance = this.minecraft;
        if (instance == null) {
            return;
        }
        // Returns inside the loop, so only the first effect's icon is drawn. A potion with no
        // effects draws none.
        for (final MobEffectInstance effect : contents.getAllEffects()) {
            context.blit(box.x(), box.y(), 0, box.width(), box.height(), instance.getMobEffectTextures().get(effect.getEffect()));
            return;
        }
    }

    /**
     * The rule is split around the title's fitted width, after any font fallback or ellipsis, so
     * the gap matches the text actually drawn. drawSingleLine then fits the same text again with
     * the same inputs.
     */
    private void drawSectionTitle(final GuiGraphics context, final Component text, final int y) {
        final JournalLayout.Box titleBox = JournalLayout.sectionTitleBox(y);
        final JournalLine title = this.fitSingleLine(text, titleBox, JournalFontRole.LIST);
        // Zero-width segments are skipped, for example when the title fills the whole rule.
        for (final JournalLayout.Box segment : JournalLayout.sectionRuleSegments(
                JournalTypography.width(this.font, title.rendered(), title.role()),
                y
        )) {
            if (segment.width() > 0) {
                context.fill(segment.x(), segment.y(), segment.right(), segment.bottom(), SECTION_RULE_COLOR);
            }
        }
        this.drawSingleLine(context, text, titleBox, INK, true, JournalFontRole.LIST);
    }

    /**
     * Delegates unchanged to drawSectionTitle. Tool and enchantment pages call it by this name.
     */
    private void drawWideSectionTitle(final GuiGraphics context, final Component text, final int ruleY) {
        this.drawSectionTitle(context, text, ruleY);
    }

    /**
     * Headers start in the TITLE role and fall back to smaller roles through fitSingleLine when
     * too wide.
     */
    private void drawHeader(final GuiGraphics context, final Component text, final JournalLayout.Box box) {
        this.drawSingleLine(context, text, box, INK, true, JournalFontRole.TITLE);
    }

    /**
     * Renders an item at 32 pixels, twice the standard item size.
     */
    private void drawLargeItem(
            final GuiGraphics context,
            final ItemStack stack,
            final JournalLayout.Box box,
            final float mouseX,
            final float mouseY
    ) {
        this.drawCenteredItem(context, stack, box, 32, false, mouseX, mouseY);
    }

    private void drawCenteredItem(
            final GuiGraphics context,
            final ItemStack stack,
            final JournalLayout.Box allocation,
            final int renderSize,
            final boolean drawCount,
            final float mouseX,
            final float mouseY
    ) {
        this.drawCenteredItem(context, stack, allocation, renderSize, drawCount, true, mouseX, mouseY);
    }

    /**
     * The item is drawn at renderSize pixels, centred in the allocation. The hover test uses the
     * whole allocation, not only the drawn square.
     */
    private void drawCenteredItem(
            final GuiGraphics context,
            final ItemStack stack,
            final JournalLayout.Box allocation,
            final int renderSize,
            final boolean drawCount,
            final boolean tooltip,
            final float mouseX,
            final float mouseY
    ) {
        final JournalLayout.Box render = JournalLayout.centered(allocation, renderSize, renderSize);
        // renderItem draws 16-pixel items, so 32 gives scale 2 and 12 gives 0.75.
        final float scale = renderSize / 16.0F;
        context.pose().pushPose();
        context.pose().translate(render.x(), render.y(), 0.0F);
        context.pose().scale(scale, scale, 1.0F);
        context.renderItem(stack, 0, 0);
        // Decorations are the stack count and overlays. They are drawn only when asked for and the
        // count is above 1.
        if (drawCount && stack.getCount() > 1) {
            context.renderItemDecorations(this.font, stack, 0, 0);
        }
        context.pose().popPose();
        // Overwrites any earlier hovered stack, so the item drawn last under the cursor supplies
        // the tooltip.
        if (tooltip && allocation.contains(mouseX, mouseY)) {
            this.hoveredStack = stack;
        }
    }

    /**
     * Icon in the box's icon area, with the label wrapped below it, centred, in at most three
     * lines.
     */
    private void drawLabeledItem(
            final GuiGraphics context,
            final ItemStack stack,
            final Component label,
            final JournalLayout.Box box,
            final float mouseX,
            final float mouseY
    ) {
        this.drawCenteredItem(context, stack, JournalLayout.labeledIconBox(box), 16, false, mouseX, mouseY);
        this.drawWrappedBox(
                context,
                label,
                JournalLayout.labeledTextBox(box),
                BODY_INK,
                true,
                JournalFontRole.BODY,
                3
        );
    }

    /**
     * Adds a right-aligned count badge over the labelled item, showing how many matching items the
     * player carries.
     */
    private void drawAvailableLabeledItem(
            final GuiGraphics context,
            final ItemStack stack,
            final Component label,
            final JournalLayout.Box box,
            final JournalLayout.Box countBox,
            final int available,
            final float mouseX,
            final float mouseY
    ) {
        this.drawLabeledItem(context, stack, label, box, mouseX, mouseY);
        context.fill(countBox.x(), countBox.y(), countBox.right(), countBox.bottom(), COUNT_BACKGROUND);
        // Zero selects MISSING_COUNT; any positive count selects AVAILABLE_COUNT.
        this.drawSingleLineRight(
                context,
                Component.literal(Integer.toString(available)),
                countBox,
                available > 0 ? AVAILABLE_COUNT : MISSING_COUNT,
                JournalFontRole.BODY_SMALL
        );
    }

    /**
     * Main inventory slots of the local player. With no client or player, counts are taken over an
     * empty list.
     */
    private Iterable<ItemStack> playerInventoryItems() {
        return this.minecraft != null && this.minecraft.player != null
                ? this.minecraft.player.getInventory().items
                : List.of();
    }

    /**
     * Replaces state with the payload's values, clamped and normalized as in the constructor, then
     * corrects selection and scroll for the new list sizes. The active section is kept.
     */
    public void applyAuthoritativeState(final JournalOpenPayload payload) {
        this.unlockedPages = Math.max(1, Math.min(payload.unlockedPages(), JournalCatalog.size()));
        this.basePotionsCrafted = Math.max(0, Math.min(
                payload.basePotionsCrafted(),
                JournalCatalog.MAX_CRAFTS
        ));
        this.creativeAccess = payload.creativeAccess();
        this.masteryCounts = normalizeMasteryCounts(payload.masteryCounts());
        this.pinnedRecipeIndex = normalizePinnedRecipeIndex(payload.pinnedRecipeIndex());
        // Must run after unlockedPages changes, because the potion and mastery list lengths depend
        // on it.
        this.clampNavigationState();
        this.refreshRecipePinButton();
    }

    /**
     * Pins the selected recipe, or unpins it if it is already pinned. The local state changes
     * first so the button updates at once, then the request is sent.
     */
    private void toggleSelectedRecipePin() {
        final int selected = this.selectedRecipeIndex();
        if (selected < 0) {
            return;
        }

        // With 4 pinned, selecting 4 sends -1 to unpin, and selecting 2 sends 2.
        final int requested = selected == this.pinnedRecipeIndex ? -1 : selected;
        this.pinnedRecipeIndex = requested;
        this.refreshRecipePinButton();
        ClientNetworkBridge.send(new JournalPinPayload(requested));
    }

    /**
     * Catalog index of the selected entry in sections that report recipe entries, otherwise -1. It
     * writes the clamped selection back as a side effect of selectedMenuEntry.
     */
    private int selectedRecipeIndex() {
        if (!this.activeSection.hasRecipeEntries()) {
            return -1;
        }
        final List<MenuEntry> entries = this.menuEntries(this.activeSection);
        if (entries.isEmpty()) {
            return -1;
        }
        final JournalCatalog.Entry entry = this.selectedMenuEntry(entries).potion();
        // Tool and enchantment entries have a null potion, which is mapped to -1.
        return entry == null ? -1 : entry.index();
    }

    /**
     * Keeps the widget in step with the current selection. It is called from init, every render,
     * applyAuthoritativeState and after each toggle.
     */
    private void refreshRecipePinButton() {
        if (this.recipePinButton == null) {
            return;
        }
        final boolean visible = this.selectedRecipeIndex() >= 0;
        // Visible and active are set together so a hidden button cannot take clicks.
        this.recipePinButton.visible = visible;
        this.recipePinButton.active = visible;
        this.recipePinButton.setMessage(this.recipePinMessage());
    }

    /**
     * The label shows as pinned only when the selected recipe is the pinned one. It doubles as
     * tooltip and narration text.
     */
    private Component recipePinMessage() {
        final int selected = this.selectedRecipeIndex();
        return Component.translatable(
                selected >= 0 && selected == this.pinnedRecipeIndex
                        ? "journal.pocket_alchemy.recipe_pinned"
                        : "journal.pocket_alchemy.pin_recipe"
        );
    }

    /**
     * Any index outside the catalog becomes -1, for example a negative value or one equal to the
     * catalog size.
     */
    private static int normalizePinnedRecipeIndex(final int index) {
        return index >= 0 && index < JournalCatalog.size() ? index : -1;
    }

    /**
     * Always yields RECIPE_COUNT immutable entries. Missing, null or absent-list values become 0
     * and each is passed through clampCrafts. A one-element list [3] gives 3 followed by zeros.
     */
    private static List<Integer> normalizeMasteryCounts(final List<Integer> counts) {
        final List<Integer> normalized = new ArrayList<>(PotionMastery.RECIPE_COUNT);
        for (int index = 0; index < PotionMastery.RECIPE_COUNT; index++) {
            final Integer raw = counts != null && index < counts.size() ? counts.get(index) : null;
            normalized.add(PotionMastery.clampCrafts(raw == null ? 0 : raw));
        }
        return List.copyOf(normalized);
    }

    /**
     * Clamps every section's stored selection and scroll together through
     * JournalLayout.clampListState against that section's entry count.
     */
    private void clampNavigationState() {
        for (final JournalSection section : JournalSection.values()) {
            final JournalLayout.ListState state = JournalLayout.clampListState(
                    selectedRows.getOrDefault(section, 0),
                    scrollOffsets.getOrDefault(section, 0),
                    this.menuEntryCount(section)
            );
            selectedRows.put(section, state.selected());
            scrollOffsets.put(section, state.scroll());
        }
    }

    /**
     * Counts the entries without building them and must match menuEntries for each section, or
     * navigation clamping and drawing will disagree.
     */
    private int menuEntryCount(final JournalSection section) {
        return switch (section) {
            case BASICS -> 0;
            case CLASSIC, SPECIAL -> JournalCatalog.visibleEntries(section, this.unlockedPages).size();
            case TOOLS -> ToolPage.values().length;
            case ENCHANTMENTS -> EnchantmentPage.values().length;
            case MASTERY -> this.unlockedPages;
        };
    }

    /**
     * Three ingredients get journal-specific names; any other stack uses its normal hover name.
     */
    private Component journalIngredientName(final ItemStack stack) {
        if (stack.is(Items.FERMENTED_SPIDER_EYE)) {
            return Component.translatable("journal.pocket_alchemy.ingredient.fermented_eye");
        }
        if (stack.is(Items.GLOW_INK_SAC)) {
            return Component.translatable("journal.pocket_alchemy.ingredient.glow_ink");
        }
        if (stack.is(Items.REDSTONE)) {
            return Component.translatable("journal.pocket_alchemy.ingredient.redstone");
        }
        return stack.getHoverName();
    }

    /**
     * Centres text on a given x by subtracting half its rendered width. It is not fitted or
     * clipped.
     */
    private void drawCentered(
            final GuiGraphics context,
            final Component text,
            final int centerX,
            final int y,
            final int color,
            final JournalFontRole role
    ) {
        final int renderedWidth = JournalTypography.width(this.font, text, role);
        JournalTypography.draw(context, this.font, text, role, centerX - renderedWidth / 2.0F, y, color);
    }

    /**
     * Top-aligned form of drawWrappedBox.
     */
    private void drawWrappedBox(
            final GuiGraphics context,
            final Component text,
            final JournalLayout.Box box,
            final int color,
            final boolean centered,
            final JournalFontRole preferredRole,
            final int maximumLines
    ) {
        this.drawWrappedBox(context, text, box, color, centered, preferredRole, maximumLines, VerticalAlignment.TOP);
    }

    /**
     * Fits the text into the box, which may use a smaller role, fewer lines or an ellipsis, then
     * draws it clipped to the box.
     */
    private void drawWrappedBox(
            final GuiGraphics context,
            final Component text,
            final JournalLayout.Box box,
            final int color,
            final boolean centered,
            final JournalFontRole preferredRole,
            final int maximumLines,
            final VerticalAlignment verticalAlignment
    ) {
        final JournalTextBlock block = this.fitWrappedText(
                text,
                box,
                preferredRole,
                maximumLines
        );
        final int blockHeight = block.lines().size() * block.role().lineHeight();
        // For centring, with content height 30 and two 9-pixel lines, the block is 18 high and
        // starts 6 pixels down. A block taller than the box starts at the top.
        final int drawTop = verticalAlignment == VerticalAlignment.CENTER
                ? block.content().y()
                        + Math.max(0, (block.content().height() - blockHeight) / 2)
                : block.content().y();
        // Clipping to the full box hides overflow. The finally block disables the scissor even if
        // drawing throws.
        this.enableBookScissor(context, box);
        try {
            this.drawLines(context, block, color, centered, drawTop);
        } finally {
            context.disableScissor();
        }
    }

    /**
     * Draws each wrapped line as a literal carrying the source component's style, advancing by the
     * role's line height.
     */
    private void drawLines(
            final GuiGraphics context,
            final JournalTextBlock block,
            final int color,
            final boolean centered,
            final int drawTop
    ) {
        int lineY = drawTop;
        for (final String line : block.lines()) {
            final Component rendered = Component.literal(line).setStyle(block.source().getStyle());
            final int renderedWidth = JournalTypography.width(this.font, rendered, block.role());
            // Centring uses integer division. A line wider than the content starts left of it and
            // is cut by the scissor.
            final int lineX = centered
                    ? block.content().x() + (block.content().width() - renderedWidth) / 2
                    : block.content().x();
            JournalTypography.draw(context, this.font, rendered, block.role(), lineX, lineY, color);
            lineY += block.role().lineHeight();
        }
    }

    /**
     * Fits the text to one line, then draws it clipped to the box, optionally centred horizontally
     * and always centred vertically.
     */
    private void drawSingleLine(
            final GuiGraphics context,
            final Component text,
            final JournalLayout.Box box,
            final int color,
            final boolean centered,
            final JournalFontRole preferredRole
    ) {
        final JournalLine line = this.fitSingleLine(text, box, preferredRole);
        final int renderedWidth = JournalTypography.width(this.font, line.rendered(), line.role());
        final int drawX = centered ? line.content().x() + (line.content().width() - renderedWidth) / 2 : line.content().x();
        // With content height 12 and line height 9, the text starts 1 pixel down after integer
        // division.
        final int drawY = line.content().y() + Math.max(0, (line.content().height() - line.role().lineHeight()) / 2);
        this.enableBookScissor(context, box);
        try {
            JournalTypography.draw(context, this.font, line.rendered(), line.role(), drawX, drawY, color);
        } finally {
            context.disableScissor();
        }
    }

    /**
     * Right-aligned form of drawSingleLine, used for counts and mastery level labels.
     */
    private void drawSingleLineRight(
            final GuiGraphics context,
            final Component text,
            final JournalLayout.Box box,
            final int color,
            final JournalFontRole preferredRole
    ) {
        final JournalLine line = this.fitSingleLine(text, box, preferredRole);
        final int renderedWidth = JournalTypography.width(this.font, line.rendered(), line.role());
        final int drawX = line.content().right() - renderedWidth;
        final int drawY = line.content().y()
                + Math.max(0, (line.content().height() - line.role().lineHeight()) / 2);
        this.enableBookScissor(context, box);
        try {
            JournalTypography.draw(
                    context,
                    this.font,
                    line.rendered(),
                    line.role(),
                    drawX,
                    drawY,
                    color
            );
        } finally {
            context.disableScissor();
        }
    }

    /**
     * Picks the largest role in the fallback chain whose width fits. If even the last role is too
     * wide, the text is ellipsized.
     */
    private JournalLine fitSingleLine(
            final Component text,
            final JournalLayout.Box box,
            final JournalFontRole preferredRole
    ) {
        JournalFontRole role = preferredRole;
        JournalLayout.Box content = this.textContentBox(box, role);
        Component rendered = text;
        // Padding can differ per role, so the content box is recomputed on each step.
        while (JournalTypography.width(this.font, rendered, role) > content.width()
                && role.fallback() != null) {
            role = role.fallback();
            content = this.textContentBox(box, role);
        }
        // Ellipsizing turns the text into a literal with the same style, so the returned component
        // may no longer be the translatable one.
        if (JournalTypography.width(this.font, rendered, role) > content.width()) {
            final String shortened = this.ellipsize(text.getString(), text, role, content.width());
            rendered = Component.literal(shortened).setStyle(text.getStyle());
        }
        return new JournalLine(rendered, role, content);
    }

    /**
     * Tries each role in the fallback chain until the wrapped text fits both the line budget and
     * the width. The last role truncates and ellipsizes instead of failing.
     */
    private JournalTextBlock fitWrappedText(
            final Component text,
            final JournalLayout.Box box,
            final JournalFontRole preferredRole,
            final int maximumLines
    ) {
        JournalFontRole role = preferredRole;
        while (true) {
            final JournalLayout.Box content = this.textContentBox(box, role);
            final List<String> lines = this.wrapText(text, role, content.width());
            // The budget is the lines that fit by height, capped at maximumLines and at least 1.
            // Content 40 high with 9-pixel lines and a cap of 3 gives 3.
            final int availableLines = Math.max(1, Math.min(maximumLines, content.height() / role.lineHeight()));
            // The width is checked as well, because wrapping can leave a single word wider than
            // the content.
            if (lines.size() <= availableLines && this.linesFitWidth(lines, text, role, content.width())) {
                return new JournalTextBlock(text, role, lines, content);
            }
            // Once no smaller role remains, only the lines that fit are kept.
            if (role.fallback() == null) {
                final List<String> fitted = new ArrayList<>(lines.subList(0, Math.min(lines.size(), availableLines)));
                final boolean omittedLines = lines.size() > fitted.size();
                for (int index = 0; index < fitted.size(); index++) {
                    // A line is shortened if it is too wide, and the last kept line also gets an
                    // ellipsis when lines were dropped, which marks the cut.
                    final boolean mustEllipsize = this.styledWidth(fitted.get(index), text, role) > content.width()
                            || (omittedLines && index == fitted.size() - 1);
                    if (mustEllipsize) {
                        fitted.set(index, this.ellipsize(fitted.get(index), text, role, content.width()));
                    }
                }
                return new JournalTextBlock(text, role, List.copyOf(fitted), content);
            }
            role = role.fallback();
        }
    }

    /**
     * Insets the box by the role's padding on every side. Width 50 with padding 3 gives 44. Both
     * sizes stay at least 1 so wrapping and line-budget division get positive values.
     */
    private JournalLayout.Box textContentBox(final JournalLayout.Box box, final JournalFontRole role) {
        final int horizontal = role.horizontalPadding();
        final int vertical = role.verticalPadding();
        return new JournalLayout.Box(
                box.x() + horizontal,
                box.y() + vertical,
                Math.max(1, box.width() - horizontal * 2),
                Math.max(1, box.height() - vertical * 2)
        );
    }

    /**
     * The clip rectangle is given in screen coordinates, so the book-local box is mapped through
     * the book's offset and scale first.
     */
    private void enableBookScissor(final GuiGraphics context, final JournalLayout.Box localBox) {
        final JournalLayout.Box screenBox = JournalLayout.toScreen(localBox, this.bookX, this.bookY, this.bookScale);
        context.enableScissor(
                screenBox.x(),
                screenBox.y(),
                screenBox.right(),
                screenBox.bottom()
        );
    }

    /**
     * Wraps the plain string, measuring each candidate with the source's style in the given role.
     * The line budget is applied afterwards by fitWrappedText.
     */
    private List<String> wrapText(
            final Component styledText,
            final JournalFontRole role,
            final int maxWidth
    ) {
        return JournalTextLayout.wrapWords(
                styledText.getString(),
                maxWidth,
                Integer.MAX_VALUE,
                value -> this.styledWidth(value, styledText, role)
        );
    }

    /**
     * Width check that pairs with wrapText, using the same style-aware measure.
     */
    private boolean linesFitWidth(
            final List<String> lines,
            final Component styledText,
            final JournalFontRole role,
            final int maxWidth
    ) {
        return JournalTextLayout.fits(lines, maxWidth, value -> this.styledWidth(value, styledText, role));
    }

    /**
     * Drops characters from the end, trimming trailing spaces each time, until the text plus "…"
     * fits. If nothing fits, the result is "…" alone, even when that is wider than maxWidth.
     */
    private String ellipsize(
            final String value,
            final Component source,
            final JournalFontRole role,
            final int maxWidth
    ) {
        String result = value.stripTrailing();
        // For example, "Swiftness" in a box too narrow for the full word becomes "Swift…", or
        // whatever prefix first fits with the ellipsis.
        while (!result.isEmpty()
                && this.styledWidth(result + "…", source, role) > maxWidth) {
            result = result.substring(0, result.length() - 1).stripTrailing();
        }
        return result + "…";
    }

    /**
     * Measures a bare string with the source's style so styling such as bold affects the width
     * exactly as it will when drawn.
     */
    private int styledWidth(
            final String value,
            final Component styledText,
            final JournalFontRole role
    ) {
        return JournalTypography.width(
                this.font,
                Component.literal(value).setStyle(styledText.getStyle()),
                role
        );
    }

    /**
     * One fitted line: the possibly shortened component, the role chosen and that role's content
     * box.
     */
    private record JournalLine(
            Component rendered,
            JournalFontRole role,
            JournalLayout.Box content
    ) {
    }

    /**
     * Result of fitWrappedText: the source for its style, the chosen role, the final lines and the
     * padded content box.
     */
    private record JournalTextBlock(
            Component source,
            JournalFontRole role,
            List<String> lines,
            JournalLayout.Box content
    ) {
    }

    /**
     * Maps the click into book space and tests, in order, the settings gear, the mastery help
     * button, the tabs, then the list rows. Anything unhandled goes to super, which dispatches to
     * widgets such as the pin button.
     */
    @Override
    public boolean mouseClicked(final double mouseX, final double mouseY, final int button) {
        final float localX = (float) ((mouseX - this.bookX) / this.bookScale);
        final float localY = (float) ((mouseY - this.bookY) / this.bookScale);
        // Only the left button is handled here. Other buttons go straight to super.
        if (button == 0) {
            if (JournalLayout.SETTINGS_BUTTON.contains(localX, localY)) {
                if (this.minecraft != null) {
                    // The settings screen receives this instance, which lets it return to the same
                    // journal state.
                    this.minecraft.setScreen(new JournalSettingsScreen(this));
                }
                return true;
            }
            if (this.activeSection == JournalSection.MASTERY
                    && JournalLayout.MASTERY_HELP_BUTTON.contains(localX, localY)) {
                // Flips the guide shown over the mastery right page.
                this.masteryGuideVisible = !this.masteryGuideVisible;
                return true;
            }
            final List<JournalSection> sections = JournalCatalog.sections();
            for (int index = 0; index < sections.size(); index++) {
                final JournalSection section = sections.get(index);
                // Switching tabs keeps each section's own stored selection and scroll.
                if (JournalLayout.tab(index, section == this.activeSection).contains(localX, localY)) {
                    this.activeSection = section;
                    return true;
                }
            }
            final List<MenuEntry> entries = this.menuEntries(this.activeSection);
            if (!entries.isEmpty() && JournalLayout.LIST.contains(localX, localY)) {
                // Rows are 25 book pixels tall, matching the row frames. A click 60 pixels below
                // LIST.y gives row 2, and with scroll 3 selects entry 5.
                final int visibleRow = (int) ((localY - JournalLayout.LIST.y()) / 25.0F);
                final int selected = this.scrollOffsets.get(this.activeSection) + visibleRow;
                // Rejects clicks below the last real entry. Scroll is left unchanged because the
                // clicked row is already visible.
                if (visibleRow >= 0 && visibleRow < JournalLayout.VISIBLE_ROWS && selected < entries.size()) {
                    this.selectedRows.put(this.activeSection, selected);
                    return true;
                }
            }
        }
        // Reached when nothing above matched or for a non-left button.
        return super.mouseClicked(mouseX, mouseY, button);
    }

    /**
     * Scrolls the list by one row per wheel event whatever the amount. Only the scroll offset
     * moves; the selection stays.
     */
    @Override
    public boolean mouseScrolled(
            final double mouseX,
            final double mouseY,
            final double horizontalAmount,
            final double verticalAmount
    ) {
        final float localX = (float) ((mouseX - this.bookX) / this.bookScale);
        final float localY = (float) ((mouseY - this.bookY) / this.bookScale);
        final List<MenuEntry> entries = this.menuEntries(this.activeSection);
        if (!entries.isEmpty() && JournalLayout.LIST.contains(localX, localY) && verticalAmount != 0.0) {
            // A positive vertical amount (wheel up) moves toward the top, and the result is
            // clamped to the list.
            final int direction = verticalAmount > 0.0 ? -1 : 1;
            final int next = JournalLayout.clampScroll(this.scrollOffsets.get(this.activeSection) + direction, entries.size());
            this.scrollOffsets.put(this.activeSection, next);
            return true;
        }
        return super.mouseScrolled(mouseX, mouseY, horizontalAmount, verticalAmount);
    }

    @Override
    public boolean keyPressed(final int keyCode, final int scanCode, final int modifiers) {
        // Left moves to the previous tab and right to the next. floorMod wraps -1 to the last tab.
        if (keyCode == GLFW.GLFW_KEY_LEFT || keyCode == GLFW.GLFW_KEY_RIGHT) {
            final List<JournalSection> sections = JournalCatalog.sections();
            final int index = sections.indexOf(this.activeSection);
            final int direction = keyCode == GLFW.GLFW_KEY_LEFT ? -1 : 1;
            this.activeSection = sections.get(Math.floorMod(index + direction, sections.size()));
            return true;
        }
        // Up moves the selection up and down moves it down, clamped to the list. An empty list
        // falls through to the default key handling.
        if (keyCode == GLFW.GLFW_KEY_UP || keyCode == GLFW.GLFW_KEY_DOWN) {
            final List<MenuEntry> entries = this.menuEntries(this.activeSection);
            if (!entries.isEmpty()) {
                final int direction = keyCode == GLFW.GLFW_KEY_UP ? -1 : 1;
                final int selected = Math.max(0, Math.min(this.selectedRows.get(this.activeSection) + direction, entries.size() - 1));
                this.selectedRows.put(this.activeSection, selected);
                // keepVisible receives the old offset and the new selection, so the list follows
                // the selection when it moves past the visible rows.
                this.scrollOffsets.put(
                        this.activeSection,
                        JournalLayout.keepVisible(selected, this.scrollOffsets.get(this.activeSection), entries.size())
                );
                return true;
            }
        }
        return super.keyPressed(keyCode, scanCode, modifiers);
    }

    /**
     * Returning false keeps the game running while the journal is open.
     */
    @Override
    public boolean isPauseScreen() {
        return false;
    }

    /**
     * A widget with no visuals of its own. It provides hit testing, press handling and narration
     * over the bookmark that drawRecipePinButton paints inside the scaled book.
     */
    private static final class RecipePinButton extends AbstractButton {
        private final Runnable pressAction;

        private RecipePinButton(
                final int x,
                final int y,
                final int width,
                final int height,
                final Component message,
                final Runnable pressAction
        ) {
            super(x, y, width, height, message);
            this.pressAction = pressAction;
        }

        @Override
        public void onPress() {
            this.pressAction.run();
        }

        /**
         * Left empty because the bookmark is drawn in book-local space during the screen's render.
         */
        @Override
        protected void renderWidget(final GuiGraphics context, final int mouseX, final int mouseY, final float delta) {
        }

        /**
         * Narrates the button's message, which refreshRecipePinButton keeps in step with the pin
         * state.
         */
        @Override
        protected void updateWidgetNarration(final NarrationElementOutput builder) {
            this.defaultButtonNarrationText(builder);
        }
    }

    /**
     * One list row. Its factories set exactly one of potion, tool or enchantment and leave the
     * other two null, so callers must read the accessor that matches the active section.
     */
    private record MenuEntry(
            ItemStack icon,
            Component name,
            JournalCatalog.Entry potion,
            ToolPage tool,
            EnchantmentPage enchantment
    ) {
        /**
         * Names a potion row after its first effect. A stack with no contents or no effects falls
         * back to the stack's hover name.
         */
        private static MenuEntry potion(final JournalCatalog.Entry entry) {
            final ItemStack stack = entry.potionStack();
            final PotionContents contents = stack.get(DataComponents.POTION_CONTENTS);
            if (contents != null) {
                // Returns on the first iteration, so later effects never affect the name.
                for (final MobEffectInstance effect : contents.getAllEffects()) {
                    return new MenuEntry(stack, Component.translatable(effect.getEffect().value().getDescriptionId()), entry, null, null);
                }
            }
            return new MenuEntry(stack, stack.getHoverName(), entry, null, null);
        }

        private static MenuEntry tool(final ToolPage tool) {
            return new MenuEntry(tool.icon(), Component.translatable(tool.titleKey()), null, tool, null);
        }

        private static MenuEntry enchantment(final EnchantmentPage enchantment) {
            return new MenuEntry(
                    Items.ENCHANTED_BOOK.getDefaultInstance(),
                    Component.translatable(enchantment.titleKey()),
                    null,
                    null,
                    enchantment
            );
        }
    }

    /**
     * Each constant's key expands into translation keys, an icon and a fixed crafting layout for
     * the tools section.
     */
    private enum ToolPage {
        MORTAR("mortar"),
        FLASKS("flasks"),
        POUCH("pouch"),
        JOURNAL("journal");

        private final String key;

        ToolPage(final String key) {
            this.key = key;
        }

        private String titleKey() {
            return "journal.pocket_alchemy.tool." + this.key + ".title";
        }

        private String usageKey() {
            return "journal.pocket_alchemy.tool." + this.key + ".usage";
        }

        private ItemStack icon() {
            return switch (this) {
                case MORTAR -> ModItems.MORTAR_AND_PESTLE.get().getDefaultInstance();
                case FLASKS -> Items.GLASS_BOTTLE.getDefaultInstance();
                case POUCH -> ModItems.POTION_POUCH.get().getDefaultInstance();
                case JOURNAL -> ModItems.ALCHEMIST_JOURNAL.get().getDefaultInstance();
            };
        }

        /**
         * Copies the icon so setting the count never changes the stack the icon method returns.
         * Flasks show a result of three.
         */
        private ItemStack result() {
            final ItemStack result = this.icon().copy();
            if (this == FLASKS) {
                result.setCount(3);
            }
            return result;
        }

        /**
         * Nine slots, indexes 0 to 8, each placed by JournalLayout.craftCell. Every slot starts as
         * ItemStack.EMPTY, so drawCraftingRecipe draws only a background for unset slots.
         */
        private ItemStack[] grid() {
            final ItemStack[] stacks = new ItemStack[9];
            Arrays.fill(stacks, ItemStack.EMPTY);
            switch (this) {
                case MORTAR -> {
                    stacks[1] = Items.STICK.getDefaultInstance();
                    stacks[3] = Items.STONE.getDefaultInstance();
                    stacks[5] = Items.STONE.getDefaultInstance();
                    stacks[7] = Items.STONE.getDefaultInstance();
                }
                case FLASKS -> {
                    stacks[0] = Items.GLASS.getDefaultInstance();
                    stacks[2] = Items.GLASS.getDefaultInstance();
                    stacks[4] = Items.GLASS.getDefaultInstance();
                }
                case POUCH -> {
                    stacks[0] = Items.LEATHER.getDefaultInstance();
                    stacks[1] = Items.STRING.getDefaultInstance();
                    stacks[2] = Items.LEATHER.getDefaultInstance();
                    stacks[3] = Items.LEATHER.getDefaultInstance();
                    stacks[5] = Items.LEATHER.getDefaultInstance();
                    stacks[7] = Items.LEATHER.getDefaultInstance();
                }
                case JOURNAL -> {
                    stacks[3] = Items.BOOK.getDefaultInstance();
                    stacks[4] = Items.GLASS_BOTTLE.getDefaultInstance();
                }
            }
            return stacks;
        }
    }

    /**
     * Each constant's key expands into title, levels and description translation keys for the
     * enchantments section.
     */
    private enum EnchantmentPage {
        CAPACITY("capacity"),
        AUTO_FEED("auto_feed"),
        ALCHEMICAL_INFUSION("alchemical_infusion"),
        LAST_SIP("last_sip"),
        PRESERVED_MIXTURE("preserved_mixture");

        private final String key;

        EnchantmentPage(final String key) {
            this.key = key;
        }

        private String titleKey() {
            return "journal.pocket_alchemy.enchantment." + this.key + ".title";
        }

        private String levelsKey() {
            return "journal.pocket_alchemy.enchantment." + this.key + ".levels";
        }

        private String descriptionKey() {
            return "journal.pocket_alchemy.enchantment." + this.key + ".description";
        }
    }

    /**
     * Where a wrapped text block sits vertically in its box. TOP is the default in the shorter
     * drawWrappedBox overload.
     */
    private enum VerticalAlignment {
        TOP,
        CENTER
    }
}
