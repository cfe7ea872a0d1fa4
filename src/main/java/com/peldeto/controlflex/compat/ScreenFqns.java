package com.peldeto.controlflex.compat;

import net.minecraft.client.gui.GuiScreen;

/**
 * The class name a screen goes by in the compat data, registered actions and per-screen menus.
 */
public final class ScreenFqns {

    private ScreenFqns() {}

    /**
     * The runtime class name of the screen, or, for an anonymous subclass (a mod opening
     * {@code new SomeScreen() {...}}), the name of the nearest named class it extends: an anonymous
     * class's name ({@code Outer$1}) changes with the code around it, so nothing can be keyed on it.
     * Null for no screen: one the same tick closed (the on-screen keyboard sending the chat).
     */
    public static String canonical(GuiScreen screen) {
        if (screen == null) return null;
        Class<?> type = screen.getClass();
        while (type.isAnonymousClass()) {
            type = type.getSuperclass();
        }
        return type.getName();
    }
}
