package com.peldeto.controlflex.compat;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiScreen;

/**
 * Which class's registered actions ({@link RegisteredActionRegistry}) apply now: the open
 * screen's, or, with no screen open, the overlay's the player is working in.
 */
public final class RegisteredActionResolver {

    private static final RegisteredActionResolver INSTANCE = new RegisteredActionResolver();

    private RegisteredActionResolver() {}

    public static RegisteredActionResolver getInstance() {
        return INSTANCE;
    }

    /**
     * The open screen's class name ({@link ScreenFqns#canonical}); with no screen open, null, or
     * when {@code includeOverlay}, the foreground interactive context or else the topmost overlay
     * screen of the history (null when there is neither).
     */
    public String focusedClass(boolean includeOverlay) {
        GuiScreen screen = MCCompat.getScreen(Minecraft.func_71410_x());
        if (screen != null) return ScreenFqns.canonical(screen);
        if (!includeOverlay) return null;
        String context = InteractiveContextRegistry.getInstance().foreground();
        return context != null ? context : ScreenHistory.getInstance().currentOverlayClass();
    }
}
