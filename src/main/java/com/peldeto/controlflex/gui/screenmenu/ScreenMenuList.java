package com.peldeto.controlflex.gui.screenmenu;

/**
 * The selection in a screen-menu list and the window of rows on view. It moves by single steps
 * (a wheel notch), by held repeat (a wheel action held on the pad) and by the stick, and at the
 * ends either wraps around or stops, as configured.
 */
final class ScreenMenuList {

    /** Rows on view at once; the window follows the selection. */
    static final int VISIBLE_ROWS = 8;
    /** Stick deflection that starts scrolling. */
    static final float STICK_THRESHOLD = 0.5f;
    /** A held stick steps once, waits this long, then repeats every {@link #STICK_REPEAT_MS}. */
    static final long STICK_DELAY_MS = 300;
    static final long STICK_REPEAT_MS = 100;
    /** Held repeat is driven once per client tick. */
    private static final int TICK_MS = 50;

    private int size;
    private int selected;
    private int top;
    private boolean wrap = true;
    /** Direction of the held wheel action (-1 up, 1 down, 0 none) and the time it has been held. */
    private int heldDirection;
    private int heldMs;
    private int stickDirection;
    private long stickNextMs;

    /** A new list of the given size, its first row selected. */
    void reset(int size) {
        this.size = size;
        selected = 0;
        top = 0;
        heldDirection = 0;
        stickDirection = 0;
    }

    void setWrap(boolean wrap) {
        this.wrap = wrap;
    }

    int size() {
        return size;
    }

    int selected() {
        return selected;
    }

    /** The first row on view. */
    int top() {
        return top;
    }

    void select(int index) {
        if (index < 0 || index >= size) {
            return;
        }
        selected = index;
        if (selected < top) {
            top = selected;
        } else if (selected >= top + VISIBLE_ROWS) {
            top = selected - VISIBLE_ROWS + 1;
        }
    }

    /** Moves the selection by delta rows (negative is up), wrapping or stopping at the ends. */
    void step(int delta) {
        if (size == 0) {
            return;
        }
        int next = selected + delta;
        select(wrap ? Math.floorMod(next, size) : Math.max(0, Math.min(size - 1, next)));
    }

    /**
     * One client tick of the pad's wheel actions: a step when one goes down, then one every
     * repeatMs while it is held (several a tick when that is shorter than a tick). Up wins when
     * both are held. The pad's wheel reaches the list only this way: its synthetic notches are
     * not mouse wheel events.
     */
    void tickHeld(boolean up, boolean down, int repeatMs) {
        int direction = up ? -1 : down ? 1 : 0;
        if (direction != heldDirection) {
            heldDirection = direction;
            heldMs = 0;
            step(direction);
            return;
        }
        if (direction == 0 || repeatMs <= 0) {
            return;
        }
        heldMs += TICK_MS;
        while (heldMs >= repeatMs) {
            heldMs -= repeatMs;
            step(direction);
        }
    }

    /** Stick scrolling (y negative upward): a step on deflection, then delayed repeats. */
    void scrollByStick(float y, long nowMs) {
        int direction = y <= -STICK_THRESHOLD ? -1 : y >= STICK_THRESHOLD ? 1 : 0;
        if (direction == 0) {
            stickDirection = 0;
            return;
        }
        if (direction != stickDirection) {
            stickDirection = direction;
            step(direction);
            stickNextMs = nowMs + STICK_DELAY_MS;
        } else if (nowMs >= stickNextMs) {
            step(direction);
            stickNextMs = nowMs + STICK_REPEAT_MS;
        }
    }
}
