package com.peldeto.controlflex.compat;

import net.minecraft.client.gui.GuiScreen;

/**
 * Marker interface that {@link GuiScreen} implements once the screen-input hook has been applied.
 */
public interface ScreenInputHook {

    /** Whether {@link GuiScreen} implements this interface, i.e. whether the hook is in place. */
    static boolean applied() {
        // Asks the class, not an instance, so the answer is the same for every screen and needs no
        // screen open.
        return ScreenInputHook.class.isAssignableFrom(GuiScreen.class);
    }
}
