/*
 * Draws the journal's settings panel over a dimmed screen and toggles two client options on click.
 * init fits a fixed-size panel into the window with a scale of at most 1. render and mouseClicked
 * both map mouse positions back into unscaled panel units and test them against the same
 * JournalLayout boxes. Each label takes the largest font role that fits and is drawn clipped to
 * its box. Closing, by the Done button or Escape, returns to the journal screen passed to the
 * constructor.
 */
package dev.melvazo.client;

import dev.melvazo.MelvaZo;
import dev.melvazo.client.config.MelvaZoClientConfig;
import dev.melvazo.journal.JournalLayout;
import dev.melvazo.network.JournalOpenPayload;

import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;

import org.lwjgl.glfw.GLFW;

public final class JournalSettingsScreen extends Screen {
    private static final ResourceLocation BACKGROUND =
            MelvaZo.id("textures/gui/alchemist_journal_settings.png");
    private static final int INK = 0x3C281B;
    private static final int MUTED_INK = 0x765437;
    private static final int BUTTON_TEXT = 0xF3DEAA;
    private static final int BUTTON = 0xFF5B321E;
    private static final int BUTTON_HOVERED = 0xFF81502D;
    private static final int BUTTON_BORDER = 0xFFC16A35;
    private static final int BUTTON_HIGHLIGHT = 0xFFF0A45B;

    /**
     * The screen to return to on close; it also receives server state that arrives while settings
     * are open.
     */
    private final AlchemistJournalScreen journal;
    private float panelScale;
    private int panelX;
    private int panelY;

    public JournalSettingsScreen(AlchemistJournalScreen journal) {
        super(Component.translatable("screen.pocket_alchemy.journal.settings.title"));
        this.journal = journal;
    }

    /**
     * Forwards the payload so the journal underneath stays current while it is not the active
     * screen.
     */
    void applyAuthoritativeState(JournalOpenPayload payload) {
        journal.applyAuthoritativeState(payload);
    }

    @Override
    protected void init() {
        // The 8-pixel margin leaves 4 on each side, and the scale never exceeds 1, so the panel
        // only shrinks. For example, a 400-unit-tall panel in a 300-pixel-tall window gets min(1,
        // 292 / 400) = 0.73 if the width allows it.
        panelScale = Math.min(1.0F, Math.min((width - 8.0F) / JournalLayout.SETTINGS_WIDTH,
                (height - 8.0F) / JournalLayout.SETTINGS_HEIGHT));
        // Centres the scaled panel, rounding x and y to whole pixels.
        panelX = Math.round((width - JournalLayout.SETTINGS_WIDTH * panelScale) / 2.0F);
        panelY = Math.round((height - JournalLayout.SETTINGS_HEIGHT * panelScale) / 2.0F);
    }

    @Override
    public void render(GuiGraphics context, int mouseX, int mouseY, float delta) {
        // Dims the whole screen behind the panel with a translucent fill.
        context.fill(0, 0, width, height, 0x40000000);
        // Inverts the translate-then-scale transform below, so hover tests use the same panel
        // units as the layout boxes.
        float localMouseX = (mouseX - panelX) / panelScale;
        float localMouseY = (mouseY - panelY) / panelScale;

        context.pose().pushPose();
        context.pose().translate(panelX, panelY, 0.0F);
        context.pose().scale(panelScale, panelScale, 1.0F);
        context.blit(BACKGROUND, 0, 0, 0.0F, 0.0F,
                JournalLayout.SETTINGS_WIDTH, JournalLayout.SETTINGS_HEIGHT,
                JournalLayout.SETTINGS_WIDTH, JournalLayout.SETTINGS_HEIGHT);
        drawCenteredFitted(context, title, JournalLayout.SETTINGS_TITLE, INK, JournalFontRole.TITLE);

        // Values are read from the config every frame, so a toggle made by a click shows on the
        // next frame.
        drawSettingRow(
                context,
                JournalLayout.SETTINGS_FONT_ROW,
                Component.translatable("screen.pocket_alchemy.journal.settings.font"),
                fontValue(MelvaZoClientConfig.instance().journalFont()),
                JournalLayout.SETTINGS_FONT_ROW.contains(localMouseX, localMouseY)
        );
        drawSettingRow(
                context,
                JournalLayout.SETTINGS_FLASK_ROW,
                Component.translatable("screen.pocket_alchemy.journal.settings.flasks"),
                flaskValue(MelvaZoClientConfig.instance().flaskTextures()),
                JournalLayout.SETTINGS_FLASK_ROW.contains(localMouseX, localMouseY)
        );
        drawButton(context, JournalLayout.SETTINGS_DONE,
                Component.translatable("screen.pocket_alchemy.journal.settings.done"),
                JournalLayout.SETTINGS_DONE.contains(localMouseX, localMouseY));
        context.pose().popPose();
    }

