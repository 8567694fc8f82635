// Stand-in for Minecraft's ChatFormatting: the colour codes the mod uses.
package net.minecraft;

public enum ChatFormatting {
    BLACK('0'), DARK_GREEN('2'), GOLD('6'), GRAY('7'), DARK_GRAY('8'), GREEN('a'), RED('c'), YELLOW('e');

    public final char code;

    ChatFormatting(char code) { this.code = code; }

    public String jsonName() { return name().toLowerCase(); }

    @Override public String toString() { return "\u00a7" + code; }
}
