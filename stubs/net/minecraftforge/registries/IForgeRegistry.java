// Stand-in for Forge's IForgeRegistry.
package net.minecraftforge.registries;

import net.minecraft.resources.ResourceLocation;

public interface IForgeRegistry<V> {
    void register(ResourceLocation key, V value);

    ResourceLocation getKey(V value);

    /** The value, or the registry's default (air for items and blocks) when the id is unknown. */
    V getValue(ResourceLocation key);

    boolean containsKey(ResourceLocation key);

}
