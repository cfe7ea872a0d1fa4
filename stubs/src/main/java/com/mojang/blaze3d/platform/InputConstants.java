package com.mojang.blaze3d.platform;

import net.minecraft.client.input.KeyEvent;

import java.util.HashMap;
import java.util.Map;
import java.util.Objects;

/** Stand-in for the game's input constants: interned keys by type and GLFW code. */
public final class InputConstants {

    private InputConstants() {}

    public static final Key UNKNOWN = Type.KEYSYM.getOrCreate(-1);

    /** The key a key event names. */
    public static Key getKey(KeyEvent event) { return Type.KEYSYM.getOrCreate(event.key()); }

    public enum Type {
        KEYSYM, SCANCODE, MOUSE;

        private final Map<Integer, Key> keys = new HashMap<>();

        public Key getOrCreate(int value) { return keys.computeIfAbsent(value, v -> new Key(this, v)); }
    }

    /** A key: its type and code. */
    public static final class Key {
        private final Type type;
        private final int value;

        Key(Type type, int value) { this.type = type; this.value = value; }

        public Type getType() { return type; }
        public int getValue() { return value; }

        @Override public boolean equals(Object o) { return o instanceof Key k && k.type == type && k.value == value; }
        @Override public int hashCode() { return Objects.hash(type, value); }
        @Override public String toString() { return type + ":" + value; }
    }
}
