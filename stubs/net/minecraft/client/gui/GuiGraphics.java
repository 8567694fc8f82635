// Stand-in for Minecraft's GuiGraphics: keeps what was drawn (texts, fills and items) instead of rendering it.
package net.minecraft.client.gui;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.network.chat.Component;
import net.minecraft.world.item.ItemStack;
import net.minecraftforge.registries.ForgeRegistries;

public final class GuiGraphics {
    public record Text(String text, int x, int y) {}
    public record Fill(int x1, int y1, int x2, int y2, int color) {}

    public final List<Text> texts = new ArrayList<>();
    public final List<Fill> fills = new ArrayList<>();

    public int m_280056_(Font font, String text, int x, int y, int color, boolean shadow) {
        // Colour and shadow are ignored and only the text and its position are kept, while the
        // real method draws them.
        texts.add(new Text(text, x, y));
        return x + font.width(text);
    }

    public void m_280137_(Font font, String text, int centerX, int y, int color) {
        m_280056_(font, text, centerX - font.width(text) / 2, y, color, true);
    }

    public void m_280554_(Font font, Component text, int x, int y, int width, int color) {
        for (String line : font.split(text.getString(), width)) {
            m_280056_(font, line, x, y, color, false);
            y += font.lineHeight;
        }
    }

    public void m_280509_(int x1, int y1, int x2, int y2, int color) { fills.add(new Fill(x1, y1, x2, y2, color)); }

    /** An item icon is kept as its id in brackets. */
    public void m_280480_(ItemStack stack, int x, int y) { texts.add(new Text("[" + ForgeRegistries.ITEMS.getKey(stack.m_41720_()) + "]", x, y)); }

    public void m_280370_(Font font, ItemStack stack, int x, int y) {
        // Only the count is recorded here, while the real method also draws the durability bar and
        // the cooldown overlay.
        if (stack.m_41613_() != 1) texts.add(new Text(String.valueOf(stack.m_41613_()), x + 17 - font.width(String.valueOf(stack.m_41613_())), y + 9));
    }

    public void m_280153_(Font font, ItemStack stack, int x, int y) { m_280056_(font, stack.m_41786_().getString(), x + 12, y - 12, 0xFFFFFFFF, true); }
}
