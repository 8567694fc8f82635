// Stand-in for Minecraft's EntityType: size, health and the loot of the entities the host can summon.
package net.minecraft.world.entity;

import java.util.function.BiFunction;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.animal.Animal;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.entity.monster.Zombie;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.Level;
import net.minecraftforge.registries.ForgeRegistries;

public final class EntityType<T extends Entity> {
    public static final EntityType<Player> PLAYER = register("player", null, 0.6F, 1.8F, 20, null, 0, 0);
    public static final EntityType<ItemEntity> ITEM = register("item", null, 0.25F, 0.25F, 0, null, 0, 0);

    static {
        EntityType.<Zombie>register("zombie", Zombie::new, 0.6F, 1.95F, 20, "rotten_flesh", 0, 2);
        EntityType.<Animal>register("cow", Animal::new, 0.9F, 1.4F, 10, "beef", 1, 3);
        EntityType.<Animal>register("pig", Animal::new, 0.9F, 0.9F, 10, "porkchop", 1, 3);
        EntityType.<Animal>register("sheep", Animal::new, 0.9F, 1.3F, 8, "mutton", 1, 2);
        EntityType.<Animal>register("chicken", Animal::new, 0.4F, 0.7F, 4, "chicken", 1, 1);
    }

    private final BiFunction<EntityType<T>, Level, T> factory;
    /**
     * Health is kept on the type here; Minecraft gives it through attributes.
     */
    public final float width, height, maxHealth;
    /**
     * Drops are kept on the type here; Minecraft takes them from loot tables.
     */
    public final String loot;
    public final int lootMin, lootMax;

    private EntityType(BiFunction<EntityType<T>, Level, T> factory, float width, float height, float maxHealth, String loot, int lootMin, int lootMax) {
        this.factory = factory;
        this.width = width;
        this.height = height;
        this.maxHealth = maxHealth;
        this.loot = loot;
        this.lootMin = lootMin;
        this.lootMax = lootMax;
    }

    private static <T extends Entity> EntityType<T> register(String name, BiFunction<EntityType<T>, Level, T> factory, float width, float height, float maxHealth, String loot, int lootMin, int lootMax) {
        EntityType<T> type = new EntityType<>(factory, width, height, maxHealth, loot, lootMin, lootMax);
        ForgeRegistries.ENTITY_TYPES.register(new ResourceLocation(name), type);
        return type;
    }

    /** A new entity of this type, or null for types that are not summoned. */
    public T create(Level level) { return factory == null ? null : factory.apply(this, level); }
}
