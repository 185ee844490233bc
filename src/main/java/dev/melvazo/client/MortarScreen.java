/*
 * Client screen for the mortar container: it draws the background texture, translucent ghosts of a
 * pinned recipe, a colored border on the result slot or on the slot where a recipe fails, and
 * status text built from the menu's validation and mastery getters. Three custom buttons send
 * numeric ids to the server through handleInventoryButtonClick. The craft and fill-pinned buttons
 * get their active flag from the menu at init and on every container tick. Labels are shrunk to
 * fit fixed widths by scaling helpers that share one clamp rule, and all positions are
 * MortarLayout offsets added to leftPos and topPos.
 */
package dev.melvazo.client;

import dev.melvazo.MelvaZo;
import dev.melvazo.item.ModItems;
import dev.melvazo.mastery.PotionMastery;
import dev.melvazo.recipe.MortarRecipeResolver;
import dev.melvazo.screen.MortarLayout;
import dev.melvazo.screen.MortarScreenHandler;

import java.util.List;
import java.util.function.Supplier;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.components.AbstractButton;
import net.minecraft.client.gui.components.Tooltip;
import net.minecraft.client.gui.narration.NarrationElementOutput;
import net.minecraft.client.gui.screens.inventory.AbstractContainerScreen;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.item.ItemStack;

public final class MortarScreen extends AbstractContainerScreen<MortarScreenHandler> {
    private static final ResourceLocation BACKGROUND = MelvaZo.id("textures/gui/mortar.png");
    private static final ResourceLocation WIDGETS = MelvaZo.id("textures/gui/mortar_widgets.png");
    private static final ItemStack MORTAR_ICON = new ItemStack(ModItems.MORTAR_AND_PESTLE.get());
    private static final ItemStack JOURNAL_ICON = new ItemStack(ModItems.ALCHEMIST_JOURNAL.get());

    /**
     * Kept as fields so refreshButtonState can toggle them; the journal button is never disabled
     * here and needs no field.
     */
    private MortarButtonWidget craftButton;
    private MortarButtonWidget fillPinnedButton;

    public MortarScreen(MortarScreenHandler handler, Inventory inventory, Component title) {
        super(handler, inventory, title);
        this.imageWidth = MortarLayout.WIDTH;
        this.imageHeight = MortarLayout.HEIGHT;
        this.inventoryLabelX = 28;
        this.inventoryLabelY = 158;
    }

    @Override
    protected void init() {
        super.init();

        MortarLayout.Box crafting = MortarLayout.CRAFT_BUTTON;
        // No icon supplier is passed, so this widget draws the wide text frame of the button
        // texture.
        this.craftButton = addRenderableWidget(new MortarButtonWidget(
                leftPos + crafting.x(),
                topPos + crafting.y(),
                crafting.width(),
                crafting.height(),
                Component.translatable("screen.pocket_alchemy.mortar.confirm"),
                null,
                () -> clickServerButton(MortarScreenHandler.CRAFT_BUTTON_ID)));

        MortarLayout.Box fillPinned = MortarLayout.FILL_PINNED_BUTTON;
        // The supplier is read on every render, so the icon follows the pinned recipe as it
        // changes; an empty stack leaves only the frame.
        this.fillPinnedButton = addRenderableWidget(new MortarButtonWidget(
                leftPos + fillPinned.x(),
                topPos + fillPinned.y(),
                fillPinned.width(),
                fillPinned.height(),
                Component.translatable("screen.pocket_alchemy.mortar.fill_pinned"),
                menu::pinnedRecipeIcon,
                () -> clickServerButton(MortarScreenHandler.FILL_PINNED_BUTTON_ID)));
        fillPinnedButton.setTooltip(Tooltip.create(Component.translatable("screen.pocket_alchemy.mortar.fill_pinned")));

        MortarLayout.Box journal = MortarLayout.JOURNAL_BUTTON;
        MortarButtonWidget journalButton = addRenderableWidget(new MortarButtonWidget(
                leftPos + journal.x(),
                topPos + journal.y(),
                journal.width(),
                journal.height(),
                Component.translatable("screen.pocket_alchemy.mortar.open_journal"),
                () -> JOURNAL_ICON,
                () -> clickServerButton(MortarScreenHandler.JOURNAL_BUTTON_ID)));
        journalButton.setTooltip(Tooltip.create(Component.translatable("screen.pocket_alchemy.mortar.open_journal")));

        // Sets the active flags at once, because widgets start active and would otherwise look
        // enabled until the first container tick.
        refreshButtonState();
    }

