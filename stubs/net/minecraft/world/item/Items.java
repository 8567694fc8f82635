// Stand-in for Minecraft's Items: the vanilla items the mod names, with their real nutrition and stack sizes.
package net.minecraft.world.item;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.food.FoodProperties;
import net.minecraftforge.registries.ForgeRegistries;

public final class Items {
    public static final Item f_41852_ = plain("air");
    public static final Item f_42405_ = plain("wheat");
    public static final Item f_42404_ = plain("wheat_seeds");
    public static final Item f_42733_ = plain("beetroot_seeds");
    public static final Item f_42578_ = plain("melon_seeds");
    public static final Item f_42577_ = plain("pumpkin_seeds");
    public static final Item f_42619_ = food("carrot", 64, 3);
    public static final Item f_42620_ = food("potato", 64, 1);
    public static final Item f_42732_ = food("beetroot", 64, 1);
    public static final Item f_42575_ = food("melon_slice", 64, 2);
    public static final Item f_42046_ = plain("pumpkin");
    public static final Item f_41909_ = plain("sugar_cane");
    public static final Item f_42533_ = plain("cocoa_beans");
    public static final Item f_42780_ = food("sweet_berries", 64, 2);
    public static final Item f_151079_ = food("glow_berries", 64, 2);
    public static final Item f_42415_ = plain("diamond");
    public static final Item f_42583_ = food("rotten_flesh", 64, 4);
    public static final Item f_42589_ = register("potion", new Item.Properties().m_41487_(1));

    static {
        // Only the items named in this class are registered, and only when it is first loaded,
        // whereas the game registers every vanilla item at startup.
        for (String name : new String[] {"emerald", "iron_ingot", "lapis_lazuli", "gold_ingot", "experience_bottle", "netherite_scrap", "bamboo", "oak_sapling"}) plain(name);
        register("totem_of_undying", new Item.Properties().m_41487_(1));
        register("cake", new Item.Properties().m_41487_(1));
        register("wooden_hoe", new Item.Properties().m_41487_(1).m_41503_(59));
        register("stone_hoe", new Item.Properties().m_41487_(1).m_41503_(131));
        register("iron_hoe", new Item.Properties().m_41487_(1).m_41503_(250));
        food("apple", 64, 4);
        food("bread", 64, 5);
        food("cookie", 64, 2);
        food("golden_carrot", 64, 6);
        food("golden_apple", 64, 4);
        food("enchanted_golden_apple", 64, 4);
        food("pumpkin_pie", 64, 8);
        food("beef", 64, 3);
        food("porkchop", 64, 3);
        food("chicken", 64, 2);
        food("mutton", 64, 2);
        food("cooked_beef", 64, 8);
        food("cooked_porkchop", 64, 8);
        food("cooked_chicken", 64, 6);
        food("cooked_mutton", 64, 6);
        food("cooked_rabbit", 64, 5);
        food("cooked_cod", 64, 5);
        food("cooked_salmon", 64, 6);
        food("honey_bottle", 16, 6);
        food("mushroom_stew", 1, 6);
        food("rabbit_stew", 1, 10);
        food("beetroot_soup", 1, 6);
    }

    private Items() {}

    private static Item plain(String name) { return register(name, new Item.Properties()); }

    private static Item food(String name, int stackSize, int nutrition) {
        return register(name, new Item.Properties().m_41487_(stackSize).food(new FoodProperties(nutrition)));
    }

    private static Item register(String name, Item.Properties properties) {
        Item item = new Item(properties);
        ForgeRegistries.ITEMS.register(new ResourceLocation(name), item);
        return item;
    }
}
