// Stand-in for Minecraft's AbstractWidget: a clickable rectangle with a label.
package net.minecraft.client.gui.components;

import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.network.chat.Component;

public abstract class AbstractWidget {
    public boolean f_93623_ = true;
    private final int x, y, width, height;
    private final Component message;
    private boolean focused;

    protected AbstractWidget(int x, int y, int width, int height, Component message) {
        this.x = x;
        this.y = y;
        this.width = width;
        this.height = height;
        this.message = message;
    }

    public int getX() { return x; }
    public int getY() { return y; }
    public int getWidth() { return width; }
    public int getHeight() { return height; }
    public Component getMessage() { return message; }
    public boolean isFocused() { return focused; }
    public void setFocused(boolean focused) { this.focused = focused; }

    public boolean isMouseOver(double mx, double my) {
        // Only the active flag and the bounds are checked here, while the real widget must also be
        // visible.
        return f_93623_ && mx >= x && my >= y && mx < x + width && my < y + height;
    }

    public boolean m_6375_(double mx, double my, int button) {
        // A click here runs without a sound, while the real widget plays a click sound before it
        // calls onClick.
        if (button != 0 || !isMouseOver(mx, my)) return false;
        onClick(mx, my);
        return true;
    }

    public void onClick(double mx, double my) {}

    public boolean charTyped(char c) { return false; }
    public boolean keyPressed(int key) { return false; }

    /** Widgets are listed by the host rather than drawn. */
    public void render(GuiGraphics graphics, int mouseX, int mouseY, float partialTick) {}
}
