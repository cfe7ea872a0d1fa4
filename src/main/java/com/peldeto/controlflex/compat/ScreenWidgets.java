package com.peldeto.controlflex.compat;

import java.util.Collections;
import java.util.List;

import net.minecraft.client.gui.GuiButton;
import net.minecraft.client.gui.GuiScreen;

/** The screen widget-list read used by the widget scan. */
public final class ScreenWidgets {
    private ScreenWidgets() {
    }

    /**
     * The clickable-widget list — the live list through
     * {@link ScreenButtonListAccess} when the screen has it, else the
     * {@link ScreenWidgetCache} entry. Never null.
     */
    public static List<GuiButton> buttonsOf(final GuiScreen screen) {
        if (screen == null) {
            return Collections.emptyList();
        }
        final List<GuiButton> buttons;
        // The live accessor wins even when it answers null. The cache is never consulted for such
        // screens.
        if (screen instanceof ScreenButtonListAccess) {
            buttons = ((ScreenButtonListAccess) screen)
                    .controlflex$getButtonList();
        } else {
            buttons = ScreenWidgetCache.buttonsOf(screen);
        }
        // Null from either source becomes an empty list, so callers can iterate without checks.
        return buttons == null ? Collections.<GuiButton>emptyList() : buttons;
    }
}
