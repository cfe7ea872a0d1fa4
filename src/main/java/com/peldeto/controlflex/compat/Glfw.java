package com.peldeto.controlflex.compat;

import java.util.HashMap;
import java.util.Map;

import org.lwjgl.glfw.GLFW;
import org.lwjgl.input.Keyboard;
import org.lwjgl.opengl.Display;

/**
 * The GLFW-shaped key layer over LWJGL2: the shared code names keys by GLFW codes (as the current
 * game does), and this class turns them into LWJGL2's codes and back, names them, and answers
 * GLFW's polling calls from LWJGL2's devices. LWJGL2 has one window, so window handles are
 * ignored.
 *
 * <p>Key names are the words of the game's {@code key.keyboard.*} names ({@code "a"},
 * {@code "space"}, {@code "left.shift"}, {@code "keypad.5"}), for every key and not only the
 * printable ones as in GLFW, so a saved name reads back to its key through
 * {@link #glfwKeyCodeForName}.
 */
public final class Glfw {

    private Glfw() {}

    /** GLFW code to LWJGL2 code, LWJGL2 code to GLFW code, GLFW code to name, name to GLFW code. */
    private static final Map<Integer, Integer> TO_LWJGL2 = new HashMap<>();
    private static final Map<Integer, Integer> TO_GLFW = new HashMap<>();
    private static final Map<Integer, String> NAMES = new HashMap<>();
    private static final Map<String, Integer> BY_NAME = new HashMap<>();

    private static void key(int glfw, int lwjgl2, String name) {
        TO_LWJGL2.put(glfw, lwjgl2);
        TO_GLFW.put(lwjgl2, glfw);
        NAMES.put(glfw, name);
        BY_NAME.put(name, glfw);
    }

    static {
        // Letters: GLFW by ASCII, LWJGL2 by keyboard row (scan-code order).
        String rows = "qwertyuiop" + "asdfghjkl" + "zxcvbnm";
        int[] rowStart = {16, 30, 44};
        int[] rowLen = {10, 9, 7};
        for (int r = 0, i = 0; r < 3; r++) {
            for (int c = 0; c < rowLen[r]; c++, i++) {
                char ch = rows.charAt(i);
                key(Character.toUpperCase(ch), rowStart[r] + c, String.valueOf(ch));
            }
        }
        // Digits 1..9 then 0 on the top row (LWJGL2 2..11).
        for (int d = 1; d <= 9; d++) key('0' + d, 1 + d, String.valueOf(d));
        key('0', 11, "0");
        key(32, 57, "space");
        key(39, 40, "apostrophe");
        key(44, 51, "comma");
        key(45, 12, "minus");
        key(46, 52, "period");
        key(47, 53, "slash");
        key(59, 39, "semicolon");
        key(61, 13, "equal");
        key(91, 26, "left.bracket");
        key(92, 43, "backslash");
        key(93, 27, "right.bracket");
        key(96, 41, "grave.accent");
        key(256, 1, "escape");
        key(257, 28, "enter");
        key(258, 15, "tab");
        key(259, 14, "backspace");
        key(260, 210, "insert");
        key(261, 211, "delete");
        key(262, 205, "right");
        key(263, 203, "left");
        key(264, 208, "down");
        key(265, 200, "up");
        key(266, 201, "page.up");
        key(267, 209, "page.down");
        key(268, 199, "home");
        key(269, 207, "end");
        key(280, 58, "caps.lock");
        key(281, 70, "scroll.lock");
        key(282, 69, "num.lock");
        key(283, 183, "print.screen");
        key(284, 197, "pause");
        // F1..F10 are contiguous in LWJGL2 (59..68); F11/F12 sit at 87/88, F13..F15 at 100..102.
        for (int f = 1; f <= 10; f++) key(289 + f, 58 + f, "f" + f);
        key(300, 87, "f11");
        key(301, 88, "f12");
        for (int f = 13; f <= 15; f++) key(289 + f, 87 + f, "f" + f);
        int[] keypadDigits = {82, 79, 80, 81, 75, 76, 77, 71, 72, 73};
        for (int d = 0; d <= 9; d++) key(320 + d, keypadDigits[d], "keypad." + d);
        key(330, 83, "keypad.decimal");
        key(331, 181, "keypad.divide");
        key(332, 55, "keypad.multiply");
        key(333, 74, "keypad.subtract");
        key(334, 78, "keypad.add");
        key(335, 156, "keypad.enter");
        key(336, 141, "keypad.equal");
        key(340, 42, "left.shift");
        key(341, 29, "left.control");
        key(342, 56, "left.alt");
        key(343, 219, "left.win");
        key(344, 54, "right.shift");
        key(345, 157, "right.control");
        key(346, 184, "right.alt");
        key(347, 220, "right.win");
        key(348, 221, "menu");
    }

    /** The key's name (see the class note), or null for a code with no key. The scan code is unused. */
    public static String glfwGetKeyName(int key, int scancode) {
        return NAMES.get(key);
    }

    /** The GLFW code of a key name from {@link #glfwGetKeyName}, or -1 for an unknown name. */
    public static int glfwKeyCodeForName(String name) {
        Integer code = name == null ? null : BY_NAME.get(name);
        return code == null ? -1 : code;
    }

    /** The LWJGL2 code of a GLFW key, or 0 (LWJGL2's KEY_NONE) when LWJGL2 has no such key. */
    public static int lwjgl2CodeFor(int glfwKey) {
        return TO_LWJGL2.getOrDefault(glfwKey, 0);
    }

    /** The GLFW code of an LWJGL2 key, or -1 (GLFW_KEY_UNKNOWN). */
    public static int glfwCodeFor(int lwjgl2Key) {
        return TO_GLFW.getOrDefault(lwjgl2Key, GLFW.GLFW_KEY_UNKNOWN);
    }

    /** GLFW's key poll: 1 (GLFW_PRESS) while the key is physically down, else 0. */
    public static int glfwGetKey(long window, int glfwKey) {
        int code = lwjgl2CodeFor(glfwKey);
        return code > 0 && Keyboard.isCreated() && Keyboard.isKeyDown(code)
                ? GLFW.GLFW_PRESS : GLFW.GLFW_RELEASE;
    }

    /** Whether the game window has the input focus. */
    public static boolean isWindowFocused() {
        return Display.isActive();
    }

    /** GLFW's cursor-move callback shape: window, x, y (window pixels, top-left origin). */
    @FunctionalInterface
    public interface GLFWCursorPosCallbackI {
        void invoke(long window, double x, double y);
    }

    /** GLFW's mouse-button callback shape: window, button, action (1 press, 0 release), modifiers. */
    @FunctionalInterface
    public interface GLFWMouseButtonCallbackI {
        void invoke(long window, int button, int action, int mods);
    }

    /** GLFW's scroll callback shape: window, horizontal and vertical offsets. */
    @FunctionalInterface
    public interface GLFWScrollCallbackI {
        void invoke(long window, double dx, double dy);
    }
}
