/*
 * Hides and restores the operating system cursor. On Windows it calls user32 ShowCursor through
 * JNA loaded by reflection, lowering the display count until it goes negative and remembering how
 * many calls that took so the same number of increments undoes them. On macOS requests are only
 * recorded, and other systems log one warning. Any native failure sets a sticky unavailable flag,
 * after which requests are just recorded.
 */
package com.peldeto.controlflex.compat;

import com.peldeto.controlflex.platform.OS;
import com.peldeto.controlflex.util.ControlFlexLogger;

public final class CursorVisibility {

    private CursorVisibility() {}

    /**
     * Last requested state, null until the first call; a repeat request for the same state returns
     * at once.
     */
    private static Boolean asked;

    private static Object showCursorFunction;

    /**
     * Once set it stays set, and later requests only update asked.
     */
    private static boolean unavailable;

    /**
     * ShowCursor decrements made by the last successful hide, to be matched by increments on show.
     */
    private static int hideDepth = 0;

    static final int MAX_DISPLAY_COUNT_STEPS = 64;

    public static void setHidden(boolean hidden) {
        if (asked != null && asked.booleanValue() == hidden) {
            return;
        }
        if (unavailable) {
            asked = Boolean.valueOf(hidden);
            return;
        }

        if (OS.IS_MACOS) {
            asked = Boolean.valueOf(hidden);
            return;
        }
        if (!OS.IS_WINDOWS) {
            unavailable = true;
            asked = Boolean.valueOf(hidden);
            ControlFlexLogger.logWarning(
                    "[CursorVisibility] hiding the system cursor is only implemented for "
                            + "Windows and macOS on this port; on Linux it will stay visible "
                            + "next to the controller cursor");
            return;
        }

        if (hidden) {
            HideOutcome outcome = hide(SHOW_CURSOR);
            if (outcome == null) {
                unavailable = true;
                asked = Boolean.valueOf(hidden);
                return;
            }
            hideDepth = outcome.depth();
            asked = Boolean.valueOf(hidden);
            ControlFlexLogger.logInfo("[CursorVisibility] system cursor hidden "
                    + "(ShowCursor display count=" + outcome.count()
                    + " after " + outcome.depth() + " decrement(s))");
            return;
        }

        // hideDepth is cleared before the native calls, so a failed restore is not retried; with
        // depth 0 nothing is called and nothing is logged.
        int depth = hideDepth;
        hideDepth = 0;
        Integer count = depth == 0 ? null : show(SHOW_CURSOR, depth);
        if (depth != 0 && count == null) {
            unavailable = true;
            asked = Boolean.valueOf(hidden);
            return;
        }
        asked = Boolean.valueOf(hidden);
        if (count != null) {
            ControlFlexLogger.logInfo("[CursorVisibility] system cursor restored "
                    + "(ShowCursor display count=" + count + " after " + depth
                    + " increment(s))");
        }
    }

    static final class HideOutcome {
        private final int depth;
        private final int count;

        HideOutcome(int depth, int count) {
            this.depth = depth;
            this.count = count;
        }

        int depth()  { return depth; }
        int count() { return count; }
    }

    /**
     * step returns the display count after one call, or null when the call failed.
     */
    interface DisplayCounter {
        Integer step(int delta);
    }

    private static final DisplayCounter SHOW_CURSOR = new DisplayCounter() {
        @Override
        public Integer step(int delta) {
            return callShowCursor(delta);
        }
    };

    // Decrements the display count until it drops below zero (cursor hidden) or the step limit is hit.
    static HideOutcome hide(DisplayCounter counter) {
        int depth = 0;
        while (true) {
            // Delta 0 is FALSE for ShowCursor, so each step lowers the count by one; starting from
            // 2 the calls return 1, 0, -1 and the outcome is depth 3, count -1.
            Integer count = counter.step(0);
            if (count == null) {
                return null;
            }
            depth++;
            if (count.intValue() < 0 || depth >= MAX_DISPLAY_COUNT_STEPS) {
                return new HideOutcome(depth, count.intValue());
            }
        }
    }

    /**
     * Raises the count depth times with delta 1 and returns the last result; null when depth is 0
     * or any call fails.
     */
    static Integer show(DisplayCounter counter, int depth) {
        Integer count = null;
        for (int i = 0; i < depth; i++) {
            count = counter.step(1);
            if (count == null) {
                return null;
            }
        }
        return count;
    }

    private static Integer callShowCursor(int delta) {
        try {
            if (showCursorFunction == null) {
                // The function handle is looked up once and cached in showCursorFunction.
                Class<?> nativeLibrary = Class.forName("com.sun.jna.NativeLibrary");
                Object user32 = nativeLibrary.getMethod("getInstance", String.class)
                        .invoke(null, "user32");
                showCursorFunction = nativeLibrary.getMethod("getFunction", String.class)
                        .invoke(user32, "ShowCursor");
            }
            Class<?> function = Class.forName("com.sun.jna.Function");
            // The argument array is wrapped again so Method.invoke passes it as invokeInt's single
            // Object[] parameter rather than spreading it.
            Object result = function.getMethod("invokeInt", Object[].class)
                    .invoke(showCursorFunction, new Object[]{new Object[]{Integer.valueOf(delta)}});
            return (Integer) result;
        } catch (Throwable t) {
            ControlFlexLogger.logWarning("[CursorVisibility] user32!ShowCursor is "
                    + "unavailable (" + t + "); the system cursor will stay visible "
                    + "next to the controller cursor");
            return null;
        }
    }
}