    private void clickServerButton(int buttonId) {
        // Does nothing if there is no client or game mode.
        if (minecraft != null && minecraft.gameMode != null) {
            // Sends only the container id and the button id; the server acts on the press, and
            // this screen changes nothing locally.
            minecraft.gameMode.handleInventoryButtonClick(menu.containerId, buttonId);
        }
    }

    @Override
    protected void containerTick() {
        super.containerTick();
        refreshButtonState();
    }

    private void refreshButtonState() {
        // The null checks cover any call made before init has created the buttons.
        if (craftButton != null) {
            craftButton.active = menu.isRecipeValid();
        }
        if (fillPinnedButton != null) {
            fillPinnedButton.active = menu.isPinnedRecipeAvailable();
        }
    }

    @Override
    public void render(GuiGraphics context, int mouseX, int mouseY, float delta) {
        super.render(context, mouseX, mouseY, delta);
        // Drawn after super.render so the hovered slot's tooltip sits above the widgets and items.
        renderTooltip(context, mouseX, mouseY);
    }

    @Override
    protected void renderBg(GuiGraphics context, float delta, int mouseX, int mouseY) {
        // Draws the whole texture at 1:1, with the texture size equal to the panel size from
        // MortarLayout.
        context.blit(BACKGROUND, leftPos, topPos, 0, 0, MortarLayout.WIDTH, MortarLayout.HEIGHT, MortarLayout.WIDTH, MortarLayout.HEIGHT);
        // Drawn after the background but inside renderBg, so the ghosts and the border sit beneath
        // the real slot items that the base class renders afterwards.
        drawPinnedRecipeGhosts(context);
        drawValidationHighlight(context);
    }

    private void drawPinnedRecipeGhosts(GuiGraphics context) {
        List<ItemStack> ghosts = menu.pinnedRecipeGhosts();
        // An alpha of 0.35 fades every item drawn until it is reset. The finally block restores
        // full opacity even if get throws because ghosts is shorter than INPUT_COUNT, so later
        // drawing is not left faded.
        context.setColor(1f, 1f, 1f, 0.35f);
        try {
            for (int inputSlot = 0; inputSlot < MortarScreenHandler.INPUT_COUNT; inputSlot++) {
                ItemStack ghost = ghosts.get(inputSlot);
                if (ghost.isEmpty()) {
                    continue;
                }
                // Input 0 maps to the base slot and input n maps to INGREDIENT_SLOTS[n - 1], so
                // input 2 uses INGREDIENT_SLOTS[1].
                MortarLayout.Point point = inputSlot == 0
                        ? MortarLayout.BASE_SLOT
                        : MortarLayout.INGREDIENT_SLOTS[inputSlot - 1];
                context.renderItem(ghost, leftPos + point.x(), topPos + point.y());
            }
        } finally {
            context.setColor(1f, 1f, 1f, 1f);
        }
    }

    private void drawValidationHighlight(GuiGraphics context) {
        if (menu.validationState() == MortarRecipeResolver.State.INVALID) {
            int stage = menu.invalidStage();
            // invalidStage indexes the ingredient slots directly; a stage outside the array, such
            // as -1, falls back to the base slot.
            MortarLayout.Point point = stage >= 0 && stage < MortarLayout.INGREDIENT_SLOTS.length
                    ? MortarLayout.INGREDIENT_SLOTS[stage]
                    : MortarLayout.BASE_SLOT;
            // A 24-pixel square offset by 4 frames the 16-pixel item area with a 4-pixel margin on
            // each side.
            drawBorder(context, leftPos + point.x() - 4, topPos + point.y() - 4, 24, 24, 0xFFFF5454);
        } else if (menu.validationState() == MortarRecipeResolver.State.VALID) {
            MortarLayout.Point point = MortarLayout.RESULT_SLOT;
            drawBorder(context, leftPos + point.x() - 4, topPos + point.y() - 4, 24, 24, 0xFFF6D069);
        }
    }

    @Override
    protected void renderLabels(GuiGraphics context, int mouseX, int mouseY) {
        // These coordinates are relative to the panel's top-left corner, because the base class
        // translates the pose before calling renderLabels. Each call caps the scale at 1.0 and
        // floors it at the given minimum.
        drawCenteredFitted(context, title, 136, 11, 124, 0x3B281D, 1.0f, 0.68f);
        drawCenteredFitted(context, Component.translatable("screen.pocket_alchemy.mortar.base"), 40, 40, 48, 0xE8D7B4,
                1.0f, 0.75f);
        drawCenteredFitted(context, Component.translatable("screen.pocket_alchemy.mortar.ingredients"), 134, 40, 98,
                0xE7B374, 1.0f, 0.68f);
        drawCenteredFitted(context, Component.translatable("screen.pocket_alchemy.mortar.output"), 232, 40, 56,
                0xF1CE72, 1.0f, 0.68f);
        drawCenteredFittedBox(context, playerInventoryTitle, MortarLayout.INVENTORY_TITLE, 0x3B281D, 1.0f, 0.72f);
        drawMortarIcon(context);
        drawPreparationStatus(context);
    }

