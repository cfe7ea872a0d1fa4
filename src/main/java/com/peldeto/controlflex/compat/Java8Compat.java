package com.peldeto.controlflex.compat;

import java.util.Arrays;
import java.util.Collections;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

/**
 * Unmodifiable list and set factories for code that must also build for the game's Java 8,
 * where {@code List.of} and {@code Set.of} do not exist.
 */
public final class Java8Compat {

    private Java8Compat() {}

    /** An unmodifiable list of the items, in order. */
    @SafeVarargs
    public static <T> List<T> list(T... items) {
        // Copied, so a caller's array edited later does not show through the list.
        return Collections.unmodifiableList(Arrays.asList(items.clone()));
    }

    /** An unmodifiable set of the items, iterating in the given order. */
    @SafeVarargs
    public static <T> Set<T> set(T... items) {
        return Collections.unmodifiableSet(new LinkedHashSet<>(Arrays.asList(items)));
    }
}
