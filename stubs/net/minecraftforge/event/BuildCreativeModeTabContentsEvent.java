// Stand-in for Forge's BuildCreativeModeTabContentsEvent: fills one creative tab.
package net.minecraftforge.event;

import java.util.function.Supplier;

import net.minecraft.resources.ResourceKey;
import net.minecraft.world.item.CreativeModeTab;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraftforge.eventbus.api.Event;

public class BuildCreativeModeTabContentsEvent extends Event {
    private final ResourceKey<CreativeModeTab> key;
    private final CreativeModeTab tab;

    public BuildCreativeModeTabContentsEvent(ResourceKey<CreativeModeTab> key, CreativeModeTab tab) {
        this.key = key;
        this.tab = tab;
    }

    public ResourceKey<CreativeModeTab> getTabKey() { return key; }

    /**
     * Forge shows the stack in both this tab and the search tab by default; this stub only appends
     * it to this tab's list.
     */
    public void accept(Supplier<? extends Item> item) { tab.items.add(new ItemStack(item.get())); }
}