    private void drawMortarIcon(GuiGraphics context) {
        context.pose().pushPose();
        // The z offset of 100 lifts the item above the panel, and the 1.75 scale draws the
        // 16-pixel icon at 28 pixels from (16, 115).
        context.pose().translate(16.0f, 115.0f, 100.0f);
        context.pose().scale(1.75f, 1.75f, 1.0f);
        context.renderItem(MORTAR_ICON, 0, 0);
        context.pose().popPose();
    }

    private void drawPreparationStatus(GuiGraphics context) {
        MortarLayout.Box box = MortarLayout.STATUS_TEXT;

        if (menu.validationState() == MortarRecipeResolver.State.VALID && !menu.preview().isEmpty()) {
            drawFittedLine(context,
                    Component.translatable("screen.pocket_alchemy.mortar.state.recognized",
                            menu.preview().getHoverName()),
                    box.x(),
                    box.y(),
                    box.width(),
                    0x8A3C2A,
                    0.72f);
            context.drawString(font,
                    Component.translatable("screen.pocket_alchemy.mortar.output_count", 1),
                    box.x(),
                    box.y() + 10,
                    0x4E3A26,
                    false);
            // A negative mastery level skips the mastery line and shows the fixed common-quality
            // text instead.
            if (menu.masteryLevel() >= 0) {
                // The rare-chance argument is included only when that chance is above zero.
                Component mastery = menu.masteryRareChancePercent() > 0
                        ? Component.translatable("screen.pocket_alchemy.mortar.mastery_status_rare",
                                PotionMastery.levelLabel(menu.masteryLevel()),
                                menu.masteryPreservationChancePercent(),
                                menu.masteryUncommonChancePercent(),
                                menu.masteryRareChancePercent())
                        : Component.translatable("screen.pocket_alchemy.mortar.mastery_status",
                                PotionMastery.levelLabel(menu.masteryLevel()),
                                menu.masteryPreservationChancePercent(),
                                menu.masteryUncommonChancePercent());
                drawFittedLine(context, mastery, box.x(), box.y() + 20, box.width(), 0x5D4A32, 0.50f);
            } else {
                context.drawString(font,
                        Component.translatable("screen.pocket_alchemy.mortar.quality_common"),
                        box.x(),
                        box.y() + 20,
                        0x5D4A32,
                        false);
            }
            return;
        }

        Component status = switch (menu.validationState()) {
            case EMPTY -> Component.translatable("screen.pocket_alchemy.mortar.state.empty");
            // The incomplete message depends on whether slot 0, the base slot, holds an item.
            case INCOMPLETE -> menu.getSlot(0).hasItem()
                    ? Component.translatable("screen.pocket_alchemy.mortar.state.incomplete_ingredient")
                    : Component.translatable("screen.pocket_alchemy.mortar.state.incomplete_base");
            case INVALID -> Component.translatable("screen.pocket_alchemy.mortar.state.invalid",
                    Math.max(1, menu.invalidStage() + 1));
            // VALID reaches this point only with an empty preview, since a valid state with a
            // preview has already returned.
            case VALID -> Component.translatable("screen.pocket_alchemy.mortar.state.valid");
        };
        context.drawWordWrap(font, status, box.x(), box.y() + 2, box.width(), preparationColor());
    }

    private int preparationColor() {
        return switch (menu.validationState()) {
            case EMPTY -> 0x5A5149;
            case INCOMPLETE -> 0x9A671F;
            case INVALID -> 0xB83C32;
            case VALID -> 0x317D4D;
        };
    }

    private void drawFittedLine(GuiGraphics context, Component text, int left, int top, int maxWidth, int color,
            float minimumScale) {
        // Math.max(1, ...) keeps empty text from causing a division by zero.
        int width = Math.max(1, font.width(text));
        // The scale shrinks text to fit but never drops below minimumScale, so long text can
        // overrun maxWidth. For example, 200-pixel text in 100 pixels with a minimum of 0.72
        // scales to 0.72 and spans 144 pixels.
        float scale = Math.max(minimumScale, Math.min(1.0f, (float) maxWidth / width));
        context.pose().pushPose();
        context.pose().translate(left, top, 0.0f);
        context.pose().scale(scale, scale, 1.0f);
        context.drawString(font, text, 0, 0, color, false);
        context.pose().popPose();
    }

