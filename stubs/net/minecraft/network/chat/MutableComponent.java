// Stand-in for Minecraft's MutableComponent: a literal text with a colour and appended siblings.
package net.minecraft.network.chat;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.ChatFormatting;

public final class MutableComponent implements Component {
    private final String text;
    private ChatFormatting color;
    private final List<Component> siblings = new ArrayList<>();

    MutableComponent(String text) { this.text = text; }

    /**
     * Any format replaces the colour here; the game applies bold, italic and the like as styles
     * and keeps the colour.
     */
    public MutableComponent m_130940_(ChatFormatting format) { color = format; return this; }

    public MutableComponent m_7220_(Component sibling) { siblings.add(sibling); return this; }

    @Override
    public String getString() {
        StringBuilder out = new StringBuilder(text);
        for (Component sibling : siblings) out.append(sibling.getString());
        return out.toString();
    }

    String toJson() {
        StringBuilder out = new StringBuilder("{\"text\":\"").append(text.replace("\\", "\\\\").replace("\"", "\\\"")).append('"');
        if (color != null) out.append(",\"color\":\"").append(color.jsonName()).append('"');
        if (!siblings.isEmpty()) {
            out.append(",\"extra\":[");
            for (int i = 0; i < siblings.size(); i++) out.append(i > 0 ? "," : "").append(((MutableComponent) siblings.get(i)).toJson());
            out.append(']');
        }
        return out.append('}').toString();
    }
}
