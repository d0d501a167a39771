// Stand-in for Minecraft's Font: monospace, 6 px per character, 9 px lines.
package net.minecraft.client.gui;

import java.util.ArrayList;
import java.util.List;
import net.minecraft.network.chat.FormattedText;
import net.minecraft.util.FormattedCharSequence;

public class Font {
    public final int lineHeight = 9;

    public Font() {}

    /**
     * Every character counts 6 px here, while Minecraft's Font adds up each glyph's own width, so
     * measured and wrapped widths differ for most text.
     */
    public int width(String text) { return text.length() * 6; }
    public int width(FormattedText text) { return width(text.getString()); }
    public int width(FormattedCharSequence text) { return width(text.text()); }

    public List<FormattedCharSequence> split(FormattedText text, int maxWidth) {
        int max = Math.max(1, maxWidth / 6);
        List<FormattedCharSequence> lines = new ArrayList<>();
        for (String paragraph : text.getString().split("\n", -1)) {
            String line = null;
            for (String word : paragraph.split(" ", -1)) {
                if (line != null && line.length() + 1 + word.length() <= max) { line += " " + word; continue; }
                if (line != null && !line.isEmpty()) lines.add(FormattedCharSequence.forward(line));
                for (; word.length() > max; word = word.substring(max)) lines.add(FormattedCharSequence.forward(word.substring(0, max)));
                line = word;
            }
            lines.add(FormattedCharSequence.forward(line));
        }
        return lines;
    }
}
