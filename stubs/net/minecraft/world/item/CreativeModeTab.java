// Stand-in for Minecraft's CreativeModeTab: the stacks a tab shows.
package net.minecraft.world.item;

import java.util.ArrayList;
import java.util.List;

public final class CreativeModeTab {
    public final List<ItemStack> items = new ArrayList<>();
}
