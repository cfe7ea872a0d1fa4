package com.peldeto.controlflex.compat;

import com.peldeto.controlflex.util.ControlFlexLogger;

import net.minecraft.client.gui.GuiScreen;

/**
 * Delivers a TAB key press to a {@link GuiScreen}'s own key handling, used by
 * the chat Autocomplete action. The press goes through
 * {@link ScreenClickAccess#controlflex$keyTyped}, which reaches the screen's
 * protected {@code keyTyped}.
 */
public final class ScreenTabKey {
    /** LWJGL2 {@code Keyboard.KEY_TAB}. */
    public static final int LWJGL2_TAB = 15;

    private ScreenTabKey() {
    }

    /**
     * Press TAB on {@code screen}.
     *
     * @return whether the press reached the screen — {@code false} when the
     *         screen has no click access or the delivery failed. Failures are
     *         logged, never rethrown.
     */
    public static boolean press(final GuiScreen screen) {
        // Screens without the invoker are skipped, with no fallback key path.
        if (!(screen instanceof ScreenClickAccess)) {
            return false;
        }
        try {
            ((ScreenClickAccess) screen).controlflex$keyTyped('\t', LWJGL2_TAB);
            return true;
        } catch (final Throwable t) {
            ControlFlexLogger.logWarning(
                    "[OnScreenKeyboard] the Autocomplete action could not press TAB on the chat screen: " + t);
            return false;
        }
    }
}
