// Stand-in for Minecraft's FoodData: the hunger bar.
package net.minecraft.world.food;

public final class FoodData {
    private int foodLevel = 20;
    private float saturation = 5.0F;

    public int m_38702_() { return foodLevel; }
    public void m_38705_(int level) { foodLevel = level; }

    public void eat(FoodProperties food) {
        foodLevel = Math.min(20, foodLevel + food.nutrition());
        saturation = Math.min(foodLevel, saturation + food.nutrition() * food.saturationModifier() * 2.0F);
    }
}
