// Stand-in for Minecraft's Style: colour, italic and font of a text component.
package net.minecraft.network.chat;

import net.minecraft.ChatFormatting;
import net.minecraft.resources.ResourceLocation;

public record Style(ChatFormatting color, Boolean italic, ResourceLocation font) {
    public static final Style EMPTY = new Style(null, null, null);

    public Style withFont(ResourceLocation font) {
        return new Style(color, italic, font);
    }

    public Style withItalic(Boolean italic) {
        return new Style(color, italic, font);
    }

    /**
     * Any format becomes the colour, even ITALIC or RESET, unlike Minecraft.
     */
    public Style applyFormat(ChatFormatting format) {
        return new Style(format, italic, font);
    }
}