    private void drawSettingRow(
            GuiGraphics context,
            JournalLayout.Box row,
            Component label,
            Component value,
            boolean hovered
    ) {
        JournalLayout.Box labelBox = JournalLayout.settingsLabel(row);
        JournalLayout.Box optionBox = JournalLayout.settingsOption(row);
        drawFitted(context, label, labelBox, INK, JournalFontRole.LIST, false);
        drawButton(context, optionBox, value, hovered);
        int centerY = optionBox.centerY();
        // These four fills draw small arrowheads, three pixels tall and two wide, pointing left at
        // the option's left edge and right at its right edge.
        context.fill(optionBox.x() + 4, centerY, optionBox.x() + 6, centerY + 1, BUTTON_HIGHLIGHT);
        context.fill(optionBox.x() + 5, centerY - 1, optionBox.x() + 6, centerY + 2, BUTTON_HIGHLIGHT);
        context.fill(optionBox.right() - 6, centerY, optionBox.right() - 4, centerY + 1, BUTTON_HIGHLIGHT);
        context.fill(optionBox.right() - 6, centerY - 1, optionBox.right() - 5, centerY + 2, BUTTON_HIGHLIGHT);
    }

    private void drawButton(GuiGraphics context, JournalLayout.Box box, Component text, boolean hovered) {
        // The border colour fills the whole box, and the inner fill, inset by one, leaves a
        // 1-pixel frame; hovering also adds a highlight strip along the top inside edge.
        context.fill(box.x(), box.y(), box.right(), box.bottom(), BUTTON_BORDER);
        context.fill(box.x() + 1, box.y() + 1, box.right() - 1, box.bottom() - 1,
                hovered ? BUTTON_HOVERED : BUTTON);
        if (hovered) {
            context.fill(box.x() + 2, box.y() + 2, box.right() - 2, box.y() + 3, BUTTON_HIGHLIGHT);
        }
        // Text keeps 8 units clear on each side and 2 above and below.
        drawCenteredFitted(context, text, inset(box, 8, 2), BUTTON_TEXT, JournalFontRole.BODY);
    }

    private void drawCenteredFitted(GuiGraphics context, Component text, JournalLayout.Box box,
                                    int color, JournalFontRole preferredRole) {
        drawFitted(context, text, box, color, preferredRole, true);
    }

    private void drawFitted(GuiGraphics context, Component text, JournalLayout.Box box, int color,
                            JournalFontRole preferredRole, boolean centered) {
        // Step down through smaller fonts until the text fits the box.
        JournalFontRole role = preferredRole;
        // For example, a title too wide in TITLE tries LIST, then BODY, then BODY_SMALL, where the
        // chain ends. Text still too wide is drawn anyway and clipped by the scissor below.
        while (JournalTypography.width(font, text, role) > box.width() && role.fallback() != null) {
            role = role.fallback();
        }
        int renderedWidth = JournalTypography.width(font, text, role);
        // With integer division, text wider than the box gets an x left of box.x, so centred
        // overflow is cut on both sides.
        int x = centered ? box.x() + (box.width() - renderedWidth) / 2 : box.x();
        // Clamped at 0 so a line taller than the box starts at the box's top rather than above it.
        int y = box.y() + Math.max(0, (box.height() - role.lineHeight()) / 2);
        // The scissor is set in screen coordinates, so the box is mapped there using the panel
        // offset and scale.
        JournalLayout.Box screenBox = JournalLayout.toScreen(box, panelX, panelY, panelScale);
        context.enableScissor(screenBox.x(), screenBox.y(), screenBox.right(), screenBox.bottom());
        // finally clears the scissor even if drawing throws, so later draws are not clipped.
        try {
            JournalTypography.draw(context, font, text, role, x, y, color);
        } finally {
            context.disableScissor();
        }
    }

