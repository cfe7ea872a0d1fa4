package com.peldeto.controlflex.binding;

import com.peldeto.controlflex.compat.Glfw;

import java.util.Collection;
import java.util.Map;

import org.lwjgl.glfw.GLFW;

/**
 * Keyboard keys as binding buttons. A keyboard id is {@code "key_" + GLFW key code} (e.g.
 * "key_256" for Escape); it sits in a binding's button list beside the controller ids, and its
 * pressed state is polled from the keyboard into the same button map.
 */
public final class BindingKeyboardIds {

    private static final String PREFIX = "key_";
    /** GLFW_KEY_SPACE .. GLFW_KEY_LAST: the printable and function keys GLFW can poll. */
    private static final int FIRST_KEY = 32;
    private static final int LAST_KEY = 348;

    private BindingKeyboardIds() {}

    public static String idOf(int glfwKey) {
        return PREFIX + glfwKey;
    }

    /** The GLFW key code a keyboard id names, or -1 for any other id. */
    public static int glfwKeyOf(String id) {
        if (id == null || !id.startsWith(PREFIX)) return -1;
        try {
            return Integer.parseInt(id.substring(PREFIX.length()));
        } catch (NumberFormatException e) {
            return -1;
        }
    }

    /** Whether GLFW can poll {@code glfwKey} as a keyboard key (not a mouse button, not unknown). */
    public static boolean isPollableGlfwKey(int glfwKey) {
        return glfwKey >= FIRST_KEY && glfwKey <= LAST_KEY;
    }

    /** Writes the held state of each pollable keyboard id in {@code ids} into {@code states}. */
    public static void pollKeyIdsInto(Map<String, Boolean> states, long window, Collection<String> ids) {
        for (String id : ids) {
            int key = glfwKeyOf(id);
            if (isPollableGlfwKey(key)) states.put(id, Glfw.glfwGetKey(window, key) == GLFW.GLFW_PRESS);
        }
    }
}
