// Stand-in for Minecraft's BlockEntity (crops have none).
package net.minecraft.world.level.block.entity;

public class BlockEntity {
}
