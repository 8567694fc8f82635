// Stand-in for Minecraft's ResourceKey: a registry name and an id in it.
package net.minecraft.resources;

public final class ResourceKey<T> {
    private final ResourceLocation registry;
    private final ResourceLocation location;

    private ResourceKey(ResourceLocation registry, ResourceLocation location) {
        this.registry = registry;
        this.location = location;
    }

    /**
     * The game takes a registry key here and interns each key as one instance.
     */
    public static <T> ResourceKey<T> create(String registry, ResourceLocation location) {
        return new ResourceKey<>(new ResourceLocation(registry), location);
    }

    public ResourceLocation m_135782_() { return location; }

    @Override public String toString() { return "ResourceKey[" + registry + " / " + location + "]"; }
    @Override public boolean equals(Object o) { return o instanceof ResourceKey<?> k && k.registry.equals(registry) && k.location.equals(location); }
    @Override public int hashCode() { return registry.hashCode() * 31 + location.hashCode(); }
}