    /**
     * Each size is clamped to at least 1, so an 8-wide box inset by 8 on each side becomes 1 wide
     * instead of -8.
     */
    private static JournalLayout.Box inset(JournalLayout.Box box, int horizontal, int vertical) {
        return new JournalLayout.Box(
                box.x() + horizontal,
                box.y() + vertical,
                Math.max(1, box.width() - horizontal * 2),
                Math.max(1, box.height() - vertical * 2)
        );
    }

    /**
     * The switch covers every constant with no default, so adding a constant without a case stops
     * compilation.
     */
    private static Component fontValue(MelvaZoClientConfig.JournalFont value) {
        return Component.translatable(switch (value) {
            case BUNDLED -> "screen.pocket_alchemy.journal.settings.font.bundled";
            case RESOURCE_PACK -> "screen.pocket_alchemy.journal.settings.font.resource_pack";
        });
    }

    private static Component flaskValue(MelvaZoClientConfig.FlaskTextures value) {
        return Component.translatable(switch (value) {
            case POCKET_ALCHEMY -> "screen.pocket_alchemy.journal.settings.flasks.pocket_alchemy";
            case VANILLA -> "screen.pocket_alchemy.journal.settings.flasks.vanilla";
        });
    }

    @Override
    public boolean mouseClicked(double mouseX, double mouseY, int button) {
        // Only the left button (0) toggles or closes; other buttons fall through to the
        // superclass.
        if (button == 0) {
            float localX = (float) ((mouseX - panelX) / panelScale);
            float localY = (float) ((mouseY - panelY) / panelScale);
            MelvaZoClientConfig config = MelvaZoClientConfig.instance();
            if (JournalLayout.SETTINGS_FONT_ROW.contains(localX, localY)) {
                // Any value other than BUNDLED switches to BUNDLED, so the two options alternate.
                MelvaZoClientConfig.JournalFont next =
                        config.journalFont() == MelvaZoClientConfig.JournalFont.BUNDLED
                        ? MelvaZoClientConfig.JournalFont.RESOURCE_PACK
                        : MelvaZoClientConfig.JournalFont.BUNDLED;
                config.setJournalFont(next);
                return true;
            }
            if (JournalLayout.SETTINGS_FLASK_ROW.contains(localX, localY)) {
                MelvaZoClientConfig.FlaskTextures next = config.flaskTextures()
                        == MelvaZoClientConfig.FlaskTextures.POCKET_ALCHEMY
                        ? MelvaZoClientConfig.FlaskTextures.VANILLA
                        : MelvaZoClientConfig.FlaskTextures.POCKET_ALCHEMY;
                config.setFlaskTextures(next);
                return true;
            }
            if (JournalLayout.SETTINGS_DONE.contains(localX, localY)) {
                onClose();
                return true;
            }
        }
        return super.mouseClicked(mouseX, mouseY, button);
    }

    @Override
    public boolean keyPressed(int keyCode, int scanCode, int modifiers) {
        // Escape is handled here and reports true, so it never reaches the superclass handler.
        if (keyCode == GLFW.GLFW_KEY_ESCAPE) {
            onClose();
            return true;
        }
        return super.keyPressed(keyCode, scanCode, modifiers);
    }

    @Override
    public void onClose() {
        // minecraft is null before the screen has been initialised, so nothing happens then.
        if (minecraft != null) {
            minecraft.setScreen(journal);
        }
    }

    /**
     * Returning false keeps a single-player world running while the panel is open.
     */
    @Override
    public boolean isPauseScreen() {
        return false;
    }
}
