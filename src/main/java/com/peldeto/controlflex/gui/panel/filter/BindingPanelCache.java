package com.peldeto.controlflex.gui.panel.filter;

import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Cache of the binding panel's raw rows per layer. The rows are measured with the current font,
 * so a resource reload drops them.
 */
public final class BindingPanelCache {

    private static final Map<String, List<String>> RAW_ROWS = new ConcurrentHashMap<>();

    private BindingPanelCache() {}

    public static void invalidateAllRawRows() {
        RAW_ROWS.clear();
    }
}
