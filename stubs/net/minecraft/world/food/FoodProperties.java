// Stand-in for Minecraft's FoodProperties.
package net.minecraft.world.food;

public record FoodProperties(int nutrition) {
    public int m_38744_() { return nutrition; }
}
