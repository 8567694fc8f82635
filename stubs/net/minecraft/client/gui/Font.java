// Stand-in for Minecraft's Font: every glyph is 6 pixels wide and a line is 9 high.
package net.minecraft.client.gui;

import java.util.ArrayList;
import java.util.List;

public final class Font {
    public final int lineHeight = 9;

    public int width(String text) { return 6 * text.replaceAll("\u00a7.", "").length(); }

    /** Breaks the text into lines no wider than maxWidth, at spaces. */
    public List<String> split(String text, int maxWidth) {
        List<String> lines = new ArrayList<>();
        StringBuilder line = new StringBuilder();
        for (String word : text.split(" ")) {
            if (line.length() > 0 && width(line + " " + word) > maxWidth) {
                lines.add(line.toString());
                line.setLength(0);
            }
            line.append(line.length() > 0 ? " " : "").append(word);
        }
        if (line.length() > 0) lines.add(line.toString());
        return lines;
    }
}
