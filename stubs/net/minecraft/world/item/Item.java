// Stand-in for Minecraft's Item: stack size, durability, food, and the use hooks items override.
package net.minecraft.world.item;

import java.util.List;

import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.InteractionResultHolder;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.food.FoodProperties;
import net.minecraft.world.item.context.UseOnContext;
import net.minecraft.world.level.Level;
import net.minecraftforge.registries.ForgeRegistries;

public class Item {
    private final int maxStackSize, maxDamage;
    private final FoodProperties food;

    public Item(Properties properties) {
        maxStackSize = properties.maxStackSize;
        maxDamage = properties.maxDamage;
        food = properties.food;
    }

    public int m_41459_() { return maxStackSize; }
    public int getMaxDamage() { return maxDamage; }
    public FoodProperties getFoodProperties() { return food; }

    /** The English name, from the registry path: "melon_slice" reads "Melon Slice". */
    public Component m_41466_() {
        ResourceLocation id = ForgeRegistries.ITEMS.getKey(this);
        StringBuilder name = new StringBuilder();
        for (String word : (id == null ? "unknown" : id.m_135815_()).split("_")) {
            if (!word.isEmpty()) name.append(name.length() > 0 ? " " : "").append(Character.toUpperCase(word.charAt(0))).append(word.substring(1));
        }
        return Component.m_237113_(name.toString());
    }

    public ItemStack m_7968_() { return new ItemStack(this); }

    public InteractionResult m_6225_(UseOnContext context) { return InteractionResult.PASS; }

    /** Food is eaten; the stand-in finishes the use at once instead of after the eating time. */
    public InteractionResultHolder<ItemStack> m_7203_(Level level, Player player, InteractionHand hand) {
        ItemStack stack = player.m_21120_(hand);
        if (food == null) return InteractionResultHolder.pass(stack);
        if (!level.f_46443_) player.eat(stack);
        return InteractionResultHolder.m_19092_(stack, level.f_46443_);
    }

    public void m_7373_(ItemStack stack, Level level, List<Component> tooltip, TooltipFlag flag) {}

    /** Stand-in for Item.Properties. */
    public static class Properties {
        private int maxStackSize = 64, maxDamage;
        private FoodProperties food;

        public Properties m_41487_(int size) { maxStackSize = size; return this; }
        /**
         * Unlike the game's durability setter, which also sets the maximum stack size to 1, this
         * one leaves the stack size as it was.
         */
        public Properties m_41503_(int durability) { maxDamage = durability; return this; }
        public Properties food(FoodProperties properties) { food = properties; return this; }
    }
}