    private void drawCenteredFitted(GuiGraphics context, Component text, int centerX, int top, int maxWidth, int color,
            float maximumScale, float minimumScale) {
        int width = Math.max(1, font.width(text));
        float scale = Math.max(minimumScale, Math.min(maximumScale, (float) maxWidth / width));
        // With 160-pixel text, maxWidth 124 and bounds 1.0 and 0.68, the scale is 0.775, the drawn
        // width is 124 and the left edge is 136 - 62 = 74.
        float left = centerX - (width * scale) / 2f;
        context.pose().pushPose();
        context.pose().translate(left, top, 0.0f);
        context.pose().scale(scale, scale, 1.0f);
        context.drawString(font, text, 0, 0, color, false);
        context.pose().popPose();
    }

    private void drawCenteredFittedBox(GuiGraphics context, Component text, MortarLayout.Box box, int color,
            float maximumScale, float minimumScale) {
        int width = Math.max(1, font.width(text));
        float scale = Math.max(minimumScale, Math.min(maximumScale, (float) box.width() / width));
        float left = box.x() + (box.width() - width * scale) / 2f;
        // Also centers vertically, using the line height times the scale.
        float top = box.y() + (box.height() - font.lineHeight * scale) / 2f;
        context.pose().pushPose();
        context.pose().translate(left, top, 0.0f);
        context.pose().scale(scale, scale, 1.0f);
        context.drawString(font, text, 0, 0, color, false);
        context.pose().popPose();
    }

    private static void drawBorder(GuiGraphics context, int left, int top, int width, int height, int color) {
        // Four one-pixel fills draw the top, bottom, left and right edges, all inside the given
        // rectangle.
        context.fill(left, top, left + width, top + 1, color);
        context.fill(left, top + height - 1, left + width, top + height, color);
        context.fill(left, top, left + 1, top + height, color);
        context.fill(left + width - 1, top, left + width, top + height, color);
    }

    /**
     * Draws from the shared widget texture, which is 210 by 48, and runs pressAction when pressed.
     * A non-null icon supplier selects 24-pixel icon frames, and a null one selects 70-pixel text
     * frames.
     */
    private static final class MortarButtonWidget extends AbstractButton {
        private final Supplier<ItemStack> icon;
        private final Runnable pressAction;

        private MortarButtonWidget(int x, int y, int width, int height, Component message,
                Supplier<ItemStack> icon, Runnable pressAction) {
            super(x, y, width, height, message);
            this.icon = icon;
            this.pressAction = pressAction;
        }

        @Override
        public void onPress() {
            pressAction.run();
        }

        @Override
        protected void renderWidget(GuiGraphics context, int mouseX, int mouseY, float delta) {
            // Frame index 0 is normal, 1 is hovered and 2 is inactive; inactive takes precedence
            // over hover.
            int state = !active ? 2 : isHovered() ? 1 : 0;
            if (icon != null) {
                // Icon frames sit in the lower row at v 24, stepped 24 pixels across, so a hovered
                // icon button reads from u 24.
                context.blit(WIDGETS, getX(), getY(), state * 24, 24,
                        24, 24, 210, 48);
                ItemStack iconStack = icon.get();
                if (!iconStack.isEmpty()) {
                    // Insetting the 16-pixel item by 4 centers it in the 24-pixel frame.
                    context.renderItem(iconStack, getX() + 4, getY() + 4);
                }
                return;
            }

            // Text frames sit in the top row, stepped 70 pixels across, so an inactive text button
            // reads from u 140.
            context.blit(WIDGETS, getX(), getY(), state * 70, 0,
                    70, 24, 210, 48);
            Font renderer = Minecraft.getInstance().font;
            int color = active ? 0xFFF2D7 : 0xA49A85;
            // The y offset subtracts 8 from the height and halves it, so a 24-pixel button draws
            // its text 8 pixels down.
            context.drawCenteredString(renderer, getMessage(), getX() + getWidth() / 2,
                    getY() + (getHeight() - 8) / 2, color);
        }

        @Override
        protected void updateWidgetNarration(NarrationElementOutput builder) {
            // Uses the standard button narration built from the message component.
            defaultButtonNarrationText(builder);
        }
    }
}
