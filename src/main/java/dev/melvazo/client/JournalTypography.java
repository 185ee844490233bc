/*
 * Applies a journal font role to text according to the client font setting. Bundled mode uses the
 * role's own font at full size; resource-pack mode uses the vanilla default font, scaled down per
 * role. width and draw apply the same scale, so measured and drawn sizes agree.
 */
package dev.melvazo.client;

import dev.melvazo.client.config.MelvaZoClientConfig;

import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.network.chat.Component;
import net.minecraft.network.chat.Style;
import net.minecraft.resources.ResourceLocation;

public final class JournalTypography {
    private static final ResourceLocation VANILLA_DEFAULT =
            ResourceLocation.fromNamespaceAndPath("minecraft", "default");

    private JournalTypography() {
    }

    /**
     * Keeps the text's existing style and swaps only the font, adding italics for notes in
     * resource-pack mode; the caller's component is unchanged because a copy is styled.
     */
    public static Component style(Component text, JournalFontRole role) {
        Selection selection = selection(role);
        Style style = text.getStyle().withFont(selection.fontId());
        if (selection.syntheticItalic()) {
            style = style.withItalic(true);
        }
        return text.copy().setStyle(style);
    }

    public static int width(Font font, Component text, JournalFontRole role) {
        // For example, a 45-unit-wide LIST line in resource-pack mode measures ceil(45 × 0.875) =
        // 40.
        return (int) Math.ceil(font.width(style(text, role)) * selection(role).scale());
    }

    public static void draw(
            GuiGraphics graphics,
            Font font,
            Component text,
            JournalFontRole role,
            float x,
            float y,
            int color
    ) {
        Component rendered = style(text, role);
        float scale = selection(role).scale();
        // At scale 1 the text is drawn at rounded integer coordinates with no pose change.
        if (scale == 1.0F) {
            graphics.drawString(font, rendered, Math.round(x), Math.round(y), color, false);
            return;
        }

        graphics.pose().pushPose();
        // Translating before scaling keeps x and y in unscaled units while the glyphs shrink.
        graphics.pose().translate(x, y, 0.0F);
        graphics.pose().scale(scale, scale, 1.0F);
        graphics.drawString(font, rendered, 0, 0, color, false);
        graphics.pose().popPose();
    }

    public static float scale(JournalFontRole role) {
        return selection(role).scale();
    }

    public static ResourceLocation activeFontId(JournalFontRole role) {
        return selection(role).fontId();
    }

    private static Selection selection(JournalFontRole role) {
        // The setting is read on every call, so a change affects the next measure or draw.
        if (MelvaZoClientConfig.instance().journalFont()
                == MelvaZoClientConfig.JournalFont.RESOURCE_PACK) {
            return new Selection(VANILLA_DEFAULT, resourcePackScale(role), role.isNote());
        }
        return new Selection(role.fontId(), 1.0F, false);
    }

    private static float resourcePackScale(JournalFontRole role) {
        return switch (role) {
            case TITLE -> 1.0F;
            case LIST -> 0.875F;
            case BODY, NOTE -> 0.75F;
            case BODY_SMALL, NOTE_SMALL -> 0.625F;
        };
    }

    private record Selection(ResourceLocation fontId, float scale, boolean syntheticItalic) {
    }
}
