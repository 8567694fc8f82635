// Stand-in for Minecraft's EditBox: a text field that takes typed characters and Backspace while focused.
package net.minecraft.client.gui.components;

import java.util.function.Consumer;

import net.minecraft.client.gui.Font;
import net.minecraft.network.chat.Component;

public class EditBox extends AbstractWidget {
    /** GLFW's key code of Backspace. */
    public static final int BACKSPACE = 259;
    private String value = "";
    private Component hint;
    private Consumer<String> responder;

    public EditBox(Font font, int x, int y, int width, int height, Component message) { super(x, y, width, height, message); }

    public void m_257771_(Component hint) { this.hint = hint; }
    public Component getHint() { return hint; }
    public void m_94151_(Consumer<String> responder) { this.responder = responder; }
    public String m_94155_() { return value; }

    public void m_94144_(String text) {
        value = text;
        if (responder != null) responder.accept(value);
    }

    @Override
    public boolean charTyped(char c) {
        if (!isFocused() || c < ' ') return false;
        // Characters always go at the end with no length limit, while the real EditBox inserts at
        // the cursor and stops at 32 characters by default.
        m_94144_(value + c);
        return true;
    }

    /** Backspace deletes the last character. */
    @Override
    public boolean keyPressed(int key) {
        if (!isFocused() || key != BACKSPACE || value.isEmpty()) return false;
        m_94144_(value.substring(0, value.length() - 1));
        return true;
    }
}
