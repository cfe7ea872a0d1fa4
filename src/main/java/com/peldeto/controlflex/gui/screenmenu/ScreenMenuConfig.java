package com.peldeto.controlflex.gui.screenmenu;

import com.peldeto.controlflex.config.TemplateManager;

/**
 * The screen menu's settings from the client settings file.
 *
 * @param wrap whether stepping past the last row goes on at the first (and back), instead of
 *             stopping at the ends
 */
public record ScreenMenuConfig(boolean wrap) {

    static final String WRAP_KEY = "screen_menu.wrap";

    public static ScreenMenuConfig read(TemplateManager settings) {
        return new ScreenMenuConfig(settings.getBoolean(WRAP_KEY, true));
    }
}
