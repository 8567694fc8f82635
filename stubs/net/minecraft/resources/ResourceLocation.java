// Stand-in for Minecraft's ResourceLocation: a namespace:path id.
package net.minecraft.resources;

public final class ResourceLocation {
    private final String namespace;
    private final String path;

    public ResourceLocation(String namespace, String path) {
        this.namespace = namespace;
        this.path = path;
    }

    /** "wheat" reads as "minecraft:wheat". */
    public ResourceLocation(String id) {
        // Takes any characters, unlike Minecraft, which throws on invalid ones such as uppercase
        // letters.
        this(id.contains(":") ? id.substring(0, id.indexOf(':')) : "minecraft", id.contains(":") ? id.substring(id.indexOf(':') + 1) : id);
    }

    public String m_135827_() { return namespace; }
    public String m_135815_() { return path; }

    @Override public String toString() { return namespace + ":" + path; }
    @Override public boolean equals(Object o) { return o instanceof ResourceLocation r && r.namespace.equals(namespace) && r.path.equals(path); }
    @Override public int hashCode() { return toString().hashCode(); }
}
