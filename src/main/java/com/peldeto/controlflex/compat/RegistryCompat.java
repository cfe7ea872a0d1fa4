package com.peldeto.controlflex.compat;

import net.minecraft.util.RegistryNamespaced;
import net.minecraft.util.ResourceLocation;

/**
 * Reads a {@code RegistryNamespaced} with {@code ResourceLocation} names on top of its
 * string-keyed methods.
 */
public final class RegistryCompat {

    private RegistryCompat() {}

    /** The object's registered name, or null when it has none. */
    public static ResourceLocation nameOf(RegistryNamespaced registry, Object object) {
        // A null name is passed through as null; otherwise the string is parsed into a
        // ResourceLocation.
        String name = registry.func_148750_c(object);
        return name == null ? null : new ResourceLocation(name);
    }

    /** The object registered under the given name. */
    @SuppressWarnings("unchecked")
    public static <T> T objectOf(RegistryNamespaced registry, String name) {
        // Unchecked cast: a wrong T fails only where the caller uses the result.
        return (T) registry.func_82594_a(name);
    }

    /** Looks the object up by the string form of the name. */
    public static <T> T objectOf(RegistryNamespaced registry, ResourceLocation name) {
        // A null name is handed to the string lookup as null.
        return objectOf(registry, name == null ? null : name.toString());
    }
}
