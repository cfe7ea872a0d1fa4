package com.peldeto.controlflex.gui.panel.filter;

/**
 * The binding panel's raw rows per layer, measured with the current font. Nothing in this
 * version draws a binding panel, so nothing is cached here and the resource reload that would
 * drop the rows has nothing to drop.
 */
public final class BindingPanelCache {

    private BindingPanelCache() {}

    /** Called on each client resource reload. */
    public static void invalidateAllRawRows() {
    }
}
