// Stand-in for Minecraft's Font: text metrics with a fixed advance of 6 px per character and 9 px lines.
package net.minecraft.client.gui;

import net.minecraft.network.chat.FormattedText;

public class Font {
    public final int lineHeight = 9;

    public int width(FormattedText text) {
        return text.getString().length() * 6;
    }
}
