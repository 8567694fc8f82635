// Stand-in for Minecraft's Screen: widgets, focus, mouse and key events, ticks and rendering.
package net.minecraft.client.gui.screens;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.components.AbstractWidget;
import net.minecraft.network.chat.Component;

public abstract class Screen {
    public Minecraft f_96541_;
    public int f_96543_, f_96544_;
    public Font f_96547_;
    private final Component title;
    private final List<AbstractWidget> widgets = new ArrayList<>();
    private AbstractWidget focused;

    protected Screen(Component title) { this.title = title; }

    public Component getTitle() { return title; }
    public List<AbstractWidget> children() { return List.copyOf(widgets); }

    public final void init(Minecraft minecraft, int width, int height) {
        f_96541_ = minecraft;
        f_96547_ = minecraft.font;
        f_96543_ = width;
        f_96544_ = height;
        m_169413_();
        m_7856_();
    }

    protected void m_7856_() {}

    protected <T extends AbstractWidget> T m_142416_(T widget) {
        widgets.add(widget);
        return widget;
    }

    protected void m_169413_() {
        widgets.clear();
        focused = null;
    }

    public void m_86600_() {}
    public boolean m_7043_() { return true; }
    public void m_7379_() { f_96541_.m_91152_(null); }

    /** The first widget under the mouse takes the click and the focus. */
    public boolean m_6375_(double x, double y, int button) {
        for (AbstractWidget widget : children()) {
            if (widget.m_6375_(x, y, button)) {
                if (focused != null) focused.setFocused(false);
                focused = widget;
                widget.setFocused(true);
                return true;
            }
        }
        return false;
    }

    public boolean m_6348_(double x, double y, int button) { return false; }
    public void m_94757_(double x, double y) {}

    public boolean charTyped(char c) { return focused != null && focused.charTyped(c); }
    /**
     * Keys go straight to the focused widget, while the real Screen first handles Escape, which
     * closes it, and Tab, which moves focus.
     */
    public boolean keyPressed(int key) { return focused != null && focused.keyPressed(key); }

    public void m_88315_(GuiGraphics graphics, int mouseX, int mouseY, float partialTick) {
        for (AbstractWidget widget : children()) widget.render(graphics, mouseX, mouseY, partialTick);
    }

    /**
     * One flat fill stands in for the background, while the real screen inside a world draws a
     * dark vertical gradient.
     */
    public void m_280273_(GuiGraphics graphics) { graphics.m_280509_(0, 0, f_96543_, f_96544_, 0xC0101010); }
}
