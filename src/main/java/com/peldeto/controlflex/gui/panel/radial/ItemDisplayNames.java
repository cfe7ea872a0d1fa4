package com.peldeto.controlflex.gui.panel.radial;

import com.peldeto.controlflex.util.ControlFlexLogger;

import java.util.HashSet;
import java.util.Set;
import java.util.function.Supplier;

import net.minecraft.item.Item;
import net.minecraft.item.ItemStack;
import net.minecraft.util.ResourceLocation;

/**
 * Resolves a human-readable display name for a radial-menu item. When the item's own
 * name lookup throws or yields nothing, the name is derived from the registry id
 * instead, and the id is remembered so the lookup is not retried.
 */
final class ItemDisplayNames {

    /**
     * Ids whose name lookup already failed once this session; these go straight to
     * the registry-name fallback.
     */
    private static final Set<String> FAILED_IDS = new HashSet<String>();

    /**
     * Static helpers only; the class is never instantiated.
     */
    private ItemDisplayNames() {}

    /**
     * Best display name for an item, falling back to the registry id when the item is
     * missing or its name cannot be resolved.
     */
    static String of(Item item, ResourceLocation id) {
        // A null item skips both the lookup and the failure cache, so nothing is recorded for its
        // id.
        if (item == null) {
            return fromRegistryId(id);
        }
        // The lookup is deferred in a Supplier so that ids already in FAILED_IDS never build an
        // ItemStack at all.
        return of(id, new Supplier<String>() {
            public String get() {
                return new ItemStack(item).func_82833_r();
            }
        });
    }

    /**
     * Cache + fallback core, split out from the ItemStack call above.
     *
     * @param id
     *         item id -- cache key, and the registry name used as the fallback label
     * @param nameLookup
     *         produces the item's localized name; thrown exceptions are caught here, not
     *         at every caller
     * @return a non-null name
     */
    static String of(ResourceLocation id, Supplier<String> nameLookup) {
        // A null id has no key, so its failures are never cached and the lookup is retried on
        // every call.
        String key = id != null ? id.toString() : null;
        boolean knownFailure = key != null && FAILED_IDS.contains(key);
        if (!knownFailure) {
            try {
                String name = nameLookup.get();
                // An empty name counts as a failure, the same as a thrown exception.
                if (name != null && !name.isEmpty()) {
                    return name;
                }
                markFailed(key, null);
            } catch (Throwable t) {
                // Throwable, not only Exception, is caught, so errors raised inside the item's own
                // code also end in the fallback.
                markFailed(key, t);
            }
        }
        return fromRegistryId(id);
    }

    /**
     * Fallback label derived from the registry path, with underscores turned into
     * spaces: 'create:whisk_tool' -> 'whisk tool'. An id without a path keeps the full
     * 'namespace:path' form rather than showing a blank slot.
     */
    static String fromRegistryId(ResourceLocation id) {
        if (id == null) {
            return "";
        }
        String path = id.func_110623_a();
        if (path == null || path.isEmpty()) {
            return id.toString();
        }
        return path.replace('_', ' ');
    }

    private static void markFailed(String key, Throwable t) {
        // Set.add returns false for an id already present, so each id logs at most once; a null
        // key bypasses the set and logs on every failure.
        if (key != null && !FAILED_IDS.add(key)) {
            return; // already logged this id
        }
        String reason = t != null ? t.getClass().getSimpleName() : "empty name";
        ControlFlexLogger.logWarning("[Radial] display name failed for " + (key == null ? "<unnamed>" : key)
                + " (" + reason + "); falling back to the registry name");
    }
}
