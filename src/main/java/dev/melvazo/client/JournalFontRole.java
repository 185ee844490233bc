/*
 * Names the journal's text styles, each with a font id in the mod namespace, a line height,
 * paddings and a smaller fallback role. Fallbacks form two chains, TITLE to LIST to BODY to
 * BODY_SMALL and NOTE to NOTE_SMALL, each ending in null.
 */
package dev.melvazo.client;

import dev.melvazo.MelvaZo;

import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;

public enum JournalFontRole {
    TITLE("journal_title", 11, 1, 1, null),
    LIST("journal_list", 9, 1, 1, null),
    BODY("journal_body", 8, 1, 1, null),
    BODY_SMALL("journal_body_small", 7, 1, 1, null),
    NOTE("journal_note", 9, 2, 2, null),
    NOTE_SMALL("journal_note_small", 8, 2, 2, null);

    private final ResourceLocation fontId;
    private final int lineHeight;
    private final int horizontalPadding;
    private final int verticalPadding;
    /**
     * Not final because the static block assigns it after all constants exist.
     */
    private JournalFontRole fallback;

    static {
        // Assigned here because a constant's constructor cannot name a constant declared after it;
        // every constructor call passes null.
        TITLE.fallback = LIST;
        LIST.fallback = BODY;
        BODY.fallback = BODY_SMALL;
        NOTE.fallback = NOTE_SMALL;
    }

    JournalFontRole(
            String path,
            int lineHeight,
            int horizontalPadding,
            int verticalPadding,
            JournalFontRole fallback
    ) {
        this.fontId = MelvaZo.id(path);
        this.lineHeight = lineHeight;
        this.horizontalPadding = horizontalPadding;
        this.verticalPadding = verticalPadding;
        this.fallback = fallback;
    }

    public ResourceLocation fontId() {
        return fontId;
    }

    /**
     * JournalTypography uses this to add italics to notes when the resource-pack font is selected.
     */
    public boolean isNote() {
        return this == NOTE || this == NOTE_SMALL;
    }

    public int lineHeight() {
        return lineHeight;
    }

    public int horizontalPadding() {
        return horizontalPadding;
    }

    public int verticalPadding() {
        return verticalPadding;
    }

    public JournalFontRole fallback() {
        return fallback;
    }

    public Component apply(Component text) {
        return JournalTypography.style(text, this);
    }
}
