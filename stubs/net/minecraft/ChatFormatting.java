// Stand-in for Minecraft's ChatFormatting: the colours the mod uses.
package net.minecraft;

public enum ChatFormatting {
    BLACK, DARK_GREEN, GOLD, GRAY, DARK_GRAY, GREEN, RED, YELLOW;

    public String jsonName() { return name().toLowerCase(); }
}
