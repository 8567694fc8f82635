// Stand-in for Minecraft's FoodData: the hunger bar.
package net.minecraft.world.food;

public final class FoodData {
    private int foodLevel = 20;

    public int m_38702_() { return foodLevel; }
    public void m_38705_(int level) { foodLevel = level; }

    public void eat(FoodProperties food) {
        foodLevel = Math.min(20, foodLevel + food.nutrition());
    }
}
