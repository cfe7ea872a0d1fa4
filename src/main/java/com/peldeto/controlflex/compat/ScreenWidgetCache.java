package com.peldeto.controlflex.compat;

import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.WeakHashMap;

import net.minecraft.client.gui.GuiButton;
import net.minecraft.client.gui.GuiScreen;

/**
 * Remembers, per screen instance, a {@code GuiButton} list for the widget scan.
 * {@link ScreenWidgets#buttonsOf} reads it for screens without
 * {@link ScreenButtonListAccess}. The weak keys keep the cache from pinning
 * closed screens.
 */
public final class ScreenWidgetCache {
    /**
     * Synchronized on top of weak keys. Lookup uses the screen's equals/hashCode, and an entry
     * disappears once its screen is collected.
     */
    private static final Map<GuiScreen, List<GuiButton>> LISTS =
            Collections.synchronizedMap(new WeakHashMap<GuiScreen, List<GuiButton>>());

    private ScreenWidgetCache() {
    }

    /** Record {@code buttons} (an empty list for null) as {@code screen}'s list. */
    public static void remember(final GuiScreen screen, final List<GuiButton> buttons) {
        if (screen == null) {
            return;
        }
        // The caller's list is stored by reference, so later edits show through. Null becomes an
        // empty list, which keeps a recorded screen distinguishable from an unrecorded one.
        LISTS.put(screen, buttons == null ? Collections.<GuiButton>emptyList() : buttons);
    }

    /** The cached list for {@code screen}, or {@code null} if never recorded. */
    public static List<GuiButton> buttonsOf(final GuiScreen screen) {
        return LISTS.get(screen);
    }
}
