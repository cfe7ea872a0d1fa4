/*
 * Maps between input names such as key.mouse.left or scancode.30 and Input objects for keyboard
 * keysyms, scancodes and mouse buttons. It answers whether an input is held using LWJGL's Keyboard
 * and Mouse. Each Type keeps its own map from code to Input, so getOrMakeInput returns one shared
 * instance per type and code, named when first created. Keysym names go through the Glfw class,
 * and getKey turns every parse failure into INPUT_INVALID.
 */
package com.peldeto.controlflex.compat;

import java.util.Arrays;
import java.util.Comparator;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

import org.lwjgl.input.Keyboard;
import org.lwjgl.input.Mouse;

public final class InputCompat {

    private InputCompat() {}

    public static final int PRESS = 1;

    public static final int RELEASE = 0;

    public enum Type {

        KEYSYM("key.keyboard"),

        SCANCODE("scancode"),

        MOUSE("key.mouse");

        private final String prefix;

        /**
         * Filled lazily by getOrMakeInput; entries are never removed.
         */
        private final Map<Integer, Input> inputs = new HashMap<Integer, Input>();

        Type(String prefix) {
            this.prefix = prefix;
        }

        public String prefix() {
            return prefix;
        }

        public Input getOrMakeInput(int code) {
            Input existing = inputs.get(code);
            if (existing != null) {
                return existing;
            }
            Input made = new Input(nameFor(this, code), this, code);
            inputs.put(code, made);
            return made;
        }

        /**
         * Mouse names are 1-based past the first three: code 3 gives key.mouse.4, which
         * getInputByName maps back to code 3.
         */
        private static String nameFor(Type type, int code) {
            if (type == MOUSE) {
                switch (code) {
                    case 0:
                        return "key.mouse.left";
                    case 1:
                        return "key.mouse.right";
                    case 2:
                        return "key.mouse.middle";
                    default:
                        return "key.mouse." + (code + 1);
                }
            }
            if (type == SCANCODE) {
                return "scancode." + code;
            }

            // Keysym names depend on what Glfw.glfwGetKeyName returns for code; null becomes
            // key.keyboard.unknown.
            String name = Glfw.glfwGetKeyName(code, 0);
            if (name == null) {
                return "key.keyboard.unknown";
            }
            return "key.keyboard." + name;
        }
    }

    public static final class Input {
        private final String name;
        private final Type type;
        private final int keyCode;

        Input(String name, Type type, int keyCode) {
            this.name = name;
            this.type = type;
            this.keyCode = keyCode;
        }

        public String getName() {
            return name;
        }

        public String getTranslationKey() {
            return name;
        }

        public Type getType() {
            return type;
        }

        public int getKeyCode() {
            return keyCode;
        }

        /**
         * Equality and hashing use only type and keyCode, not name.
         */
        @Override
        public boolean equals(Object other) {
            if (this == other) return true;
            if (!(other instanceof Input)) return false;
            Input that = (Input) other;
            return keyCode == that.keyCode && type == that.type;
        }

        @Override
        public int hashCode() {
            return keyCode * 31 + type.ordinal();
        }

        @Override
        public String toString() {
            return name;
        }
    }

    /**
     * Created during class initialization as the KEYSYM input for code -1.
     */
    public static final Input INPUT_INVALID = Type.KEYSYM.getOrMakeInput(-1);

    public static Input getInputByCode(Type type, int code) {
        return type.getOrMakeInput(code);
    }

    /**
     * A keyCode of -1 falls back to the scancode; any other value is taken as a keysym.
     */
    public static Input getInputByCode(int keyCode, int scanCode) {
        if (keyCode == -1) {
            return Type.SCANCODE.getOrMakeInput(scanCode);
        }
        return Type.KEYSYM.getOrMakeInput(keyCode);
    }

