// Stand-in for Forge's ForgeRegistries: the item, block and entity type registries, filled with the vanilla entries first.
package net.minecraftforge.registries;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;

public final class ForgeRegistries {
    public static final IForgeRegistry<Item> ITEMS = new ForgeRegistry<>(new ResourceLocation("air"));
    public static final IForgeRegistry<Block> BLOCKS = new ForgeRegistry<>(new ResourceLocation("air"));
    public static final IForgeRegistry<EntityType<?>> ENTITY_TYPES = new ForgeRegistry<>(null);

    static {
        // Touching the vanilla holders registers their entries before anyone looks one up.
        Items.f_41852_.hashCode();
        Blocks.AIR.hashCode();
        EntityType.PLAYER.hashCode();
    }

    private ForgeRegistries() {}
}
