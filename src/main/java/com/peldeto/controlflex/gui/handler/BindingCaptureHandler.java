package com.peldeto.controlflex.gui.handler;

import com.peldeto.controlflex.binding.BindingKeyboardIds;

/**
 * Binding capture's key side: a keyboard key pressed while a binding waits for its buttons
 * becomes the binding button id that names it, the same id the binding engine polls.
 */
public final class BindingCaptureHandler {

    private BindingCaptureHandler() {}

    /**
     * The binding id of a GLFW key ("key_" + code), or null for a code that is no keyboard key
     * GLFW can poll (GLFW_KEY_UNKNOWN, mouse buttons, codes past GLFW_KEY_LAST), since a binding
     * on such a code could never be pressed.
     */
    public static String glfwKeyToBindingId(int glfwKey) {
        return BindingKeyboardIds.isPollableGlfwKey(glfwKey) ? BindingKeyboardIds.idOf(glfwKey) : null;
    }
}
