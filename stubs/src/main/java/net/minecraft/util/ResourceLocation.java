package net.minecraft.util;

/**
 * Stand-in for the game's namespaced id under its 1.12-era name: "namespace:path", a bare path
 * being in the game's own namespace.
 */
public class ResourceLocation {
    private final String namespace;
    private final String path;

    public ResourceLocation(String id) {
        int colon = id.indexOf(':');
        this.namespace = colon < 0 ? "minecraft" : id.substring(0, colon);
        this.path = colon < 0 ? id : id.substring(colon + 1);
    }

    /** 1.12 name getPath (getResourcePath). */
    public String func_110623_a() { return path; }

    @Override public String toString() { return namespace + ":" + path; }

    @Override public boolean equals(Object o) {
        return o instanceof ResourceLocation && o.toString().equals(toString());
    }

    @Override public int hashCode() { return toString().hashCode(); }
}
