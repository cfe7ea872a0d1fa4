package com.peldeto.controlflex.keyboard;

/**
 * Hardware keys reach the on-screen keyboard here before the screen sees them
 * (ScreenKeyboardLayerMixin, or MinecraftKeyboardLayerMixin as the fallback). Esc closes the open
 * keyboard and goes no further, so the screen under it stays open; the player has turned to the
 * real keyboard, so the keyboard stays hidden until the pad is used again. Every other key passes
 * through to the screen.
 */
public final class KeyboardLayer {

    /** GLFW_KEY_ESCAPE and GLFW_PRESS. */
    private static final int GLFW_ESCAPE = 256, PRESS = 1;

    private KeyboardLayer() {}

    /** @return true when the key was consumed and the screen must not see it */
    public static boolean keyPressed(int glfwKey, int action) {
        if (action != PRESS || glfwKey != GLFW_ESCAPE || OnScreenKeyboardSession.screen() == null) {
            return false;
        }
        OnScreenKeyboardGate.get().markKbmUi();
        OnScreenKeyboardSession.hide();
        return true;
    }
}
