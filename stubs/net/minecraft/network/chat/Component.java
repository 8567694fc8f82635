// Stand-in for Minecraft's Component: chat text.
package net.minecraft.network.chat;

public interface Component {
    static MutableComponent m_237113_(String text) { return new MutableComponent(text); }

    /** The plain text of this component and its siblings, style codes in the text kept. */
    String getString();

    /** Stand-in for Component.Serializer: writes the JSON text form. */
    final class Serializer {
        private Serializer() {}

        public static String m_130703_(Component component) { return ((MutableComponent) component).toJson(); }
    }
}
