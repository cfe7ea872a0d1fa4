package com.peldeto.controlflex.input;

import com.peldeto.controlflex.compat.InputCompat;
import com.peldeto.controlflex.util.ControlFlexLogger;

import java.util.HashMap;
import java.util.Map;

/**
 * Tracks synthetic key and mouse button presses by GLFW code, so they can be reported as held.
 */
public final class GlfwPollKeyState {
    /**
     * Guards every access to REF_COUNTS, which is a plain HashMap.
     */
    private static final Object LOCK = new Object();
    /** GLFW code → refcount (>0 means synthetic pressed). */
    private static final Map<Integer, Integer> REF_COUNTS = new HashMap<>();

    private GlfwPollKeyState() {
    }

    /**
     * Updates synthetic hold state. Keyboard and mouse keys are tracked per code;
     * other types are ignored.
     */
    public static void applyKey(InputCompat.Input key, boolean pressed) {
        if (key == null) {
            return;
        }
        int code = pollCodeForKey(key);
        if (code < 0) {
            return;
        }
        synchronized (LOCK) {
            if (pressed) {
                // Presses are counted, so two sources holding one code keep it down until both
                // release.
                REF_COUNTS.merge(code, 1, Integer::sum);
            } else {
                // Release removes the entry once the count would reach zero, so an unmatched
                // release never goes negative and the map holds only pressed codes.
                REF_COUNTS.compute(code, (k, v) -> {
                    if (v == null || v <= 1) {
                        return null;
                    }
                    return v - 1;
                });
            }
        }
    }

    /**
     * Returns the key's code for keyboard and mouse keys, or -1 for other key types.
     */
    public static int pollCodeForKey(InputCompat.Input key) {
        return switch (key.getType()) {
            case KEYSYM, MOUSE -> key.getKeyCode();
            default -> {
                ControlFlexLogger.logDebug("[GlfwCompat] unsupported Key type for GLFW compat: " + key.getType());
                yield -1;
            }
        };
    }

    public static boolean isSyntheticDown(int code) {
        synchronized (LOCK) {
            return REF_COUNTS.getOrDefault(code, 0) > 0;
        }
    }

    /**
     * Drops all holds regardless of count; later releases then do nothing.
     */
    public static void clearAll() {
        synchronized (LOCK) {
            REF_COUNTS.clear();
        }
    }
}
