// Stand-in for Minecraft's EditBox: a text field that takes typed characters while focused.
package net.minecraft.client.gui.components;

import java.util.function.Consumer;

import net.minecraft.client.gui.Font;
import net.minecraft.network.chat.Component;

public class EditBox extends AbstractWidget {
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
        m_94144_(value + c);
        return true;
    }
}
