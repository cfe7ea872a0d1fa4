package org.lwjgl.input;


/**
 * Stand-in for LWJGL2's mouse device: the cursor in window pixels counted from the bottom-left,
 * the buttons down, the grab and the event being handled. The event fields carry LWJGL2's own
 * names, since mods re-aim them by reflection. The stand-in game grabs and releases it as screens
 * open and close; a cursor move is delivered to the game's mouse handler as a window would.
 */
public final class Mouse {

    private static final int BUTTON_COUNT = 3;
    private static final boolean[] DOWN = new boolean[BUTTON_COUNT];
    private static int x;
    private static int y;
    private static boolean grabbed = true;

    private static int event_x;
    private static int event_y;
    private static int eventButton = -1;
    private static boolean eventState;
    private static int event_dwheel;

    private Mouse() {}

    public static boolean isCreated() { return true; }

    public static int getButtonCount() { return BUTTON_COUNT; }

    public static boolean isButtonDown(int button) { return button >= 0 && button < BUTTON_COUNT && DOWN[button]; }

    public static int getX() { return x; }

    public static int getY() { return y; }

    public static boolean isGrabbed() { return grabbed; }

    public static void setGrabbed(boolean grab) { grabbed = grab; }

    /**
     * Moves the cursor (bottom-left origin); the game's handler reads it from here. As a window
     * reports a moved pointer, the move becomes the current event: no button, no wheel.
     */
    public static void setCursorPosition(int newX, int newY) {
        x = event_x = newX;
        y = event_y = newY;
        eventButton = -1;
        eventState = false;
        event_dwheel = 0;
    }

    public static int getEventX() { return event_x; }

    public static int getEventY() { return event_y; }

    public static int getEventButton() { return eventButton; }

    public static boolean getEventButtonState() { return eventState; }

    public static int getEventDWheel() { return event_dwheel; }

    /** Stand-in only: a button press or release at the cursor; it becomes the current event. */
    public static void deliverButton(int button, boolean down) {
        if (button >= 0 && button < BUTTON_COUNT) DOWN[button] = down;
        event_x = x;
        event_y = y;
        eventButton = button;
        eventState = down;
        event_dwheel = 0;
    }
}
