// Stand-in for Minecraft's Blocks: air, the ground and the four vanilla crops.
package net.minecraft.world.level.block;

import net.minecraft.resources.ResourceLocation;
import net.minecraftforge.registries.ForgeRegistries;

/**
 * Only these six blocks are registered, whereas the game registers every vanilla block.
 */
public final class Blocks {
    public static final Block AIR = register("air", new Block());
    public static final Block DIRT = register("dirt", new Block());
    public static final Block f_50092_ = register("wheat", new CropBlock(7, "wheat", "wheat_seeds"));
    public static final Block f_50249_ = register("carrots", new CropBlock(7, "carrot", "carrot"));
    public static final Block f_50250_ = register("potatoes", new CropBlock(7, "potato", "potato"));
    public static final Block f_50444_ = register("beetroots", new CropBlock(3, "beetroot", "beetroot_seeds"));

    private Blocks() {}

    private static Block register(String name, Block block) {
        ForgeRegistries.BLOCKS.register(new ResourceLocation(name), block);
        return block;
    }
}
