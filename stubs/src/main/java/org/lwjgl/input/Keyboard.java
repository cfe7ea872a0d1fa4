package org.lwjgl.input;

/**
 * Stand-in for LWJGL2's keyboard device: which keys (LWJGL2 codes) are down and the key event
 * being handled. The stand-in game delivers keys through {@link #deliver}.
 */
public final class Keyboard {

    public static final int KEY_ESCAPE = 1;
    public static final int KEY_TAB = 15;

    private static final boolean[] DOWN = new boolean[256];
    /** The event being handled, one record for the device's life, as LWJGL2 keeps it. */
    private static final KeyEvent current_event = new KeyEvent();
    /** Key names by code, read off the KEY_ constants as LWJGL2 does; the device has 256 codes. */
    private static final String[] KEY_NAMES = new String[256];

    static {
        for (java.lang.reflect.Field field : Keyboard.class.getFields()) {
            if (field.getName().startsWith("KEY_")) {
                try {
                    KEY_NAMES[field.getInt(null)] = field.getName().substring(4);
                } catch (IllegalAccessException e) {
                    throw new IllegalStateException(e);
                }
            }
        }
    }

    private Keyboard() {}

    /** The stand-in's keyboard exists from the start, as the game creates it before any mod runs. */
    public static boolean isCreated() { return true; }

    public static boolean isKeyDown(int key) { return key >= 0 && key < DOWN.length && DOWN[key]; }

    public static int getEventKey() { return current_event.key; }

    public static boolean getEventKeyState() { return current_event.state; }

    /** The character the current event's key types, 0 when none. */
    public static char getEventCharacter() { return (char) current_event.character; }

    /** The key's name; like LWJGL2, a code outside the device's 256 throws. */
    public static String getKeyName(int key) { return KEY_NAMES[key]; }

    /** Stand-in only: a key press or release from the keyboard; it becomes the current event. */
    public static void deliver(int key, boolean down) {
        if (key > 0 && key < DOWN.length) DOWN[key] = down;
        current_event.key = key;
        current_event.state = down;
        current_event.character = 0;
    }

    /** Stand-in only: a key press or release that types a character (0 for none). */
    public static void deliver(int key, char character, boolean down) {
        deliver(key, down);
        current_event.character = character;
    }

    /** LWJGL2's record of one key event; FML's key-input route re-aims its fields by reflection. */
    private static final class KeyEvent {
        private int character;
        private int key;
        private boolean state;
        private boolean repeat;
    }
}
