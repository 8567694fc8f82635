// Stand-in for Minecraft's CreativeModeTabs: the tab keys, and their tabs.
package net.minecraft.world.item;

import java.util.LinkedHashMap;
import java.util.Map;

import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;

public final class CreativeModeTabs {
    /**
     * Only four tabs here, far fewer than Minecraft has.
     */
    public static final Map<ResourceKey<CreativeModeTab>, CreativeModeTab> TABS = new LinkedHashMap<>();
    public static final ResourceKey<CreativeModeTab> f_256869_ = tab("tools_and_utilities");

    static {
        tab("building_blocks");
        tab("food_and_drinks");
        tab("combat");
    }

    private CreativeModeTabs() {}

    private static ResourceKey<CreativeModeTab> tab(String name) {
        ResourceKey<CreativeModeTab> key = ResourceKey.create("creative_mode_tab", new ResourceLocation(name));
        TABS.put(key, new CreativeModeTab());
        return key;
    }
}
