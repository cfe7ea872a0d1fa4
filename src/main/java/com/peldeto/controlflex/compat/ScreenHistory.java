package com.peldeto.controlflex.compat;

import java.util.ArrayDeque;
import java.util.Deque;

import net.minecraft.client.gui.GuiScreen;

/**
 * The screens opened so far that left an overlay behind: a screen the compat data marks as an
 * overlay ({@link ModCompatConfig.ScreenEntry#overlay}) stays interactive after it closes, and the
 * binding engine keeps its overlay phase (and per-overlay stick memory) while one is recorded.
 */
public final class ScreenHistory {

    private static final ScreenHistory INSTANCE = new ScreenHistory();

    /** Overlay screen classes, topmost first; a class is in it at most once. */
    private final Deque<String> overlays = new ArrayDeque<>();

    private ScreenHistory() {}

    public static ScreenHistory getInstance() {
        return INSTANCE;
    }

    /** Records a newly opened screen; an overlay screen opened again moves to the top. */
    public void recordScreen(GuiScreen screen) {
        String name = ScreenFqns.canonical(screen);
        if (!ModCompatManager.getInstance().isOverlayScreen(name)) return;
        overlays.remove(name);
        overlays.push(name);
    }

    /** The topmost overlay's screen class, or null when none is recorded. */
    public String currentOverlayClass() {
        return overlays.peek();
    }

    /** The player backed out of this overlay. */
    public void popOverlay(String screenClass) {
        overlays.remove(screenClass);
    }

    public int overlayDepth() {
        return overlays.size();
    }

    /** The overlay phase ended: every recorded overlay is closed with it. */
    public void onOverlayPhaseExit() {
        overlays.clear();
    }
}