    public static Input getInputByName(String name) {
        if (name == null) {
            throw new IllegalArgumentException("null input name");
        }
        // longest prefix first, so "key.keyboard"/"key.mouse" are matched before shorter ones
        Type[] byPrefix = Type.values().clone();
        Arrays.sort(byPrefix, new Comparator<Type>() {
            @Override
            public int compare(Type a, Type b) {
                return b.prefix().length() - a.prefix().length();
            }
        });
        for (Type type : byPrefix) {
            String prefix = type.prefix();
            if (!name.startsWith(prefix)) {
                continue;
            }
            // The dot after the prefix is optional, so scancode30 and scancode.30 both give code
            // 30; a bare prefix with nothing after it falls through to the exception below.
            String rest = name.substring(prefix.length());
            if (rest.startsWith(".")) {
                rest = rest.substring(1);
            }
            if (rest.isEmpty()) {
                continue;
            }

            // A digit key's own name ("key.keyboard.5") is looked up by name below, not taken as a code.
            if (rest.matches("-?\\d+") && !(type == Type.KEYSYM && keysymForName(rest) != -1)) {
                // Integer.parseInt throws NumberFormatException for digits beyond int range, which
                // is an IllegalArgumentException, so getKey returns INPUT_INVALID for it. For
                // MOUSE, n of 1 or more is shifted down by one, while key.mouse.0 also gives code
                // 0.
                int n = Integer.parseInt(rest);
                if (type == Type.MOUSE && n >= 1) {
                    return type.getOrMakeInput(n - 1);
                }
                // A parsed -1 gives INPUT_INVALID instead of a new input.
                if (n == -1) {
                    return INPUT_INVALID;
                }
                return type.getOrMakeInput(n);
            }

            // Only left, right and middle are accepted, in any letter case; any other word throws.
            if (type == Type.MOUSE) {
                switch (rest.toLowerCase(Locale.ROOT)) {
                    case "left":
                        return type.getOrMakeInput(0);
                    case "right":
                        return type.getOrMakeInput(1);
                    case "middle":
                        return type.getOrMakeInput(2);
                    default:
                        throw new IllegalArgumentException("Unknown mouse button: " + name);
                }
            }

            if (type == Type.KEYSYM) {
                int code = keysymForName(rest);
                if (code == -1) {
                    return INPUT_INVALID;
                }
                return type.getOrMakeInput(code);
            }
        }
        throw new IllegalArgumentException("Unknown input name: " + name);
    }

    /**
     * Catches the exceptions getInputByName throws for null, unknown names and out-of-range
     * numbers, returning INPUT_INVALID instead.
     */
    public static Input getKey(String name) {
        try {
            return getInputByName(name);
        } catch (IllegalArgumentException e) {
            return INPUT_INVALID;
        }
    }

    /**
     * A null type gives INPUT_INVALID rather than an exception.
     */
    public static Input getKey(Type type, int code) {
        return type != null ? type.getOrMakeInput(code) : INPUT_INVALID;
    }

    private static int keysymForName(String rest) {
        return Glfw.glfwKeyCodeForName(rest);
    }

    public static boolean isKeyDown(int key) {
        // Only positive codes from Glfw.lwjgl2CodeFor are checked, and only after Keyboard has
        // been created; otherwise the key reads as up.
        int lwjgl2 = Glfw.lwjgl2CodeFor(key);
        return lwjgl2 > 0 && Keyboard.isCreated() && Keyboard.isKeyDown(lwjgl2);
    }

    public static boolean isKeyDown(Input key) {
        // Scancode inputs are never reported as held.
        if (key == null || key.getType() == Type.SCANCODE) {
            return false;
        }
        if (key.getType() == Type.MOUSE) {
            // Mouse codes outside 0 to getButtonCount minus one read as up.
            return Mouse.isCreated()
                    && key.getKeyCode() >= 0
                    && key.getKeyCode() < Mouse.getButtonCount()
                    && Mouse.isButtonDown(key.getKeyCode());
        }
        return isKeyDown(key.getKeyCode());
    }

    public static void setupMouseCallbacks(long window, Object cursorPosCallback,
                                           Object mouseButtonCallback, Object scrollCallback) {
    }

    public static void setupMouseCallbacks() {
    }
}
