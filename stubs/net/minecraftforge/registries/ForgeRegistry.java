// Stand-in for Forge's ForgeRegistry: ids to values and back, with a default value for unknown ids.
package net.minecraftforge.registries;

import java.util.IdentityHashMap;
import java.util.LinkedHashMap;
import java.util.Map;

import net.minecraft.resources.ResourceLocation;

public final class ForgeRegistry<V> implements IForgeRegistry<V> {
    private final Map<ResourceLocation, V> values = new LinkedHashMap<>();
    private final Map<V, ResourceLocation> keys = new IdentityHashMap<>();
    private final ResourceLocation defaultKey;

    ForgeRegistry(ResourceLocation defaultKey) { this.defaultKey = defaultKey; }

    @Override
    public void register(ResourceLocation key, V value) {
        if (values.containsKey(key)) throw new IllegalStateException("Duplicate registration " + key);
        values.put(key, value);
        keys.put(value, key);
    }

    /**
     * An unregistered value gives null here, where Forge's registry gives its default key.
     */
    @Override public ResourceLocation getKey(V value) { return keys.get(value); }

    @Override
    public V getValue(ResourceLocation key) {
        V value = values.get(key);
        return value != null || defaultKey == null ? value : values.get(defaultKey);
    }

    @Override public boolean containsKey(ResourceLocation key) { return values.containsKey(key); }
}
